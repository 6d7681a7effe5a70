/*
 * Holds one rendered frame as plain mutable fields; the camera and image holders are created once
 * with the frame and filled in place.
 */
package unnamed;

/**
 * The frame after the effects were rendered, handed to the texture nodes: whether it is for an
 * image capture, its device orientation in degrees, the camera it came from and its image.
 */
public class EffectFrameData {
    public boolean forImageCapture;
    public int deviceOrientation;
    /**
     * Final, so the holder object stays the same for the frame's whole life and only its fields
     * change.
     */
    public final CameraFacing camera = new CameraFacing();
    public final FrameImage image = new FrameImage();

    /** The camera of the frame: backFacing is true for the back camera. */
    public static class CameraFacing {
        public boolean backFacing;
    }

    /** The frame's image: its data, width, height and row stride. */
    public static class FrameImage {
        public byte[] data;
        public int width;
        public int height;
        public int stride;
    }
}
