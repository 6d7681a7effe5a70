/*
 * Static helpers for upright camera pictures. The EXIF helpers read the JPEG bytes with
 * ExifInterface and fall back to 0 or false when the bytes are null or unreadable.
 */
package unnamed;

import android.content.Context;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * How to turn a picture the account camera took upright: the front camera's pictures are mirrored
 * as its preview was, and the picture's own EXIF rotation is read.
 */
public class JpegPostProcessor {

    public static boolean isMirrored(Context context, boolean frontCamera) {
        // Returns frontCamera unchanged.
        return frontCamera;
    }

    /**
     * The rotation in degrees the JPEG's EXIF asks for; 0 when it has none.
     */
    public static int computeExifOrientation(Context context, byte[] jpeg, boolean frontCamera, int sensorOrientation) {
        if (jpeg == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            // ExifInterface gives 0, 90, 180 or 270.
            return exif.getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * The rotation that makes a mirrored picture upright: mirroring turns it the other way.
     */
    public static int computeRotation(int exifOrientation, boolean mirror) {
        // With mirror, 90 becomes 270 and 0 stays 0, since 360 % 360 is 0. Without mirror the
        // value passes through.
        return mirror ? (360 - exifOrientation) % 360 : exifOrientation;
    }

    /**
     * Whether the JPEG's EXIF says it is stored flipped.
     */
    public static boolean needsFlip(byte[] jpeg) {
        if (jpeg == null) {
            return false;
        }
        try {
            // ExifInterface reports true for the flipped and transposed orientation values.
            return new ExifInterface(new ByteArrayInputStream(jpeg)).isFlipped();
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
