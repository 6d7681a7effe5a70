/*
 * Each method returns either its input unchanged or a new bitmap. It frees the input only when
 * recycle is set and a new bitmap came back, so the returned bitmap is never one this class has
 * recycled.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Turns and cuts the ID-card camera's shots; with recycle set the source bitmap is freed.
 */
public class BitmapTransformUtil {
    public static Bitmap rotate(Bitmap src, float degree, boolean recycle) {
        // Whole turns such as 360, -360 or 720 are skipped, and the source is returned as is.
        if (src == null || degree % 360 == 0) {
            return src;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // createBitmap may hand back the source itself, which must not then be recycled.
        if (recycle && result != src) {
            src.recycle();
        }
        return result;
    }

    /**
     * Cuts the part given as fractions of the bitmap's width and height, e.g. (0, 0.1, 1, 0.9)
     * drops a tenth at the top and the bottom.
     */
    public static Bitmap crop(Bitmap src, RectF region, boolean recycle) {
        if (src == null || region == null) {
            return src;
        }
        Rect bounds = new Rect(Math.round(region.left * src.getWidth()), Math.round(region.top * src.getHeight()),
                Math.round(region.right * src.getWidth()), Math.round(region.bottom * src.getHeight()));
        // intersect clamps the rect to the bitmap, so a left of -0.2 on a 1000-wide bitmap becomes
        // 0. No overlap, or a zero width or height, returns the source uncut.
        if (!bounds.intersect(0, 0, src.getWidth(), src.getHeight()) || bounds.isEmpty()) {
            return src;
        }
        Bitmap result = Bitmap.createBitmap(src, bounds.left, bounds.top, bounds.width(), bounds.height());
        if (recycle && result != src) {
            src.recycle();
        }
        return result;
    }

    /**
     * Mirrors the shot when asked (front camera), turns it by its EXIF rotation in degrees and cuts
     * the part that showed on screen (region, as fractions).
     */
    public static Bitmap transform(Bitmap src, boolean mirror, int exifOrientation, RectF region, boolean recycle) {
        if (src == null) {
            return null;
        }
        Bitmap result = src;
        if (mirror) {
            Matrix matrix = new Matrix();
            matrix.postScale(-1f, 1f);
            result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            if (recycle && result != src) {
                src.recycle();
            }
        }
        // After a mirror, the bitmap here is this method's own copy, so rotate frees it when it
        // makes a new one even if recycle is false; only src depends on recycle. Cropping last
        // puts region in the turned frame: after 90 degrees a 4000x3000 shot is 3000x4000.
        result = rotate(result, exifOrientation, recycle || result != src);
        return crop(result, region, recycle || result != src);
    }
}
