package unnamed;

/**
 * The frame after the effects were rendered, handed to the texture nodes: whether it is for an
 * image capture (a), its device orientation in degrees (c), the camera it came from (d) and its
 * image (e).
 */
public class EffectFrameData {
    public boolean a;
    public int c;
    public final CameraFacing d = new CameraFacing();
    public final FrameImage e = new FrameImage();

    /** The camera of the frame: a is true for the back camera. */
    public static class CameraFacing {
        public boolean a;
    }

    /** The frame's image: its data (a), width (b), height (c) and row stride (f). */
    public static class FrameImage {
        public byte[] a;
        public int b;
        public int c;
        public int f;
    }
}
