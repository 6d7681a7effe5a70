package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.libmtsns.framwork.util.SNSLog;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtil2 {

    public static byte[] toThumbBytes(Bitmap icon, boolean autoRecycle) {
        return compressToThumb(icon, autoRecycle, Bitmap.CompressFormat.PNG, 100);
    }

    public static byte[] compressToThumb(Bitmap bitmap, boolean autoRecycle, Bitmap.CompressFormat format, int maxQuality) {
        if (bitmap == null) {
            return null;
        } else {
            // With autoRecycle false, a copy is made, so the caller's bitmap is never recycled
            // here; the copy or the original is recycled later.
            Bitmap currentBitmap = autoRecycle ? bitmap : bitmap.copy(bitmap.getConfig(), false);
            bitmap = scaleDown(currentBitmap, 96, 96);
            // Thumbnails are at most 96x96 and at most 32768 bytes.
            int maxByteLength = 32768;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] bytes = compressWithinLimit(bitmap, format, maxQuality, maxByteLength, stream);
            return bytes;
        }
    }

    public static byte[] compressWithinLimit(@NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format, int maxQuality, int limitSize, @NonNull ByteArrayOutputStream buffer) {
        int quality = maxQuality;
        // Quality drops in steps of 10 while it stays above 30. From 100 it tries 100, 90, ... 40.
        do {
            buffer.reset();
            bitmap.compress(format, quality, buffer);
            int byteSize = buffer.size();
            SNSLog.debug("toThumbBytes: byteSize:" + byteSize + " quality:" + quality + " max:" + limitSize);
            if (byteSize <= limitSize) {
                break;
            }
            quality -= 10;
        } while (quality > 30);

        // If even the lowest quality is too big, the bitmap is shrunk to 90% in each dimension and
        // the whole search starts again, recycling the old bitmap each time.
        if (buffer.size() > limitSize) {
            Bitmap newBitmap = null;
            try {
                int newWidth = (int) ((float) bitmap.getWidth() * 0.9F);
                int newHeight = (int) ((float) bitmap.getHeight() * 0.9F);
                newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed resize returns null; the finally block still recycles the input.
                return null;
            } finally {
                recycleQuietly(bitmap);
            }

            if (newBitmap != null) {
                return compressWithinLimit(newBitmap, format, maxQuality, limitSize, buffer);
            }
        } else {
            recycleQuietly(bitmap);
        }

        return buffer.toByteArray();
    }

    public static Bitmap loadFromFile(String filePath, int dstWidth, int dstHeight) {
        SNSLog.debug("BitmapUtil.loadFromFile path: " + filePath + " and:" + dstWidth + "x" + dstHeight);
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists() || dstHeight <= 0 || dstWidth <= 0) {
            return null;
        }

        Bitmap origBitmap = null;
        // 限制目标尺寸的上限
        if (dstHeight > 1920) {
            dstHeight = 1920;
        }

        if (dstWidth > 1280) {
            dstWidth = 1280;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // decode origin image with inJustDecodeBounds
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            SNSLog.debug("BitmapUtil.loadFromFile decodeFile with inJustDecodeBounds: " + options.outWidth + "x" + options.outHeight);

            // scale diff times between origin size & required size
            float dw = options.outWidth / (float)dstWidth;
            float dh = options.outHeight / (float)dstHeight;
            float diff = Math.max(dw, dh);

            // inSampleSize is rounded to the nearest whole number and kept at least 1. Example: a
            // 4000-px width for 1280 gives 3.125, so 3.
            options.inSampleSize = (int)(diff + 0.5F);
            if (options.inSampleSize < 1) {
                options.inSampleSize = 1;
            }

            // get expected size for first
            int tryDecodeWidth = options.outWidth;
            int tryDecodeHeight = options.outHeight;
            // Aspect ratio is kept: the side with the larger ratio is fitted exactly and the other
            // is scaled by that same ratio.
            if (diff > 1.0F) {
                if (dw > dh) {
                    tryDecodeWidth = dstWidth;
                    tryDecodeHeight = (int) (options.outHeight / dw);
                } else {
                    tryDecodeWidth = (int) (options.outWidth / dh);
                    tryDecodeHeight = dstHeight;
                }
            }

            SNSLog.info("BitmapUtil.loadFromFile tryDecodeFile:" + tryDecodeWidth + "x" + tryDecodeHeight + ", orig:" + options.outWidth + "x" + options.outHeight + ", sample:" + options.inSampleSize);

            options.inJustDecodeBounds = false;
            origBitmap = BitmapFactory.decodeFile(filePath, options);
            if (origBitmap == null) {
                SNSLog.error("BitmapUtil.loadFromFile decode failed");
                return null;
            }

            SNSLog.info("BitmapUtil.loadFromFile decoded size:" + origBitmap.getWidth() + "x" + origBitmap.getHeight());
            Bitmap zoomBitmap = scaleDown(origBitmap, tryDecodeWidth, tryDecodeHeight);
            SNSLog.info("BitmapUtil.loadFromFile zoom size:" + zoomBitmap.getWidth() + "x" + zoomBitmap.getHeight());
            return zoomBitmap;
        } catch (OutOfMemoryError e) {
            SNSLog.error("BitmapUtil.loadFromFile bitmap failed: " + e.getMessage());
            recycleQuietly(origBitmap);
            // On OutOfMemoryError it retries at half the size. Once a dimension reaches 0, the
            // first check returns null, so the recursion ends.
            return loadFromFile(filePath, dstWidth / 2, dstHeight / 2);
        } catch (Throwable e) {
            SNSLog.warning("BitmapUtil.loadFromFile bitmap failed: " + e.getMessage());
            return null;
        }
    }

    public static Bitmap scaleDown(Bitmap origBitmap, int desWidth, int desHeight) {
        int width = origBitmap.getWidth();
        int height = origBitmap.getHeight();
        float dw = width / (float)desWidth;
        float dh = height / (float)desHeight;
        float diff = Math.max(dw, dh);
        // Images that already fit are returned as they are; they are never scaled up.
        if (diff <= 1.0F) {
            return origBitmap;
        } else {
            if (dw > dh) {
                height = (int) ((float) height / dw);
                width = desWidth;
            } else {
                width = (int) ((float) width / dh);
                height = desHeight;
            }

            Bitmap zoomBitmap = Bitmap.createScaledBitmap(origBitmap, width, height, true);
            // The source is recycled, so after this call the caller may use only the returned
            // bitmap.
            recycleQuietly(origBitmap);
            return zoomBitmap;
        }
    }

    public static void recycleQuietly(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

    }
}
