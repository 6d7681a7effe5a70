package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Turns and cuts the ID-card camera's shots; with recycle set the source bitmap is freed.
 */
public class BitmapTransformUtil {
    public static Bitmap rotate(Bitmap src, int degree, boolean recycle) {
        if (src == null || degree % 360 == 0) {
            return src;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (recycle && result != src) {
            src.recycle();
        }
        return result;
    }

    public static Bitmap crop(Bitmap src, Rect rect, boolean recycle) {
        if (src == null || rect == null) {
            return src;
        }
        Rect bounds = new Rect(rect);
        if (!bounds.intersect(0, 0, src.getWidth(), src.getHeight())) {
            return src;
        }
        Bitmap result = Bitmap.createBitmap(src, bounds.left, bounds.top, bounds.width(), bounds.height());
        if (recycle && result != src) {
            src.recycle();
        }
        return result;
    }
}
