// Stand-in for the camera library's GL constants (part of the GL renderer, which can't run here): the
// 4x4 texture matrices (column-major) for each rotation, and the mirrored ones of the front camera.
package unnamed;

public final class GlConstants {
    public static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    public static final float[] ROTATION_0 = IDENTITY;
    public static final float[] ROTATION_90 = {0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 1};
    public static final float[] ROTATION_180 = {-1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1};
    public static final float[] ROTATION_270 = {0, -1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};
    public static final float[] FRONT_0 = {-1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 1, 0, 0, 1};
    public static final float[] FRONT_90 = {0, -1, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1};
    public static final float[] FRONT_180 = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};
}
