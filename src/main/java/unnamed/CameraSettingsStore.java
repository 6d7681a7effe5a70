/*
 * Writes the camera sizes of each facing to a private preference file as comma-joined text, and
 * reads the current display rotation.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Surface;
import android.view.WindowManager;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.List;

/**
 * What the account camera keeps of a device's cameras: the sizes each facing offers, and the
 * display rotation pictures were taken at.
 */
public class CameraSettingsStore {
    public static final String PREFS = "account_camera_settings";

    public static void savePictureSizes(Context context, MTCamera.Facing facing, List<? extends MTCamera.Size> sizes) {
        // The key ends with the facing's toString, so each facing keeps its own entry.
        save(context, "picture_sizes_" + facing, sizes);
    }

    public static void savePreviewSizes(Context context, MTCamera.Facing facing, List<? extends MTCamera.Size> sizes) {
        save(context, "preview_sizes_" + facing, sizes);
    }

    /**
     * Each size is written with its toString and separated by commas, so sizes s1 and s2 become
     * "s1,s2". A later save under the same key replaces the earlier value.
     */
    public static void save(Context context, String key, List<? extends MTCamera.Size> sizes) {
        StringBuilder value = new StringBuilder();
        for (MTCamera.Size size : sizes) {
            if (value.length() > 0) {
                value.append(',');
            }
            value.append(size);
        }
        // apply changes the in-memory preferences at once and writes them to disk in the
        // background.
        prefs(context).edit().putString(key, value.toString()).apply();
    }

    /**
     * The display's rotation (a Surface.ROTATION_ value); the facing is not told apart.
     */
    public static int getDisplayRotation(Context context, MTCamera.Facing facing) {
        // A null context or a missing window service both fall back to ROTATION_0.
        if (context == null) {
            return Surface.ROTATION_0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
