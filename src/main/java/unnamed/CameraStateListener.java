package unnamed;

import com.renvozo.library.camera.MTCamera;

/**
 * Follows the camera: open, preview, switch, aspect ratio, errors and close.
 */
public interface CameraStateListener extends GestureTarget {

    void onCameraOpenSuccess(MTCamera camera, MTCamera.e info);

    void onCameraOpenFailed(String openError);

    void onCameraError(String cameraError);

    void onCameraClosed();

    void beforeCameraStartPreview(MTCamera.e info);

    void afterCameraStartPreview();

    void beforeCameraStopPreview();

    void afterCameraStopPreview();

    void afterSwitchCamera();

    void beforeAspectRatioChanged(MTCamera.a newRatio, MTCamera.a oldRatio);

    void afterAspectRatioChanged(MTCamera.a currentRatio);

    void onFirstFrameAvailable();
}
