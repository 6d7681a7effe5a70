package com.renvozo.library.camera.nodes.observer;

import com.renvozo.library.camera.MTCamera;

import unnamed.GestureTarget;

/**
 * Follows the camera: open, preview, switch, aspect ratio, errors and close.
 */
public interface NodesCameraStatusObserver extends GestureTarget {
    void onCameraOpenSuccess(MTCamera camera, MTCamera.CameraInfo info);

    void onCameraOpenFailed(String openError);

    void onCameraError(String cameraError);

    void onCameraClosed();

    void beforeCameraStartPreview(MTCamera.CameraInfo info);

    void afterCameraStartPreview();

    void beforeCameraStopPreview();

    void afterCameraStopPreview();

    default void beforeSwitchCamera() {
    }

    void afterSwitchCamera();

    void beforeAspectRatioChanged(MTCamera.AspectRatio newRatio, MTCamera.AspectRatio oldRatio);

    void afterAspectRatioChanged(MTCamera.AspectRatio currentRatio);

    void onFirstFrameAvailable();
}
