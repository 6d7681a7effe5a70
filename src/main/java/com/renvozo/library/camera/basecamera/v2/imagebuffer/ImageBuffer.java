package com.renvozo.library.camera.basecamera.v2.imagebuffer;

import android.hardware.camera2.CaptureResult;
import android.media.Image;

import androidx.annotation.RequiresApi;

/**
 * Image buffer which returns previously saved images that match given capture results.
 */
@RequiresApi(api = 21)
public interface ImageBuffer {

    /**
     * Exception reporting that the {@link ImageBuffer} has been closed.
     */
    class ClosedException extends RuntimeException {
        /**
         * Unchecked, so methods of the buffer can throw it without a throws clause.
         */
        public ClosedException() {
            super("ImageBuffer has been closed.");
        }
    }

    /**
     * A function which returns true when the specified image and capture result "match".
     */
    interface FrameMatcher {
        /**
         * The first parameter is a capture result despite its name.
         */
        boolean matches(CaptureResult request, Image image);
    }

    /**
     * Acquires an image from the image buffer that matches the given capture result according
     * to the given {@link FrameMatcher}.
     */
    Image acquire(CaptureResult captureResult, FrameMatcher frameMatcher);

    /**
     * Releases the image back to the buffer.
     *
     * @param image The image to be returned to the buffer.
     */
    void release(Image image);

    /**
     * Closes the ImageBuffer.
     */
    void close();

    /**
     * A matcher that compares the result's sensor timestamp with the image's timestamp.
     */
    class TimestampMatcher implements FrameMatcher {
        @Override
        public boolean matches(CaptureResult request, Image image) {
            Long result = request.get(CaptureResult.SENSOR_TIMESTAMP);
            // A result without SENSOR_TIMESTAMP never matches. The Long is unboxed, so timestamps
            // are compared by value.
            return result != null && (result == image.getTimestamp());
        }
    }
}
