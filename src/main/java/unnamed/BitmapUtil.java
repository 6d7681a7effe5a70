/*
 * Decodes, resizes, rotates, compresses and saves Android bitmaps. File decoders first read only
 * the bounds. They then derive an inSampleSize from a width limit or pixel budget through
 * calculateInSampleSize and computePowerOfTwoSampleSize, decode, and for files apply the EXIF
 * orientation through readExifOrientation and rotateBitmap. Thumbnail helpers fit the image with
 * scaleDown, then lower quality and size in compressWithinLimit until the bytes fit a limit.
 * Several helpers recycle the bitmap they are given, so callers must not use an input again after
 * passing it to scaleDown, compressWithinLimit, or a rotate or scale call with recycling on.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.library.util.Debug.Debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class BitmapUtil {
    /**
     * Returns a raw sample factor from a width limit targetWidth and a pixel budget targetHeight,
     * with -1 meaning no limit for either. The budget factor is ceil(sqrt(w*h/budget)): a
     * 4000x3000 image with budget 1,000,000 gives ceil(sqrt(12)) = 4. The width factor is the
     * smaller of w/limit and h/limit, or 128 with no limit. The larger factor wins; with no width
     * limit the budget factor is returned, and with neither limit the result is 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        double width = options.outWidth;
        double height = options.outHeight;

        int heightSampleSize = targetHeight == -1 ? 1 : (int) Math.ceil(Math.sqrt(width * height / targetHeight));
        int widthSampleSize = targetWidth == -1 ? 128 : (int) Math.min(Math.floor(width / targetWidth), Math.floor(height / targetWidth));

        return widthSampleSize < heightSampleSize ? heightSampleSize : (targetHeight == -1 && targetWidth == -1 ? 1 : (targetWidth == -1 ? heightSampleSize : widthSampleSize));
    }

    /**
     * Rounds the raw factor up: up to 8 it becomes the next power of two (3 gives 4, 5 gives 8,
     * zero or negative gives 1); above 8 it becomes the next multiple of 8 (9 gives 16, 20 gives
     * 24).
     */
    public static int computePowerOfTwoSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        int initialSize = calculateInSampleSize(options, targetWidth, targetHeight);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;

            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * With -1 for every limit the sample factor is 1, so the file is decoded at full size and then
     * turned upright per EXIF.
     */
    public static Bitmap decodeFileWithSample(String fileName) {
        return decodeFileWithSample(fileName, -1, -1, -1);
    }

    /**
     * Recycling frees the pixels, so the bitmap must not be drawn afterwards; null or already
     * recycled input is ignored.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (isValidBitmap(bitmap)) {
            bitmap.recycle();
        }

    }

    /**
     * Returns the EXIF orientation code, 1 (normal) by default. A missing tag makes parseInt throw
     * on null, which is caught and leaves 1, and a stored 0 is also mapped to 1, so callers only
     * need to test for != 1.
     */
    public static int readExifOrientation(String imagePath) {
        int orientation = 1;

        try {
            ExifInterface e = new ExifInterface(imagePath);
            String orientString = e.getAttribute(ExifInterface.TAG_ORIENTATION);
            orientation = Integer.parseInt(orientString);
            if (orientation == 0) {
                orientation = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orientation;
    }

    /**
     * Applies EXIF orientation codes 2 to 8 as mirror and rotation steps, e.g. 6 is a 90 degree
     * turn and 5 combines a 90 degree turn with a mirror. Returns null for code 1, so callers must
     * keep the original then; an unknown code leaves the matrix identity and yields an unfiltered
     * copy.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation, boolean recycleSrc) {
        if (orientation != 1) {
            Matrix matrix = new Matrix();
            switch (orientation) {
                case 2:
                    matrix.preScale(-1.0F, 1.0F);
                    break;
                case 3:
                    matrix.preRotate(180.0F);
                    break;
                case 4:
                    matrix.preScale(1.0F, -1.0F);
                    break;
                case 5:
                    matrix.preRotate(90.0F);
                    matrix.preScale(-1.0F, 1.0F);
                    break;
                case 6:
                    matrix.preRotate(90.0F);
                    break;
                case 7:
                    matrix.preScale(-1.0F, 1.0F);
                    matrix.preRotate(90.0F);
                    break;
                case 8:
                    matrix.preRotate(270.0F);
            }

            Bitmap result = null;
            if (matrix.isIdentity()) {
                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), null, false);
            } else {
                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            // createBitmap may hand back the source itself for an identity copy of the whole
            // image, so the source is recycled only when a different bitmap came back.
            if (recycleSrc && result != bitmap) {
                bitmap.recycle();
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Checks whether a bitmap is valid (i.e. not {@code null} and not recycled).
     */
    public static boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Some bitmaps report a null config; ARGB_8888 is used for them so a new bitmap can still be
     * allocated.
     */
    public static Bitmap.Config getConfigOrDefault(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        return config == null ? Bitmap.Config.ARGB_8888 : config;
    }

    /**
     * Reads only the image bounds without allocating pixels; the result is {-1, -1} for a null
     * name, otherwise the width and height the decoder reports.
     */
    public static int[] getImageSize(String fileName) {
        int[] wh = new int[2];
        Arrays.fill(wh, -1);
        if (fileName == null) {
            return wh;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, opts);
        wh[0] = opts.outWidth;
        wh[1] = opts.outHeight;
        return wh;
    }

    /**
     * Scales only when both limits are given; their product becomes a pixel budget in
     * decodeStreamScaled, which rewinds the stream between its two passes.
     */
    public static Bitmap decodeByteArray(byte[] image, int maxW, int maxH) {
        if (image == null) {
            return null;
        } else {
            InputStream is = IoUtils.byteStream(image, 0, image.length);
            return maxW != -1 && maxH != -1 ? decodeStreamScaled(is, maxW, maxH) : decodeStream(is);
        }
    }

    /**
     * maxW*maxH is passed as a pixel budget with no width limit, e.g. 1000x1000 on a 4000x3000
     * file gives a sample factor of 4.
     */
    public static Bitmap decodeScaledFile(String fileName, int maxW, int maxH) {
        return decodeFileWithSample(fileName, -1, maxW * maxH, -1);
    }

    /**
     * Decodes in two passes: the first reads only the bounds, the second decodes with the chosen
     * inSampleSize. A positive sampleSize is used as given; otherwise it comes from maxSize as
     * width limit and maxPixelCount as pixel budget. An Exception during decoding gives null,
     * while an OutOfMemoryError reaches the caller.
     */
    public static Bitmap decodeFileWithSample(String fileName, int maxSize, int maxPixelCount, int sampleSize) throws OutOfMemoryError {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, opt);
        if (sampleSize > 0) {
            opt.inSampleSize = sampleSize;
        } else {
            opt.inSampleSize = computePowerOfTwoSampleSize(opt, maxSize, maxPixelCount);
        }

        opt.inJustDecodeBounds = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try {
            bitmap = BitmapFactory.decodeFile(fileName, opt);
        } catch (Exception e) {
            return null;
        }

        // The != 1 test is needed because rotateBitmap returns null for code 1; when a rotated
        // copy replaces the decoded bitmap, the decoded one is recycled.
        int orientation = readExifOrientation(fileName);
        if (orientation != 1 && bitmap != null) {
            bitmap = rotateBitmap(bitmap, orientation, true);
        }

        return bitmap;
    }

    /**
     * 不关闭流，建议由外部自行关闭流。
     */
    public static Bitmap decodeStream(InputStream is) {
        if (is == null) {
            return null;
        } else {
            Bitmap bmp = null;

            // inScaled false keeps the decoded size equal to the source pixels, without density
            // scaling. Only OutOfMemoryError is caught, giving null; the caller still owns and
            // closes the stream.
            try {
                BitmapFactory.Options e = new BitmapFactory.Options();
                e.inJustDecodeBounds = false;
                e.inPurgeable = true;
                e.inScaled = false;
                e.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Rect rect = new Rect();
                bmp = BitmapFactory.decodeStream(is, rect, e);
            } catch (OutOfMemoryError e) {
                Debug.error(e);
            }
            return bmp;
        }
    }

    /**
     * The stream is read twice, bounds first and pixels second, so reset must return it to the
     * image start; if reset throws, the error is logged and the second decode reads from the
     * current position.
     */
    public static Bitmap decodeStreamScaled(InputStream stream, int maxWidth, int maxHeight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inJustDecodeBounds = true;
        Rect rect = new Rect();
        BitmapFactory.decodeStream(stream, rect, opt);

        try {
            stream.reset();
        } catch (IOException e) {
            Debug.error((Throwable) e);
        }


        // Pixel budget only, e.g. a 4000x3000 image with maxWidth*maxHeight = 1,000,000 gives
        // factor 4.
        opt.inSampleSize = computePowerOfTwoSampleSize(opt, -1, maxWidth * maxHeight);
        Debug.debug("BitmapUtil", "options.inSampleSize = " + opt.inSampleSize);
        opt.inJustDecodeBounds = false;
        opt.inPurgeable = true;

        Bitmap bmp = null;

        try {
            bmp = BitmapFactory.decodeStream(stream, rect, opt);
        } catch (OutOfMemoryError e) {
            Debug.error(e);
        }

        return bmp;
    }

    /**
     * Writes the bitmap at quality 100. An existing file is overwritten, since createNewFile's
     * false result is ignored and FileOutputStream truncates. Returns true once the output is
     * flushed and closed, false if creating, opening, flushing or closing throws.
     */
    public static boolean saveBitmap(Bitmap bmp, String outPath, Bitmap.CompressFormat format) {
        File outFile = new File(outPath);

        try {
            outFile.createNewFile();
        } catch (IOException e) {
            Debug.warning(e);
            return false;
        }

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(outFile);
        } catch (FileNotFoundException e) {
            Debug.warning(e);
            return false;
        }

        bmp.compress(format, 100, out);

        try {
            out.flush();
            out.close();
            return true;
        } catch (IOException e) {
            Debug.warning(e);
            return false;
        }
    }

    /**
     * Rounds each side, e.g. 1001x501 at 0.5 gives 501x251. When the size does not change, the
     * source itself is returned and is not recycled. Paint flags 6 turn on bitmap filtering and
     * dithering. If createBitmap runs out of memory, null is returned and the source is left
     * unrecycled.
     */
    public static Bitmap scaleBitmap(Bitmap src, float scale, boolean recycle) {
        if (!isValidBitmap(src)) {
            return null;
        } else {
            int width = Math.round(src.getWidth() * scale);
            int height = Math.round(src.getHeight() * scale);
            if (width == src.getWidth() && height == src.getHeight()) {
                return src;
            } else {
                Bitmap result = null;

                try {
                    result = Bitmap.createBitmap(width, height, getConfigOrDefault(src));
                    Canvas e = new Canvas(result);
                    e.scale(scale, scale);
                    e.drawBitmap(src, 0.0F, 0.0F, new Paint(6));
                    if (recycle) {
                        recycleBitmap(src);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

                return result;
            }
        }
    }

    /**
     * PNG ignores the quality value, so the size limit is met only by the shrink step in
     * compressWithinLimit.
     */
    public static byte[] toThumbBytes(Bitmap icon, boolean autoRecycle) {
        return compressToThumb(icon, autoRecycle, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * With autoRecycle false a copy is made first, because scaleDown and compressWithinLimit
     * recycle the bitmap they are handed; the caller's bitmap then stays usable. The image is fit
     * inside 96x96 and compressed to at most 32768 bytes.
     */
    public static byte[] compressToThumb(Bitmap bitmap, boolean autoRecycle, Bitmap.CompressFormat format, int maxQuality) {
        if (bitmap == null) {
            return null;
        } else {
            Bitmap currentBitmap = autoRecycle ? bitmap : bitmap.copy(bitmap.getConfig(), false);
            bitmap = scaleDown(currentBitmap, 96, 96);
            int maxByteLength = 32768;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            return compressWithinLimit(bitmap, format, maxQuality, maxByteLength, stream);
        }
    }

    /**
     * Takes ownership of bitmap and recycles it before returning. Quality starts at maxQuality and
     * drops by 10 while above 30, so from 100 it tries 100, 90 and so on down to 40, never 30. If
     * the bytes still exceed limitSize, the bitmap is shrunk to 90% per side and the whole search
     * repeats on the copy. This continues until the bytes fit or scaling throws, e.g. once a side
     * reaches 0, which returns null.
     */
    public static byte[] compressWithinLimit(@NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format, int maxQuality, int limitSize, @NonNull ByteArrayOutputStream buffer) {
        int quality = maxQuality;
        do {
            // The buffer is shared by every attempt and recursive call, so it is cleared before
            // each compress.
            buffer.reset();
            bitmap.compress(format, quality, buffer);
            int byteSize = buffer.size();
            SNSLog.debug("toThumbBytes: byteSize:" + byteSize + " quality:" + quality + " max:" + limitSize);
            if (byteSize <= limitSize) {
                break;
            }
            quality -= 10;
        } while (quality > 30);

        if (buffer.size() > limitSize) {
            Bitmap newBitmap = null;
            try {
                int newWidth = (int) (bitmap.getWidth() * 0.9F);
                int newHeight = (int) (bitmap.getHeight() * 0.9F);
                newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            } catch (Exception e) {
                e.printStackTrace();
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

    /**
     * Returns null for an empty or missing path or a non-positive size. Targets are capped at 1280
     * wide and 1920 high. An OutOfMemoryError restarts the load with both targets halved, until
     * one reaches 0 and the guard returns null; any other Throwable gives null.
     */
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

            // Rounds the larger ratio to the nearest integer, minimum 1. Example: 4000x3000 into
            // 1280x1920 gives dw 3.125, dh 1.5625 and sample 3, which BitmapFactory rounds down to
            // the power of two 2, decoding 2000x1500.
            options.inSampleSize = (int)(diff + 0.5F);
            if (options.inSampleSize < 1) {
                options.inSampleSize = 1;
            }

            // get expected size for first
            int tryDecodeWidth = options.outWidth;
            int tryDecodeHeight = options.outHeight;
            // The exact fit is applied after decoding by scaleDown; for the example above it is
            // 1280 by 3000/3.125 = 960.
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
            return loadFromFile(filePath, dstWidth / 2, dstHeight / 2);
        } catch (Throwable e) {
            SNSLog.warning("BitmapUtil.loadFromFile bitmap failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Fits the bitmap inside desWidth x desHeight keeping its aspect ratio, by dividing both sides
     * by the larger ratio. Returns the same bitmap if it already fits; otherwise returns a scaled
     * copy and recycles the original. Example: 300x150 into 100x100 gives ratios 3 and 1.5, so
     * 100x50.
     */
    public static Bitmap scaleDown(Bitmap origBitmap, int desWidth, int desHeight) {
        int width = origBitmap.getWidth();
        int height = origBitmap.getHeight();
        float dw = width / (float)desWidth;
        float dh = height / (float)desHeight;
        float diff = Math.max(dw, dh);
        if (diff <= 1.0F) {
            return origBitmap;
        } else {
            if (dw > dh) {
                height = (int) (height / dw);
                width = desWidth;
            } else {
                width = (int) (width / dh);
                height = desHeight;
            }

            Bitmap zoomBitmap = Bitmap.createScaledBitmap(origBitmap, width, height, true);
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
