/*
 * Bitmap helpers for camera frames: transform rotates by the orientation in degrees, optionally
 * mirrors left to right, then crops to a rectangle given as fractions of width and height. With
 * recycleInput set, each step recycles its input once a new bitmap exists, so the caller must not
 * reuse the bitmap it passed in. A null or recycled input yields null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.renvozo.library.account.util.AccountSdkLog;

public class CameraUtils {
    @Nullable
    public static Bitmap transform(Bitmap bitmap, int orientation, boolean mirror, RectF normalizedCropRect, boolean recycleInput) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            // If rotate or mirror hits an OutOfMemoryError it returns null, and each later step
            // returns null for a null bitmap, so transform then returns null.
            bitmap = rotate(bitmap, orientation, recycleInput);
            if (mirror) {
                bitmap = mirror(bitmap, recycleInput);
            }
            bitmap = crop(bitmap, normalizedCropRect, recycleInput);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap mirror(Bitmap bitmap, boolean recycleInput) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        Bitmap result = null;
        long begin = System.currentTimeMillis();
        try {
            // Mirror bitmap
            Matrix matrix = new Matrix();
            // Scaling x by -1 and y by 1 flips the image horizontally only.
            matrix.preScale(-1.f, 1.f);

            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // createBitmap can hand back the source object itself when nothing changes, so the
            // input is recycled only when a distinct bitmap was made.
            if (recycleInput && result != bitmap) {
                bitmap.recycle();
            }

        } catch (OutOfMemoryError e) {
            AccountSdkLog.error("CameraUtils mirror oom");
        } finally {
            long end = System.currentTimeMillis();
            AccountSdkLog.debug("Mirror bitmap: " + (end - begin) + "ms");
        }

        return result;
    }

    @Nullable
    public static Bitmap rotate(Bitmap bitmap, float orientation, boolean recycleInput) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        } else if (orientation == 0) {
            return bitmap;
        }

        Bitmap result = null;
        long begin = System.currentTimeMillis();
        try {
            // Rotate bitmap
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            if (recycleInput && result != bitmap) {
                bitmap.recycle();
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            AccountSdkLog.error("Failed to rotate bitmap: " + e.getMessage());
        } finally {
            long end = System.currentTimeMillis();
            AccountSdkLog.debug("Rotate bitmap: " + (end - begin) + "ms");
        }
        return result;
    }

    @Nullable
    public static Bitmap crop(Bitmap bitmap, RectF normalizedCropRect, boolean recycleInput) {
        if (bitmap == null || bitmap.isRecycled() || normalizedCropRect == null) {
            return null;
        } else if (normalizedCropRect.width() == 1f && normalizedCropRect.height() == 1f) {
            return bitmap;
        }

        long begin = System.currentTimeMillis();

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // Fractions are scaled to pixels and truncated, e.g. a 1000 by 800 bitmap with rect (0.25,
        // 0.25, 0.75, 0.75) gives left 250, top 200, width 500, height 400.
        int left = (int) (bmpWidth * normalizedCropRect.left);
        int top = (int) (bmpHeight * normalizedCropRect.top);
        int width = (int) (bmpWidth * normalizedCropRect.width());
        int height = (int) (bmpHeight * normalizedCropRect.height());
        // Width and height are clamped so the region ends at the bitmap's edge, e.g. left 900 with
        // width 200 on a 1000-wide bitmap becomes width 100.
        if (left + width > bmpWidth)
            width = bmpWidth - left;
        if (top + height > bmpHeight)
            height = bmpHeight - top;

        Bitmap result = Bitmap.createBitmap(bitmap, left, top, width, height);

        if (recycleInput && result != bitmap) {
            bitmap.recycle();
        }
        long end = System.currentTimeMillis();
        AccountSdkLog.debug("Crop bitmap: " + (end - begin) + "ms");

        return result;
    }
}
