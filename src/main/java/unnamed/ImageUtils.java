/*
 * Builds an Android Bitmap from a buffer of 4-byte pixels laid out in rows of bpr bytes. toBitmap
 * gets a byte array from the buffer. toArgbPixels repacks each pixel's bytes into one ARGB int for
 * Bitmap.createBitmap.
 */
package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class ImageUtils {
    public static int swapNibbles(byte p1) {
        // Puts the high and low four bits back in the same order, so the result is the unsigned
        // byte value; for example, -1 gives 255.
        return 0x10 * (p1 >> 4 & 0xF) + (0xF & p1);
    }

    public static Bitmap toBitmap(ByteBuffer imageBuf, int bpr, int width, int height) {
        byte[] arr;
        if (imageBuf.isDirect()) {
            // A direct buffer has no accessible array, so bpr*height bytes are copied from its
            // current position.
            arr = new byte[bpr * height];
            imageBuf.get(arr);
        } else {
            // A heap buffer's backing array is used whole, regardless of the buffer's position.
            arr = imageBuf.array();
        }
        return Bitmap.createBitmap(toArgbPixels(arr, bpr, width, height), 0, width, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Converts rows of RGBA bytes into ARGB pixels.
     */
    public static int[] toArgbPixels(byte[] arrData, int bpr, int width, int height) {
        if(arrData.length == 0) {
            return null;
        }
        int[] arrInt2 = new int[width * height];
        int row = 0;
        while (row < height) {
            // bpr can be larger than width*4, for example when rows are padded; only the first
            // width pixels of each row are read.
            int rowStart = row * bpr;
            int pixelRowStart = row * width;
            int col = 0;
            while (col < width) {
                int red = swapNibbles(arrData[col * 4 + rowStart]);
                int green = swapNibbles(arrData[(col * 4 + 1) + rowStart]);
                // Pixel bytes 0, 1, 2 and 3 are placed at bits 16, 8, 0 and 24, as red, green,
                // blue and alpha.
                arrInt2[pixelRowStart + col] = swapNibbles(arrData[(col * 4 + 3) + rowStart]) << 24 | (red << 16 | green << 8 | swapNibbles(arrData[(col * 4 + 2) + rowStart]));
                ++col;
            }

            ++row;

        }

        return arrInt2;

    }
}
