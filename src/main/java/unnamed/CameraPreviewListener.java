/*
 * Camera-state listener node that hands its base class a PreviewStage built from the engine's
 * render context, and keeps a reference to the open camera. Most callbacks are empty. Preview
 * start notifies the stage, close drops the camera, and open success carries out at most one
 * deferred request recorded in startPending or stopPending.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;

public class CameraPreviewListener extends BaseCameraNode implements CameraStateListener {
    /**
     * Set on open success and cleared on close.
     */
    public MTCamera camera;
    /**
     * Read on open success: if both flags are true, startPending is handled and stopPending stays
     * true for a later open.
     */
    public boolean startPending;
    public boolean stopPending;

    public CameraPreviewListener(MTEngine engine, boolean flag) {
        super(engine, flag, new PreviewStage(engine.getRenderContext(), 2));
    }

    @Override
    public void bindServer(FeatureManager featureManager) {
    }

    @Override
    public void afterAspectRatioChanged(@NonNull MTCamera.a aspectRatio) {
    }

    @Override
    public void afterCameraStartPreview() {
        ((PreviewStage) getStage()).notifyPreviewStarted();
    }

    @Override
    public void afterCameraStopPreview() {
    }

    @Override
    public void afterSwitchCamera() {
    }

    @Override
    public void beforeAspectRatioChanged(@NonNull MTCamera.a oldRatio, @NonNull MTCamera.a newRatio) {
    }

    @Override
    public void beforeCameraStartPreview(MTCamera.e cameraInfo) {
    }

    @Override
    public void beforeCameraStopPreview() {
    }

    @Override
    public void onCameraClosed() {
        this.camera = null;
    }

    @Override
    public void onCameraError(String error) {
    }

    @Override
    public void onCameraOpenFailed(String error) {
    }

    @Override
    public void onCameraOpenSuccess(MTCamera openedCamera, MTCamera.e cameraInfo) {
        this.camera = openedCamera;
        if (this.startPending) {
            // The null check covers a null openedCamera argument.
            MTCamera current = this.camera;
            if (current != null) {
                current.r();
            }
            // Cleared only after acting on it, so each request runs once.
            this.startPending = false;
        } else if (this.stopPending) {
            MTCamera current = this.camera;
            if (current != null) {
                current.q();
            }
            this.stopPending = false;
        }
    }

    @Override
    public void onFirstFrameAvailable() {
    }
}
