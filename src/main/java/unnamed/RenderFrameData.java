/*
 * Holds the data of the frame being drawn: the camera image in RGBA or YUV form, and the frame
 * buffer it is drawn into.
 */
package unnamed;

/**
 * The frame being rendered: the camera images and the frame buffer it is drawn into.
 */
public class RenderFrameData {
    public boolean useRgbaData;
    /**
     * The holders are final, so callers fill in their fields instead of replacing them.
     */
    public final DetectFrameData.RgbaData rgbaData = new DetectFrameData.RgbaData();
    public final DetectFrameData.YuvData yuvData = new DetectFrameData.YuvData();
    public final FrameBuffer drawingFbo = new FrameBuffer();

    /** A frame buffer and the texture attached to it. */
    public static class FrameBuffer {
        /**
         * The size of the frame buffer, which is separate from the size of the texture attached to
         * it.
         */
        public int width;
        public int height;
        public final Texture attachTexture = new Texture();
    }

    public static class Texture {
        public int textureId;
    }
}
