/*
 * Drives one device camera through the legacy android.hardware.Camera API: it opens a camera by
 * numeric id, attaches a preview surface, starts and stops preview with reusable frame buffers,
 * runs touch focus with a timeout fallback, takes JPEG pictures and pushes batched parameter
 * changes. Public entry points check state on the calling side and hand the camera work to
 * runOnCameraThread, and results flow back through the base class notify and dispatch methods. A
 * static ConditionVariable, shared by all instances, makes each open wait until the previous
 * camera has been released. Preview readiness needs both a surface and an applied preview size,
 * tracked by flags that closing and surface removal reset.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;

public class CameraController2 extends BaseCameraController {
    /**
     * Starts open, so the first open proceeds at once. A successful wait closes it, and within
     * this class only onCameraClosed, onOpenCameraFailed or an empty id in openCamera open it
     * again.
     */
    public static final ConditionVariable sCloseLock = new ConditionVariable(true);

    /**
     * Set from needMute for each picture; while false, the ringer is silenced around the capture
     * on API level 23 and below.
     */
    public boolean silent;
    /**
     * Wall-clock start of the latest capture, used only to log how long the JPEG took to arrive.
     */
    public long takePictureTime = 0L;
    /**
     * Ringer mode saved before a capture so that onAfterTakePicture can put it back.
     */
    public int ringerMode;
    public Camera camera;
    public Context context;

    /**
     * True between onAfterStartPreview and onAfterStopPreview; focus, capture and stopPreview2
     * refuse to run while it is false.
     */
    public boolean previewing;
    /**
     * These three flags gate onCameraPrepared: previewSizeSet after a preview size is applied,
     * surfaceReady after a surface is attached, and preparedToPreview once the prepared notice has
     * gone out, so the notice fires once per readiness.
     */
    public boolean previewSizeSet;
    public boolean surfaceReady;
    public boolean preparedToPreview;

    public SurfaceHolder surfaceHolder;
    public SurfaceTexture surfaceTexture;

    /**
     * True from onStartAutoFocus until the focus result, a cancel or a close; capture, focus mode
     * changes and close check it to cancel a focus run still in progress.
     */
    public boolean autoFocusing;

    /**
     * Fallback that ends a focus run if the camera's callback never comes; the real callback
     * removes it when it arrives first.
     */
    public Runnable focusTimeoutTask;

    /**
     * Camera descriptors are enumerated at once, so the full, front and back lists are filled
     * before any open call.
     */
    public CameraController2(Context context) {
        this.context = context;
        initCameraInfos();
    }

    /**
     * Runs only after parameters were read and stored in cameraInfo, so listeners receive a
     * populated descriptor.
     */
    @WorkerThread
    public final void onCameraOpened(String cameraId, Camera camera) {
        AccountSdkLog.a("Camera has been opened success.");

        notifyCameraOpened(cameraInfo);
    }

    /**
     * Waits on the shared close lock for up to timeoutMillis, then closes the lock to claim it
     * before opening. If the previous camera is still held when the timeout ends,
     * OPEN_CAMERA_TIMEOUT is reported and no open is attempted.
     */
    @MainThread
    @Override
    public void openCameraWithTimeout(final String cameraId, final long timeoutMillis) {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // When the lock is already open, block returns right away, timeCost is usually 0
                // and nothing is logged; a release that finishes 120 ms into the wait logs 120 ms.
                if (!sCloseLock.block(timeoutMillis)) {
                    AccountSdkLog.b("Open camera timeout.");
                    onOpenCameraFailed(MTCamera.CameraError.OPEN_CAMERA_TIMEOUT);
                } else {
                    // Closing the lock marks a camera as in use; it stays closed until the camera
                    // is released or the open fails.
                    sCloseLock.close();

                    long timeCost = System.currentTimeMillis() - startTime;
                    if (timeCost > 0L) {
                        AccountSdkLog.e("It takes " + timeCost + "ms to close previous camera.");
                    }

                    openCamera(cameraId);
                }
            }
        });

    }

    /**
     * Opens the camera whose id is the decimal index assigned in initCameraInfos, so "1" opens
     * index 1. It then builds that camera's descriptor and loads the current parameters into it
     * before announcing success.
     */
    @MainThread
    public void openCamera(final String cameraId) {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Refuses a second open while a camera is held; the lock is left as it is.
                    if (camera != null) {
                        AccountSdkLog.b("You must close current camera before open a new camera.");
                        return;
                    }

                    if (TextUtils.isEmpty(cameraId)) {
                        AccountSdkLog.b("Camera id must not be null or empty on open camera.");
                        // Reopens the lock claimed by openCameraWithTimeout, because no camera
                        // will be opened here that could release it later.
                        sCloseLock.open();
                        return;
                    }
                    // Cleared so that the prepared notice can fire again for the newly opened
                    // camera.
                    preparedToPreview = false;
                    // Integer.parseInt throws on a non-numeric id; that lands in the catch and
                    // reports OPEN_CAMERA_ERROR.
                    camera = Camera.open(Integer.parseInt(cameraId));
                    cameraInfo = createCameraInfo(cameraId);
                    // A null result means the parameters could not be read. That counts as a
                    // failed open, and onOpenCameraFailed releases the camera.
                    Camera.Parameters parameters = getCameraParameters();
                    if (camera != null && parameters != null) {
                        cameraInfo.setParameters(parameters);
                        onCameraOpened(cameraId, camera);
                    } else {
                        AccountSdkLog.b("Failed to open camera for camera parameters is null.");
                        onOpenCameraFailed(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AccountSdkLog.b("Failed to open camera for " + e.getMessage());
                    onOpenCameraFailed(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                }

            }
        });

    }

    /**
     * The descriptor records the new orientation only after the camera has accepted it; an
     * exception skips that update.
     */
    @Override
    public void setDisplayOrientation(int degrees) {
        if (camera == null) {
            AccountSdkLog.b("You must open camera before set display orientation.");
            return;
        }

        CameraInfoImpl cameraInfoImpl = cameraInfo;
        try {
            camera.setDisplayOrientation(degrees);
            cameraInfoImpl.onOrientationChanged(degrees);
        } catch (Exception e) {
            e.printStackTrace();
            AccountSdkLog.b(e.getMessage());
        }
    }

    /**
     * Ends a focus run started by autoFocus, whether from the camera callback or from the timeout.
     * A device without focus support, where only metering was set, is always reported as a
     * success. The finally block puts back the original mode even if reporting or cancelling
     * threw; an original AUTO mode is left alone because autoFocus did not change it.
     */
    public final void restoreFocusMode(MTCamera.FocusMode originFocusMode, Camera.Parameters parameters, boolean success) {
        try {
            if (success || !cameraInfo.isFocusSupported()) {
                onAutoFocusSuccess();
            } else {
                onAutoFocusFailed();
            }

            autoFocusing = false;
            camera.cancelAutoFocus();
        } catch (Exception e) {
            autoFocusing = false;
            e.printStackTrace();
        } finally {
            if (originFocusMode != MTCamera.FocusMode.AUTO) {
                // Reuses the parameters object captured when focus started, with only the focus
                // mode changed back.
                parameters.setFocusMode(FocusModeMapper.formatFocusMode(originFocusMode));
                if (applyCameraParameters(parameters)) {
                    AccountSdkLog.a("Resume to " + originFocusMode + " mode and clear areas.");
                } else {
                    AccountSdkLog.b("Failed to resume to " + originFocusMode + " mode.");
                }
            }
        }

    }

    /**
     * Runs one touch-focus cycle. It cancels any run in progress, sets focus and metering areas
     * from the given lists, and switches to AUTO when the current mode differs and AUTO is
     * supported. It then applies the parameters and starts camera.autoFocus with a 3000 ms
     * fallback. The callback and the fallback both pass the original mode to restoreFocusMode.
     */
    @Override
    @AnyThread
    public void autoFocus(final List<MTCamera.MeteringArea> faceArea, @Nullable List<MTCamera.MeteringArea> meteringArea) {
        if (!previewing) {
            AccountSdkLog.b("You must start preview before trigger focus.");
            return;
        }
        CameraInfoImpl cameraInfo = this.cameraInfo;
        if (cameraInfo == null) {
            AccountSdkLog.b("Opened camera info must not be null on auto focus.");
            return;
        }
        if (!cameraInfo.isFocusSupported() && !this.cameraInfo.isMeteringSupported()) {
            AccountSdkLog.e("Camera device don't support focus or metering.");
            return;
        }
        // Captured before any change so that the finished run can switch back to it.
        final MTCamera.FocusMode focusMode = this.cameraInfo.getFocusMode();
        if (focusMode == null) {
            AccountSdkLog.e("Failed to auto focus for current focus mode is null.");
            return;
        }
        try {
            cancelPendingAutoFocus();
            final Camera.Parameters parameters = getCameraParameters();
            if (parameters == null) {
                AccountSdkLog.b("Failed to trigger auto focus for camera parameters is null.");
                return;
            }

            if (this.cameraInfo.isFocusSupported()) {
                // Each MeteringArea is copied into a Camera.Area with its rect and weight. A null
                // or empty list passes null, which lets the camera choose the focus areas itself.
                if (faceArea != null && !faceArea.isEmpty()) {
                    List<Camera.Area> areaList = new ArrayList<>();
                    for (MTCamera.MeteringArea area : faceArea) {
                        areaList.add(new Camera.Area(area.rect, area.weight));
                    }
                    parameters.setFocusAreas(areaList);
                } else {
                    parameters.setFocusAreas(null);
                }
            }

            if (this.cameraInfo.isMeteringSupported()) {
                // Same conversion for metering areas; a null or empty list clears them.
                if (meteringArea != null && !meteringArea.isEmpty()) {
                    List<Camera.Area> meteringAreaList = new ArrayList<>();
                    for (MTCamera.MeteringArea area : meteringArea) {
                        meteringAreaList.add(new Camera.Area(area.rect, area.weight));
                    }
                    parameters.setMeteringAreas(meteringAreaList);
                } else {
                    parameters.setMeteringAreas(null);
                }
            }

            List focusModes = this.cameraInfo.getFocusModes();
            // Focus is triggered in AUTO mode. Starting from any other supported mode, the mode
            // switches here and restoreFocusMode switches it back afterwards.
            if (focusMode != MTCamera.FocusMode.AUTO && ModeSupportChecker.isSupported(MTCamera.FocusMode.AUTO, focusModes)) {
                AccountSdkLog.a("Switch to AUTO mode to trigger focus.");
                parameters.setFocusMode(FocusModeMapper.formatFocusMode(MTCamera.FocusMode.AUTO));
            }

            // Focus starts only if the parameters were accepted; otherwise nothing is notified and
            // autoFocusing stays false.
            if (applyCameraParameters(parameters)) {
                onStartAutoFocus();

                // A fallback left over from an earlier run is dropped so that only one fallback
                // can fire.
                if (focusTimeoutTask != null) {
                    removeFocusTimeoutTask(focusTimeoutTask);
                    focusTimeoutTask = null;
                }
                // Fallback in case the camera never reports the auto focus result.
                focusTimeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        AccountSdkLog.a("Execute custom autoFocus callback.");
                        restoreFocusMode(focusMode, parameters, true);
                    }
                };
                // If the camera has not answered within 3000 ms, the fallback reports success and
                // restores the mode.
                postFocusTimeoutTask(focusTimeoutTask, 3000L);
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        // Removing the fallback first keeps restoreFocusMode from running a second
                        // time for the same run.
                        if (focusTimeoutTask != null) {
                            removeFocusTimeoutTask(focusTimeoutTask);
                            focusTimeoutTask = null;
                        }
                        restoreFocusMode(focusMode, parameters, success);
                    }
                });
            } else {
                AccountSdkLog.b("Failed to trigger auto focus for unable to apply camera parameters.");
            }
        } catch (final Exception e) {
            e.printStackTrace();

            // Reports TRIGGER_AUTO_FOCUS_ERROR. A failed focus is reported and cancelled only if
            // onStartAutoFocus had already run, and errors raised inside this block are swallowed.
            try {
                AccountSdkLog.b("Failed to trigger auto focus: " + e.getMessage());
                notifyError(MTCamera.CameraError.TRIGGER_AUTO_FOCUS_ERROR);
                postFocusTimeoutTask(focusTimeoutTask, 3000L);
                if (autoFocusing) {
                    onAutoFocusFailed();
                    autoFocusing = false;
                    camera.cancelAutoFocus();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Acts only while a run is active, so calling it with no focus in progress does nothing.
     */
    public final void cancelPendingAutoFocus() {
        if (autoFocusing) {
            camera.cancelAutoFocus();
            onCancelAutoFocus();
        }
    }

    /**
     * Clears the focus flag before notifying, so listeners see no active run.
     */
    public final void onCancelAutoFocus() {
        AccountSdkLog.a("Cancel auto focus.");

        autoFocusing = false;
        notifyCancelAutoFocus();
    }

    /**
     * Called after the parameters are applied and before camera.autoFocus, so the catch in
     * autoFocus can tell whether focus had begun.
     */
    public final void onStartAutoFocus() {
        AccountSdkLog.a("Start auto focus.");

        autoFocusing = true;
        notifyStartAutoFocus();
    }

    public final void onAutoFocusFailed() {
        AccountSdkLog.b("Failed to auto focus.");

        notifyAutoFocusFailed();
    }

    public final void onAutoFocusSuccess() {
        AccountSdkLog.a("Auto focus success.");

        notifyAutoFocusSuccess();
    }

    /**
     * Clears the camera, its descriptor, the surface references and the readiness and focus flags,
     * then notifies listeners. The close lock opens last, so a waiting openCameraWithTimeout
     * resumes only after this state has been cleared.
     */
    @WorkerThread
    public final void onCameraClosed() {
        AccountSdkLog.a("On camera closed.");

        camera = null;
        cameraInfo.reset();
        cameraInfo = null;

        surfaceReady = false;
        previewSizeSet = false;
        preparedToPreview = false;

        autoFocusing = false;
        surfaceHolder = null;
        surfaceTexture = null;

        notifyCameraClosed();

        sCloseLock.open();
    }

    public final void onCameraPrepared() {
        AccountSdkLog.a("Camera is prepared to start preview.");
        notifyCameraPrepared();
    }

    /**
     * Releases a camera that opened but could not be read, then reopens the close lock so later
     * opens are not blocked. The error is reported twice, once as an open error and once as a
     * general error.
     */
    @WorkerThread
    public final void onOpenCameraFailed(@NonNull MTCamera.CameraError error) {
        AccountSdkLog.e("Failed to open camera.");
        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sCloseLock.open();

        notifyOpenCameraError(error);
        notifyError(error);
    }

    @WorkerThread
    public final void onTakePictureFailed() {

        AccountSdkLog.a("On take picture failed.");

        notifyTakePictureFailed();
    }

    /**
     * Wraps the JPEG array in PictureData by reference, without copying it; only the data field is
     * filled.
     */
    @WorkerThread
    public final void onJpegPictureTaken(@NonNull byte[] data) {
        AccountSdkLog.a("On JPEG picture taken.");

        MTCamera.PictureData picture = new MTCamera.PictureData();
        picture.data = data;
        dispatchPicture(picture);
    }

    @WorkerThread
    public final void onPreviewFrame2(byte[] data) {
        notifyPreviewFrame(data);
    }

    @WorkerThread
    public final void onAfterStartPreview() {
        AccountSdkLog.a("After camera start preview.");

        previewing = true;
        notifyPreviewStarted();
    }

    /**
     * Queues three frame buffers, each sized for one preview frame, and registers the buffered
     * callback before preview starts. The camera drops any frame that arrives when no buffer is
     * free.
     */
    @WorkerThread
    public final void onBeforeStartPreview() {
        AccountSdkLog.a("Before camera start preview.");

        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            // The size comes from the descriptor, which apply sets, so a preview size must already
            // have been applied; startPreview2 checks previewSizeSet for this reason.
            MTCamera.Size previewSize = cameraInfo.getPreviewSize();
            int width = previewSize.width;
            int height = previewSize.height;
            int previewFormat = parameters.getPreviewFormat();
            PixelFormat pixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(previewFormat, pixelFormat);
            // One frame is width × height × bits per pixel / 8 bytes; for example, 1280×720 in a
            // 12-bit format gives 1280*720*12/8 = 1,382,400 bytes.
            int bufferSize = width * height * pixelFormat.bitsPerPixel / 8;
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.setPreviewCallbackWithBuffer(new PreviewFrameListener());
        } else {
            AccountSdkLog.b("Failed to set preview buffer and listener for camera parameters is null.");
        }

        notifyBeforeStartPreview();
    }

    /**
     * Fires onCameraPrepared the first time both a surface and a preview size are in place, and
     * does not start preview itself. Whichever of the surface setters or apply arrives second
     * triggers it. preparedToPreview stops it from repeating until a surface is cleared or a new
     * camera opens.
     */
    public final void startPreviewIfReady() {
        if (previewSizeSet && surfaceReady && !preparedToPreview) {
            onCameraPrepared();
            preparedToPreview = true;
        }

    }

    @WorkerThread
    public final void onAfterStopPreview() {
        AccountSdkLog.a("After camera stop preview.");

        previewing = false;
        notifyPreviewStopped();
    }

    /**
     * Detaches the buffered frame callback before the camera stops preview.
     */
    @WorkerThread
    public final void onBeforeStopPreview() {
        AccountSdkLog.a("Before camera stop preview.");
        camera.setPreviewCallbackWithBuffer(null);
        notifyBeforeStopPreview();
    }

    /**
     * Runs after a delivered JPEG and also after a failed capture, so the ringer mode saved in
     * onBeforeTakePicture is restored in both cases.
     */
    @WorkerThread
    public final void onAfterTakePicture() {
        AccountSdkLog.a("After take picture.");

        // Restore the ringer mode saved before taking the picture.
        if (!silent && Build.VERSION.SDK_INT <= 23) {
            // Fetches the AudioManager by the audio service name; a null result skips the restore.
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            if (audioManager != null) {
                try {
                    // Writes only when the mode has changed: a saved NORMAL that is now SILENT
                    // goes back to NORMAL.
                    if (audioManager.getRingerMode() != ringerMode) {
                        audioManager.setRingerMode(ringerMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        notifyPictureTaken();

    }

    /**
     * Stops any running focus so that no focus run overlaps the capture. Then, on API level 23 and
     * below and only when not silent, it saves the ringer mode and switches to silent.
     */
    @WorkerThread
    public final void onBeforeTakePicture() {
        AccountSdkLog.a("Before take picture.");

        cancelPendingAutoFocus();

        if (!silent && Build.VERSION.SDK_INT <= 23) {
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            if (audioManager != null) {
                try {
                    ringerMode = audioManager.getRingerMode();
                    // SILENT and VIBRATE are left as they are; NORMAL is saved and replaced by
                    // SILENT until onAfterTakePicture. Any exception is printed and the capture
                    // goes on.
                    if (ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        notifyBeforeTakePicture();
    }

    @Override
    public boolean isCameraOpen() {
        return camera != null;
    }

    /**
     * Cancels focus and turns the flash off on the calling thread, then releases the camera on the
     * camera thread. The flash change passes useNow false, so the descriptor records OFF but no
     * flash-mode dispatch is sent. Nothing changes when OFF is unsupported or already current.
     */
    @Override
    public void closeCamera() {
        if (camera == null) {
            AccountSdkLog.b("You must open camera before close it.");
            return;
        }

        if (autoFocusing) {
            camera.cancelAutoFocus();
            onCancelAutoFocus();
        }

        if (ModeSupportChecker.isSupported(MTCamera.FlashMode.OFF, cameraInfo.getFlashModes())) {
            SettingsBuilderImpl settingsBuilder = createSettings();
            settingsBuilder.setFlashModeInternal(MTCamera.FlashMode.OFF, false);
            settingsBuilder.apply();
        }

        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                // If release throws, CLOSE_CAMERA_ERROR is reported and onCameraClosed does not
                // run, so the close lock stays closed.
                if (camera != null) {
                    try {
                        camera.release();
                        onCameraClosed();
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyError(MTCamera.CameraError.CLOSE_CAMERA_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Captures one JPEG on the camera thread. It silences the ringer if needed, writes
     * surfaceOrientation as the picture rotation, records the start time and calls takePicture
     * with no raw callback and PictureListener for the JPEG.
     */
    @Override
    public void takePicture2(final int surfaceOrientation, final boolean needWaterMark, final boolean needMute) {
        if (!previewing) {
            AccountSdkLog.b("You must start preview before take picture.");
        } else {
            runOnCameraThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        silent = needMute;
                        onBeforeTakePicture();

                        Camera.Parameters parameters = getCameraParameters();
                        if (parameters != null) {
                            parameters.setRotation(surfaceOrientation);
                            // The descriptor records the rotation even if applying it fails; in
                            // that case the failure is logged and the capture still goes ahead.
                            cameraInfo.setRotation(surfaceOrientation);
                            if (!applyCameraParameters(parameters)) {
                                AccountSdkLog.b("Failed to set picture rotation before take picture.");
                            } else {
                                AccountSdkLog.a("Set picture rotation: " + surfaceOrientation);
                            }
                        } else {
                            AccountSdkLog.b("Failed to set picture rotation for camera parameters is null.");
                        }

                        takePictureTime = System.currentTimeMillis();

                        // A shutter callback, which forwards to notifyShutter, is registered only
                        // when needMute is true; otherwise null is passed.
                        camera.takePicture(needMute ? new ShutterListener() : null, null, new PictureListener());
                    } catch (Exception e) {
                        e.printStackTrace();
                        AccountSdkLog.b("Failed to take picture: " + e.getMessage());
                        // A failed capture still runs onAfterTakePicture so that the saved ringer
                        // mode is restored.
                        onTakePictureFailed();
                        onAfterTakePicture();
                    }
                }
            });
        }
    }


    /**
     * Attaching a new holder marks the surface ready and may fire the prepared notice. Passing the
     * holder already attached does nothing. Passing null clears the holder and both readiness
     * flags, so a later surface has to go through preparation again.
     */
    @MainThread
    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        if (camera == null) {
            AccountSdkLog.b("You must open camera before set surface.");
            return;
        }

        if (holder != null && holder != this.surfaceHolder) {
            try {
                AccountSdkLog.a("Set camera preview surface.");

                camera.setPreviewDisplay(holder);
                this.surfaceHolder = holder;
                surfaceReady = true;
                startPreviewIfReady();

            } catch (Exception e) {
                e.printStackTrace();

                AccountSdkLog.b("Failed to set preview surface holder.");
                notifyError(MTCamera.CameraError.SET_SURFACE_ERROR);
            }
        } else if (holder == null) {
            this.surfaceHolder = null;
            surfaceReady = false;
            preparedToPreview = false;
        }
    }

    /**
     * Same rules as setSurfaceHolder, for a SurfaceTexture. Both setters share surfaceReady, so
     * attaching either one counts as a ready surface.
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture texture) {
        if (camera == null) {
            AccountSdkLog.b("You must open camera before set surface.");
            return;
        }

        if (texture != null && texture != this.surfaceTexture) {
            try {
                AccountSdkLog.a("Set camera preview surface.");

                camera.setPreviewTexture(texture);
                this.surfaceTexture = texture;
                surfaceReady = true;
                startPreviewIfReady();

            } catch (Exception e) {
                e.printStackTrace();

                AccountSdkLog.b("Failed to set preview surface texture.");
                notifyError(MTCamera.CameraError.SET_SURFACE_ERROR);
            }
        } else if (texture == null) {
            AccountSdkLog.a("Clear camera preview surface.");

            this.surfaceTexture = null;
            surfaceReady = false;
            preparedToPreview = false;
        }
    }

    /**
     * Needs an open camera, an attached surface and an applied preview size, checked on the
     * calling thread. The camera thread then queues buffers, starts preview and sets previewing.
     * Any exception reports START_PREVIEW_ERROR and leaves previewing unchanged.
     */
    @Override
    public void startPreview2() {
        if (camera == null) {
            AccountSdkLog.b("You must open camera before start preview.");
            return;
        }
        if (!surfaceReady) {
            AccountSdkLog.b("You must set surface before start preview.");
            return;
        }

        if (!previewSizeSet) {
            AccountSdkLog.b("You must set preview size before start preview.");
            return;
        }

        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onBeforeStartPreview();
                    camera.startPreview();
                    AccountSdkLog.a("Start preview.");
                    onAfterStartPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    AccountSdkLog.b("Failed to start preview.");
                    notifyError(MTCamera.CameraError.START_PREVIEW_ERROR);
                }

            }
        });
    }

    /**
     * Runs only while previewing. The callback is detached before stopPreview, and previewing
     * becomes false only if stopPreview did not throw.
     */
    @Override
    public void stopPreview2() {
        if (!previewing) {
            AccountSdkLog.b("You must start preview before stop preview.");
        } else {
            runOnCameraThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onBeforeStopPreview();
                        camera.stopPreview();
                        AccountSdkLog.a("Stop preview.");
                        onAfterStopPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AccountSdkLog.b("Failed to stop preview: " + e.getMessage());
                        notifyError(MTCamera.CameraError.STOP_PREVIEW_ERROR);
                    }
                }
            });
        }
    }

    /**
     * Each call returns a new builder whose fields all start unset.
     */
    @Override
    public SettingsBuilderImpl createSettings() {
        return new SettingsBuilderImpl();
    }

    /**
     * Uses the loop index as the camera id, which openCamera later parses back. A camera facing
     * neither FRONT nor BACK goes only into the full list. An exception part-way keeps the cameras
     * added so far and reports FAILED_TO_GET_CAMERA_INFO.
     */
    public final void initCameraInfos() {
        try {
            int cameraNum = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraNum; i++) {
                Camera.CameraInfo infoLegacy = new Camera.CameraInfo();
                Camera.getCameraInfo(i, infoLegacy);

                CameraInfoImpl impl = new CameraInfoImpl(i, infoLegacy);
                addCameraInfo(impl);
                if (impl.getFacing() == MTCamera.Facing.FRONT) {
                    addFrontCameraInfo(impl);
                } else if (impl.getFacing() == MTCamera.Facing.BACK) {
                    addBackCameraInfo(impl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(MTCamera.CameraError.FAILED_TO_GET_CAMERA_INFO);
        }
    }

    /**
     * Each successful read also refreshes the descriptor with the camera's current parameters.
     * Returns null when there is no camera or when reading or storing the parameters throws.
     */
    @Nullable
    public Camera.Parameters getCameraParameters() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                cameraInfo.setParameters(parameters);
                return parameters;
            } catch (Exception e) {
                e.printStackTrace();
                AccountSdkLog.b("Failed to get camera parameters for " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns false when the camera or the parameters are null, and when setParameters throws, for
     * example on a value the device rejects. The exception is printed, not rethrown.
     */
    public final boolean applyCameraParameters(Camera.Parameters parameters) {
        if (camera != null && parameters != null) {
            try {
                camera.setParameters(parameters);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Shares the static lock; an open() call made through it also lets a waiting
     * openCameraWithTimeout proceed.
     */
    public static ConditionVariable getCloseLock() {
        return sCloseLock;
    }

    public class ShutterListener implements Camera.ShutterCallback {
        public ShutterListener() {
        }

        @Override
        public void onShutter() {
            notifyShutter();
        }
    }

    /**
     * Hands each frame to onPreviewFrame2, then re-queues the same array so the three buffers from
     * onBeforeStartPreview keep circulating. Listeners must copy any data they keep, because a
     * later frame refills the array.
     */
    public class PreviewFrameListener implements Camera.PreviewCallback {
        public PreviewFrameListener() {
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            onPreviewFrame2(data);
            camera.addCallbackBuffer(data);
        }
    }

    /**
     * Logs the capture time, for example a takePictureTime of 1000 and an arrival at 1450 gives
     * 450 ms. It then dispatches the JPEG and restores the ringer.
     */
    public class PictureListener implements Camera.PictureCallback {
        public PictureListener() {
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            long timeCost = System.currentTimeMillis() - takePictureTime;
            AccountSdkLog.a("It takes " + timeCost + "ms to take picture(" + cameraInfo.getPictureSize() + ").");

            onJpegPictureTaken(data);
            onAfterTakePicture();
        }
    }

    /**
     * Collects setting changes and writes them to the camera in one setParameters call when apply
     * runs. -1 and null mark a setting as not requested, and the mode and size setters leave a
     * value unset when it equals the descriptor's current one, so apply skips it.
     */
    public class SettingsBuilderImpl implements CameraController.CameraSettingsBuilder {
        public MTCamera.FlashMode flashMode = null;
        public MTCamera.FocusMode focusMode = null;
        public MTCamera.PreviewSize previewSize = null;
        public MTCamera.PictureSize pictureSize = null;
        public int zoom = -1;
        public int previewFps = -1;
        public int[] previewFpsRange = null;
        public int exposureCompensation = -1;
        public Boolean oisEnabled = null;
        public int beautyLevel = -1;
        /**
         * When false, apply records the flash mode in the descriptor but does not dispatch it.
         */
        public boolean flashApplyNow;
        public Boolean videoStabilization = null;
        public int rotation = -1;
        public Boolean autoExposureLock = null;

        public SettingsBuilderImpl() {
        }

        @Override
        public SettingsBuilderImpl setFlashMode(MTCamera.FlashMode mode) {
            return this.setFlashModeInternal(mode, true);
        }

        /**
         * A mode that is unsupported or equal to the current one leaves flashMode null, so apply
         * neither writes nor reports it. A new mode is stored together with useNow.
         */
        public final SettingsBuilderImpl setFlashModeInternal(MTCamera.FlashMode mode, boolean useNow) {
            if (camera == null) {
                AccountSdkLog.b("You must open camera before set flash mode.");
                return this;
            } else {
                CameraInfoImpl cameraInfo = CameraController2.this.cameraInfo;
                if (!ModeSupportChecker.isSupported(mode, cameraInfo.getFlashModes())) {
                    AccountSdkLog.e("Flash mode [" + mode + "] is not supported.");
                    return this;
                } else {
                    MTCamera.FlashMode currentFlashMode = cameraInfo.getFlashMode();
                    if (currentFlashMode == null || !currentFlashMode.equals(mode)) {
                        this.flashMode = mode;
                        this.flashApplyNow = useNow;
                    }

                    return this;
                }
            }
        }

        @Override
        public SettingsBuilderImpl setFocusMode(MTCamera.FocusMode mode) {
            if (camera == null) {
                AccountSdkLog.b("You must open camera before set focus mode.");
                return this;
            }
            CameraInfoImpl info = CameraController2.this.cameraInfo;
            if (!ModeSupportChecker.isSupported(mode, info.getFocusModes())) {
                AccountSdkLog.e("Focus mode [" + mode + "] is not supported.");
                return this;
            }
            // A running focus is cancelled as soon as a supported mode is requested, even when
            // that mode equals the current one and nothing is recorded.
            if (autoFocusing) {
                camera.cancelAutoFocus();
                onCancelAutoFocus();
            }
            MTCamera.FocusMode focusMode = info.getFocusMode();
            if (focusMode == null || !focusMode.equals(mode)) {
                this.focusMode = mode;
            }
            return this;
        }

        @Override
        public SettingsBuilderImpl setPreviewSize(MTCamera.PreviewSize size) {
            if (size == null) {
                AccountSdkLog.b("Preview size must not be null on set preview size.");
                return this;
            }

            if (camera == null) {
                AccountSdkLog.b("You must open camera before set preview size.");
                return this;
            }
            MTCamera.Size currentSize = cameraInfo.getPreviewSize();
            // A size equal to the current preview size is not recorded, so apply neither rewrites
            // it nor sets previewSizeSet again.
            if (currentSize == null || !currentSize.equals(size)) {
                this.previewSize = size;
            }
            return this;
        }

        @Override
        public SettingsBuilderImpl setPictureSize(MTCamera.PictureSize size) {
            if (camera == null) {
                AccountSdkLog.b("You must open camera before set picture size.");
                return this;
            }
            if (size == null) {
                AccountSdkLog.b("Picture size must not be null.");
                return this;
            }

            MTCamera.Size currentSize = cameraInfo.getPictureSize();
            // Same rule for the picture size; only a new size is written, and writing it also sets
            // JPEG output in applyToParameters.
            if (currentSize == null || !currentSize.equals(size)) {
                this.pictureSize = size;
            }
            return this;
        }

        /**
         * This setter and the next three store their value with no open-camera or support check;
         * an invalid value shows up only as a failed apply.
         */
        @Override
        public SettingsBuilderImpl setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        @Override
        public SettingsBuilderImpl setZoom(int zoom) {
            this.zoom = zoom;
            return this;
        }

        @Override
        public SettingsBuilderImpl setExposureCompensation(int value) {
            this.exposureCompensation = value;
            return this;
        }

        @Override
        public SettingsBuilderImpl setAutoExposureLock(boolean locked) {
            this.autoExposureLock = locked;
            return this;
        }

        /**
         * fps is in frames per second; applyToParameters converts it to the range units the camera
         * uses.
         */
        @Override
        public SettingsBuilderImpl setPreviewFps(int fps) {
            if (camera == null) {
                AccountSdkLog.b("You must open camera before setPreviewFps.");
                return this;
            }
            this.previewFps = fps;
            return this;
        }

        /**
         * Pushes the pending settings in one write. On success it copies each one into the
         * descriptor and dispatches it. On failure the descriptor's flash, focus, size and zoom
         * values stay as they were, each pending value is logged and INIT_CAMERA_PARAMETERS_ERROR
         * is reported.
         */
        @Override
        public boolean apply() {
            boolean success = applyToParameters();
            CameraInfoImpl cameraInfo = CameraController2.this.cameraInfo;
            if (success) {
                // With no descriptor, a successful apply updates nothing locally.
                if (cameraInfo != null) {
                    if (this.flashMode != null) {
                        cameraInfo.setFlashMode(this.flashMode);
                        if (this.flashApplyNow) {
                            dispatchFlashMode(this.flashMode);
                        }
                        AccountSdkLog.a("Set flash mode: " + this.flashMode);
                    }

                    if (this.focusMode != null) {
                        cameraInfo.setFocusMode(this.focusMode);
                        dispatchFocusMode(this.focusMode);
                        AccountSdkLog.a("Set focus mode: " + this.focusMode);
                    }

                    if (this.previewSize != null) {
                        cameraInfo.setPreviewSize(this.previewSize);
                        // An applied preview size is one half of the prepared condition; if a
                        // surface is already attached, onCameraPrepared fires here, before the
                        // size is dispatched.
                        previewSizeSet = true;
                        startPreviewIfReady();
                        dispatchPreviewSize(this.previewSize);
                        AccountSdkLog.a("Set preview size: " + this.previewSize);
                    }

                    if (this.pictureSize != null) {
                        cameraInfo.setPictureSize(this.pictureSize);
                        dispatchPictureSize(this.pictureSize);
                        AccountSdkLog.a("Set picture size: " + this.pictureSize);
                    }

                    if (this.zoom != -1) {
                        cameraInfo.setZoom(this.zoom);
                        AccountSdkLog.a("Set zoom value: " + this.zoom);
                    }

                    if (this.previewFps != -1) {
                        AccountSdkLog.a("Set preview fps: " + this.previewFps);
                    }

                    if (this.exposureCompensation != -1) {
                        AccountSdkLog.a("Set exposure value: " + this.exposureCompensation);
                    }
                    if (this.videoStabilization != null) {
                        AccountSdkLog.a("Set video stabilization: " + this.videoStabilization);
                    }
                }
            } else {
                if (this.flashMode != null) {
                    AccountSdkLog.b("Failed to set flash mode: " + this.flashMode);
                }
                if (this.focusMode != null) {
                    AccountSdkLog.b("Failed to set focus mode: " + this.focusMode);
                }
                if (this.previewSize != null) {
                    AccountSdkLog.b("Failed to set preview size: " + this.previewSize);
                }
                if (this.pictureSize != null) {
                    AccountSdkLog.b("Failed to set picture size: " + this.pictureSize);
                }
                if (this.zoom != -1) {
                    AccountSdkLog.b("Failed to set zoom value: " + this.zoom);
                }
                if (this.previewFps != -1) {
                    AccountSdkLog.b("Failed to set preview fps: " + this.previewFps);
                }
                if (this.exposureCompensation != -1) {
                    AccountSdkLog.b("Failed to set exposure value: " + this.exposureCompensation);
                }
                if (this.videoStabilization != null) {
                    AccountSdkLog.b("Failed Set video stabilization: " + this.videoStabilization);
                }
                notifyError(MTCamera.CameraError.INIT_CAMERA_PARAMETERS_ERROR);
            }

            return success;
        }

        /**
         * Takes effect only when Build.MANUFACTURER matches the fixed string below, ignoring case,
         * and only for a camera not facing BACK. Otherwise oisEnabled stays null and apply writes
         * nothing for it.
         */
        @Override
        public CameraController.CameraSettingsBuilder setOisEnabled(boolean enable) {
            if (camera == null) {
                AccountSdkLog.b("You must open camera before setMeiosOisEnabled.");
                return this;
            }
            CameraInfoImpl info = CameraController2.this.cameraInfo;
            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }
            MTCamera.Facing facing = info.getFacing();
            if (facing != MTCamera.Facing.BACK) {
                this.oisEnabled = enable;
            }
            return this;
        }

        /**
         * Uses the same manufacturer check. Negative levels are ignored, so the -1 unset marker
         * cannot be passed in.
         */
        @Override
        public CameraController.CameraSettingsBuilder setBeautyLevel(int level) {
            if (camera == null) {
                AccountSdkLog.b("You must open camera before setMeiosBeautyLevel.");
                return this;
            }
            String MANUFACTURER = Build.MANUFACTURER;
            if (!"Meitu".equalsIgnoreCase(MANUFACTURER)) {
                return this;
            }
            if (level < 0) {
                return this;
            }
            this.beautyLevel = level;
            return this;
        }


        /**
         * Reads fresh parameters, overlays each requested setting and writes them back through
         * applyCameraParameters. Returns false when the parameters cannot be read or the write
         * fails.
         */
        public final boolean applyToParameters() {
            Camera.Parameters parameters = getCameraParameters();
            if (parameters != null) {
                if (this.flashMode != null) {
                    parameters.setFlashMode(FlashModeMapper.flashModeName(this.flashMode));
                }

                if (this.focusMode != null) {
                    parameters.setFocusMode(FocusModeMapper.formatFocusMode(this.focusMode));
                }

                if (this.pictureSize != null) {
                    parameters.setPictureSize(this.pictureSize.width, this.pictureSize.height);
                    parameters.setPictureFormat(ImageFormat.JPEG);
                }

                if (this.previewSize != null) {
                    parameters.setPreviewSize(this.previewSize.width, this.previewSize.height);
                }

                if (this.zoom != -1) {
                    parameters.setZoom(this.zoom);
                }

                // Use a fixed fps range that matches the requested preview fps.
                if (this.previewFps != -1) {
                    // Only a fixed range whose two ends both equal fps × 1000 is used: 30 fps
                    // matches {30000, 30000} but not {15000, 30000}. With no match, the range is
                    // left as it is.
                    List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
                    if (supportedPreviewFpsRange != null && !supportedPreviewFpsRange.isEmpty()) {
                        for (int[] range : supportedPreviewFpsRange) {
                            if ((range[0] == range[1] && range[0] == this.previewFps * 1000)) {
                                parameters.setPreviewFpsRange(range[0], range[1]);
                                break;
                            }
                        }
                    }
                }

                if (this.exposureCompensation != -1) {
                    parameters.setExposureCompensation(this.exposureCompensation);
                }

                if (this.oisEnabled != null) {
                    // Vendor-specific key, written as 1 for on and 0 for off.
                    parameters.set("meitu-ois-onoff", this.oisEnabled ? 1 : 0);
                }

                // An explicit two-element range is applied after the fps match above, so it wins
                // when both are set.
                if (this.previewFpsRange != null && this.previewFpsRange.length == 2) {
                    parameters.setPreviewFpsRange(this.previewFpsRange[0], this.previewFpsRange[1]);
                }

                if (this.beautyLevel != -1) {
                    parameters.set("face-beauty", this.beautyLevel);
                }
                if (this.videoStabilization != null) {
                    parameters.setVideoStabilization(this.videoStabilization);
                }
                if (this.rotation != -1) {
                    parameters.setRotation(this.rotation);
                }
                // The lock is written only when the device reports support, so an unsupported
                // request is dropped without failing apply.
                if (this.autoExposureLock != null && parameters.isAutoExposureLockSupported()) {
                    parameters.setAutoExposureLock(this.autoExposureLock);
                }
                return applyCameraParameters(parameters);
            } else {
                return false;
            }
        }
    }
}
