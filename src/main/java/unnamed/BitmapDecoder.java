/*
 * Decodes image bytes into ARGB_8888 bitmaps, either at full size or downsampled. decodeSized
 * wraps the bytes in a ByteArrayInputStream and takes the sampled path only when both limits are
 * given. That path first decodes bounds only, rewinds the stream, derives inSampleSize through
 * computeSampleSize and calculateInSampleSize, then decodes the pixels. An OutOfMemoryError while
 * decoding is caught and gives null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {

    public static Bitmap decode(byte[] imageData) {
        return decodeSized(imageData, -1, -1);
    }

    /**
     * Rounds the raw sample size up to a power of two up to 8, and above 8 to a multiple of 8. For
     * example 3 becomes 4, 5 becomes 8, 9 becomes 16 and 13 becomes 16. A raw size of 0 or 1 gives
     * 1.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSamples, int targetSize) {
        int size = calculateInSampleSize(options, minSamples, targetSize);
        if (size > 8) {
            return (size + 7) / 8 * 8;
        } else {
            int initialSize = 1;
            while (initialSize < size) {
                initialSize <<= 1;
            }
            return initialSize;
        }
    }

    public static Bitmap decodeSized(byte[] imageData, int minSide, int maxNumOfPixels) {
        if (imageData == null) {
            return null;
        }

        Bitmap bitmap;

        InputStream inputStream = new ByteArrayInputStream(imageData, 0, imageData.length);
        // Either limit left at -1 selects a full-size decode. Both must be set to downsample.
        if (minSide != -1 && maxNumOfPixels != -1) {
            bitmap = decodeStreamSampled(inputStream, minSide, maxNumOfPixels);
        } else {
            bitmap = decodeStreamFully(inputStream);
        }

        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap decodeStreamSampled(InputStream inputStream, int minSamples, int maxPixels) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        options.inJustDecodeBounds = true;//只解码图片的宽高信息

        Rect outPadding = new Rect();

        BitmapFactory.decodeStream(inputStream, outPadding, options);

        try {
            // The bounds pass consumed the stream, so it is rewound before the real decode. A
            // ByteArrayInputStream resets to its start here.
            inputStream.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // minSize is passed as -1, so the upper bound is 128 and the result comes from the pixel
        // budget minSamples * maxPixels. For example, a 4000x3000 image with a budget of 1,000,000
        // gives ceil(sqrt(12)) = 4, which stays 4.
        options.inSampleSize = computeSampleSize(options, -1, minSamples * maxPixels);

        options.inJustDecodeBounds = false;
        options.inPurgeable = true;

        Bitmap result = null;

        try {
            result = BitmapFactory.decodeStream(inputStream, outPadding, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Bitmap decodeStreamFully(InputStream inputStream) {

        if(inputStream == null) {
            return null;
        }

        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Rect outPadding = new Rect();

            bitmap = BitmapFactory.decodeStream(inputStream, outPadding, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;

    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int minSize, int maxPixel) {

        final double width = options.outWidth;
        final double height = options.outHeight;

        // Smallest factor that keeps width*height/factor² within maxPixel. For example, 4000x3000
        // with maxPixel 3,000,000 gives ceil(sqrt(4)) = 2.
        final int lowerBound = (maxPixel == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(width * height / maxPixel));

        final int upperBound = (minSize == -1) ? 128 :
                (int) Math.min(Math.floor(width / minSize),
                        Math.floor(height / minSize));

        // When the bounds conflict, the pixel limit wins and the larger factor is returned.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxPixel == -1) && (minSize == -1)) {
            return 1;
        } else if (minSize == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }

    }
}
