/*
 * Holds both images of one frame. Both holders are created with the object and never replaced, so
 * producers fill their fields in place.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * A camera frame for detection: its RGBA and YUV (NV21) images; visible selects the RGBA one.
 */
public class DetectFrameData {
    public final RgbaData rgbaData = new RgbaData();
    public final YuvData yuvData = new YuvData();
    public boolean visible;

    public static class RgbaData {
        public ByteBuffer data;
        public int width;
        public int height;
        public int stride;
        public int orientation;
    }

    public static class YuvData {
        /**
         * The NV21 bytes are a plain array, unlike the RGBA ByteBuffer.
         */
        public byte[] data;
        public int width;
        public int height;
        public int orientation;
    }
}
