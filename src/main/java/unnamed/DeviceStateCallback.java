/*
 * Receives camera2 device state for one OpenCameraTask and writes the outcome into that task's
 * Camera2Impl. On open it builds the command executor and ShutterController, then either keeps the
 * device and starts the opened and preview-readiness path, or closes it at once if the camera was
 * paused meanwhile. Disconnects and errors close the device and detach it from the camera. An
 * error while running reports an open failure, while an error after a pause only reopens openLock.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;

public class DeviceStateCallback extends CameraDevice.StateCallback {
    public final OpenCameraTask openCameraTask;

    public DeviceStateCallback(OpenCameraTask openCameraTask) {
        this.openCameraTask = openCameraTask;
    }

    @Override
    public void onDisconnected(@NonNull CameraDevice device) {
        if (CameraLogger.isEnabled()) {
            CameraLogger.debug(Camera2Impl.TAG, "onDisconnected : " + device.getId());
        }

        // A device that never became current is closed here, and so is the current one before it is detached.
        if (openCameraTask.camera.cameraDevice == null || openCameraTask.camera.cameraDevice == device) {
            device.close();
        }

        // Cleared unconditionally, so the camera has no device after any disconnect, even when
        // another device was current.
        openCameraTask.camera.cameraDevice = null;
    }

    @Override
    public void onError(@NonNull CameraDevice device, int error) {
        if (CameraLogger.isEnabled()) {
            CameraLogger.debug(Camera2Impl.TAG, "onError : " + device.getId() + "  error : " + error);
            switch (error) {
                case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                    CameraLogger.error(Camera2Impl.TAG, "onError ERROR_CAMERA_IN_USE");
                    break;
                case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                    CameraLogger.error(Camera2Impl.TAG, "onError ERROR_MAX_CAMERAS_IN_USE");
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                    CameraLogger.error(Camera2Impl.TAG, "onError ERROR_CAMERA_DISABLED");
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                    CameraLogger.error(Camera2Impl.TAG, "onError ERROR_CAMERA_DEVICE");
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                    CameraLogger.error(Camera2Impl.TAG, "onError ERROR_CAMERA_SERVICE");
                    break;
            }
        }

        if (openCameraTask.camera.cameraDevice == null || openCameraTask.camera.cameraDevice == device) {
            device.close();
        }

        openCameraTask.camera.cameraDevice = null;
        // Paused cameras get no error report, but the lock is still reopened so the next open is
        // not left waiting.
        if (openCameraTask.camera.stopped) {
            Camera2Impl.openLock.open();
            CameraLogger.debug(Camera2Impl.TAG, "onError in stop state, do not notify open camera error");
        } else {
            openCameraTask.camera.handleOpenFailure("OPEN_CAMERA_ERROR");
        }
    }

    @Override
    public void onOpened(@NonNull CameraDevice cameraDevice) {
        if (CameraLogger.isEnabled()) {
            CameraLogger.debug(Camera2Impl.TAG, "onOpened : " + cameraDevice.getId());
        }

        Camera2Impl camera = openCameraTask.camera;
        // Made before the stopped check, so they exist even for a device that is closed right
        // away.
        camera.cameraExecutor = Executors.newSingleThreadExecutor(new CommandThreadFactory(this));
        camera.zoomController = new ShutterController(camera.cameraExecutor, camera.flashModeHolder);
        // Paused during the open: the device is not kept, and openLock is reopened because no
        // close of this device will reopen it.
        if (camera.stopped) {
            if (cameraDevice != null) {
                cameraDevice.close();
            }

            Camera2Impl.openLock.open();
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(Camera2Impl.TAG, "open camera success on stop : " + camera);
            }
        } else {
            // The device and camera info are set before onCameraOpened, so the hook and
            // checkCameraPrepared see an open camera. openLock stays closed until closeCamera.
            camera.cameraDevice = cameraDevice;
            camera.currentCameraInfo = camera.findCameraInfo(openCameraTask.cameraId);
            camera.onCameraOpened(camera.currentCameraInfo);
            camera.checkCameraPrepared();
        }
    }
}
