/*
 * Performs one attempt to open a camera. It drops any queued retry, then refuses if a device is
 * already open, the id is empty or the CAMERA permission is missing; otherwise it asks
 * CameraManager to open the id with a DeviceStateCallback. A CameraAccessException is retried up
 * to three times, 500 ms apart, through RetryOpenTask. Any other exception, or a fourth access
 * failure, goes to handleOpenFailure.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class OpenCameraTask implements Runnable {
    public final Camera2Impl camera;
    public final String cameraId;

    public OpenCameraTask(Camera2Impl camera, String cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
    }

    @Override
    public void run() {
        try {
            // A retry still queued is removed so it cannot start a second open next to this one.
            if (camera.pendingRunnable != null) {
                camera.removeCameraTask(camera.pendingRunnable);
                camera.pendingRunnable = null;
            }

            if (camera.cameraDevice != null) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.error(Camera2Impl.TAG, "You must close current camera before open a new camera.");
                }

                return;
            }

            if (TextUtils.isEmpty(cameraId)) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.error(Camera2Impl.TAG, "Camera id must not be null or empty on open camera.");
                }

                return;
            }

            if (ContextCompat.checkSelfPermission(camera.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                camera.notifyCameraError("CAMERA_PERMISSION_DENIED");
                return;
            }

            // Reset before the request so checkCameraPrepared may request preview again once this
            // device opens.
            camera.previewStarted = false;
            camera.cameraManager.openCamera(cameraId, new DeviceStateCallback(this), camera.getCameraHandler());
        } catch (CameraAccessException e) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(Camera2Impl.TAG, e);
            }

            // With retryCount at 0, 1 and 2 a retry is scheduled, so three failures in a row give
            // retries about 500 ms apart; the fourth failure finds 3 and reports
            // OPEN_CAMERA_ERROR.
            if (camera.retryCount < 3) {
                CameraLogger.error(Camera2Impl.TAG, "CameraAccessException Retry " + camera.retryCount);
                camera.retryCount++;
                // The lock is reopened before scheduling, and the retry goes straight to
                // openCameraInternal without waiting on it.
                Camera2Impl.openLock.open();
                camera.pendingRunnable = camera.new RetryOpenTask(cameraId);
                camera.executeOnCameraDelayed(camera.pendingRunnable, 500L);
                return;
            }

            camera.handleOpenFailure("OPEN_CAMERA_ERROR");
        } catch (Exception e) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(Camera2Impl.TAG, e);
            }

            camera.handleOpenFailure("OPEN_CAMERA_ERROR");
        }

    }

}
