/*
 * A single callback that carries the request code and matching arrays of permissions and their
 * grant results.
 */
package unnamed;

import androidx.annotation.NonNull;

/**
 * A camera node that hears the result of a permission request made by its host.
 */
public interface PermissionListener2 {
    void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
