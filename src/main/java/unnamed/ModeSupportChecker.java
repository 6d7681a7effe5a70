/*
 * Static helpers for the camera: a null-tolerant membership test, two orientation formulas and a
 * package check passed through to PackageUtils. Both orientation formulas combine the sensor's
 * mounting angle from CameraInfo with a device rotation in degrees, and they handle front and back
 * cameras differently.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.List;

/**
 * Checks of the account camera: whether a mode is among the supported ones, how to turn the
 * preview and the pictures for the device's rotation, and whether a package is installed.
 */
public class ModeSupportChecker {

    public static <T> boolean isSupported(T mode, List<T> supported) {
        // A null mode or a null list gives false instead of throwing.
        return mode != null && supported != null && supported.contains(mode);
    }

    /**
     * The preview's display orientation for the activity's rotation, mirrored for a front camera.
     */
    public static int computeDisplayRotation(MTCamera.CameraInfo info, Activity activity) {
        int degrees;
        // The display's rotation constant is turned into degrees. Any value other than 90, 180 or
        // 270 is treated as 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        if (info.getFacing() == MTCamera.Facing.FRONT) {
            // Front camera example: sensor 270 with rotation 90 gives (360 - 0) % 360 = 0. The
            // outer % 360 turns a result of 360 into 0.
            return (360 - (info.getOrientation() + degrees) % 360) % 360;
        }
        // Back camera example: sensor 90 with rotation 270 gives (90 - 270 + 360) % 360 = 180.
        // Adding 360 keeps the value non-negative before the modulo.
        return (info.getOrientation() - degrees + 360) % 360;
    }

    /**
     * The rotation of a picture taken with the device turned by deviceOrientation degrees.
     */
    public static int computeJpegRotation(MTCamera.CameraInfo info, int deviceOrientation) {
        if (info.getFacing() == MTCamera.Facing.FRONT) {
            // Front camera example: sensor 270 with the device turned 90 gives (270 - 90 + 360) %
            // 360 = 180.
            return (info.getOrientation() - deviceOrientation + 360) % 360;
        }
        // Back camera example: sensor 90 with the device turned 270 gives 360 % 360 = 0.
        return (info.getOrientation() + deviceOrientation) % 360;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return PackageUtils.isPackageInstalled(context, packageName);
    }
}
