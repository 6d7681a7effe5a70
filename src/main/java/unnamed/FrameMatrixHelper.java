/*
 * Maps orientation angles to fixed matrices held in GlConstants. Each method returns the shared
 * constant array itself for 0, 90, 180 and 270, and returns null for any other value, logging a
 * warning when AudioLog is enabled.
 */
package unnamed;

public class FrameMatrixHelper {
    private static final String TAG = "FrameMatrixHelper";


    /**
     * Only the exact values 0, 90, 180 and 270 match. For example, 45 or -90 fall through to the
     * default and give null, so callers must handle null.
     */
    public static float[] getRotationMatrix(int correctedOrientation) {
        switch (correctedOrientation) {
            case 0:
                return GlConstants.ROTATION_0;
            case 90:
                return GlConstants.ROTATION_90;
            case 180:
                return GlConstants.ROTATION_180;
            case 270:
                return GlConstants.ROTATION_270;
            default:
                if (AudioLog.isEnabled()) {
                    AudioLog.warn(TAG, "invalid orientation");
                    return null;
                }
                return null;
        }
    }

    public static float[] getFrameMatrix(int previewOrientationMode, int deviceOrientation) {
        // Mode 2 maps 0, 90 and 180 to FRONT_0, FRONT_90 and FRONT_180, and maps 270 to IDENTITY.
        if (previewOrientationMode == 2) {
            if (deviceOrientation == 0) {
                return GlConstants.FRONT_0;
            }
            if (deviceOrientation == 90) {
                return GlConstants.FRONT_90;
            }
            if (deviceOrientation == 180) {
                return GlConstants.FRONT_180;
            }
            if (deviceOrientation == 270) {
                return GlConstants.IDENTITY;
            }
            if (AudioLog.isEnabled()) {
                AudioLog.warn(TAG, "invalid deviceOrientation");
                return null;
            }
            return null;
        } else if (deviceOrientation == 0) {
            return GlConstants.IDENTITY;
        } else {
            if (deviceOrientation == 90) {
                return GlConstants.FRONT_0;
            }
            if (deviceOrientation == 180) {
                return GlConstants.FRONT_90;
            }
            if (deviceOrientation == 270) {
                return GlConstants.FRONT_180;
            }
            if (AudioLog.isEnabled()) {
                AudioLog.warn(TAG, "invalid deviceOrientation");
            }
            return null;
        }
    }
}
