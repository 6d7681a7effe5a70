/*
 * Callback for two outcomes of a camera permission denial: one without details, and one with the
 * list of security programs.
 */
package unnamed;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

/**
 * Told when the camera could not be opened because its permission was denied.
 */
public interface SecurityProgramListener extends GestureTarget {

    void onPermissionDeniedByUnknownPrograms();

    void onPermissionDeniedBySecurityPrograms(List<MTCamera.SecurityProgram> securityPrograms);
}
