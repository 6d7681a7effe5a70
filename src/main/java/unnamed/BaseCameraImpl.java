/*
 * Drives a device camera through the android.hardware.Camera API. Open, close, start-preview and
 * stop-preview work is posted to a camera thread with runOnCameraThread, while the guard checks
 * run on the calling thread. A static ConditionVariable allows one camera to be owned at a time: a
 * timed open waits for it and closes it, and it opens again when the camera is released or an open
 * fails. Preview starts only when a surface is set, a preview size has been committed by
 * CameraSettings.commitSettings, and the camera is not yet prepared. Frames pass through three
 * reusable buffers to PreviewFrameForwarder, which forwards each frame and hands its buffer back.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.basecamera.d;

import java.util.List;

/**
 * 基于 android.hardware.Camera 的相机实现
 */
public class BaseCameraImpl extends BaseCamera implements CameraApi.CameraPreviewControl {

    private static final String LOG_TAG = "BaseCameraImpl";

    /**
     * Static, so it is shared by every instance. It starts open, which lets the first timed open
     * proceed without waiting; it is closed while a camera is held and opened again in
     * resetCameraState and releaseAfterOpenError.
     */
    public static final ConditionVariable cameraCloseCondition = new ConditionVariable(true);

    public CameraFeatures defaultListener = new CameraFeatures() {
    };
    /**
     * Volatile because it is written on the camera thread and read on the caller's thread by the
     * guard checks and isCameraOpened.
     */
    public volatile Camera camera;
    /**
     * Guards getCameraParameters, applyToParameters and the post-commit updates in commitSettings.
     * The nesting works because Java monitors are reentrant on the same thread.
     */
    public final Object cameraLock = new Object();
    /**
     * Serialises listener add/remove with turning the buffered preview callback on and off, so a
     * listener change cannot interleave with buffer setup.
     */
    public final Object previewFrameLock = new Object();

    /**
     * Together with previewSizeSet and cameraPrepared, this is the gate checked by
     * tryStartPreviewInternal; all three are cleared in resetCameraState.
     */
    public boolean surfaceSet;
    public boolean previewSizeSet;
    public boolean cameraPrepared;
    public SurfaceHolder surfaceHolder;
    public SurfaceTexture surfaceTexture;

    public boolean previewing;
    public boolean autoFocusing;

    /**
     * Set once the buffered callback is installed, so repeated calls to tryOpenPreviewCallback do
     * not queue more buffers; onBeforeStartPreview and onAfterStopPreview clear it.
     */
    public volatile boolean previewCallbackAdded;

    public BaseCameraImpl(Context context) {
        // Fills the camera list at construction, so it is available before any camera is opened.
        initCameraInfo();
    }

    public static ConditionVariable getCameraCloseCondition() {
        return cameraCloseCondition;
    }

    @Override
    public int getCameraApi() {
        return 1;
    }

    @Nullable
    public Camera.Parameters getCameraParameters() {
        // Holding cameraLock keeps a concurrent applyToParameters from reading parameters while
        // they are being replaced. Returns null when no camera is open or when getParameters
        // throws, so callers must null-check.
        synchronized (cameraLock) {
            if (camera != null) {
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    d cameraInfo = getCameraInfo();
                    // Passes the fresh parameters to the opened camera's info object before
                    // returning them.
                    cameraInfo.a(parameters);
                    return parameters;
                } catch (Exception e) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.i(LOG_TAG, "Failed to get camera parameters for " + e.getMessage(), e);
                    }
                    return null;
                }
            }
            return null;
        }
    }

    public CameraSettings newSettings() {
        return new CameraSettings();
    }

    @Override
    public void addPreviewFrameListener(CameraApi.PreviewFrameListener listener) {
        synchronized (previewFrameLock) {
            if (AudioLog.isEnabled()) {
                AudioLog.i(LOG_TAG, "addOnPreviewFrameListener");
            }

            super.addPreviewFrameListener(listener);

        }
    }

    /**
     * 设置预览监听回调
     */
    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void tryOpenPreviewCallback() {
        synchronized (previewFrameLock) {
            long timeStart = System.currentTimeMillis();
            // If listeners exist and no callback is installed yet, three buffers are queued and
            // the forwarder is registered. If there are no listeners, the callback is detached
            // instead.
            boolean bHasOnPreviewFrameListener = hasPreviewFrameListeners();
            if (AudioLog.isEnabled()) {
                AudioLog.i(LOG_TAG, "tryOpenPreviewCallbackWithBuffer hasOnPreviewFrameListener:" + bHasOnPreviewFrameListener + " mIsAddOnPreviewCallback:" + previewCallbackAdded);
            }
            if (bHasOnPreviewFrameListener) {
                // Early return keeps buffers from piling up. onBeforeStartPreview clears this flag
                // first, so every preview start queues a fresh set.
                if (previewCallbackAdded) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.i(LOG_TAG, "tryOpenPreviewCallbackWithBuffer mIsAddOnPreviewCallback was true");
                    }
                    return;
                }

                final Camera.Parameters parameters = getCameraParameters();
                if (parameters != null) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.i(LOG_TAG, "addOnPreviewFrameListener");
                    }

                    final MTCamera.k previewSize = cameraInfo.f();

                    int PREVIEW_WIDTH = previewSize.a;
                    int PREVIEW_HEIGHT = previewSize.b;
                    int PREVIEW_FORMAT;

                    PREVIEW_FORMAT = parameters.getPreviewFormat();

                    PixelFormat pixel = new PixelFormat();
                    PixelFormat.getPixelFormatInfo(PREVIEW_FORMAT, pixel);
                    int matrixX = PREVIEW_WIDTH * PREVIEW_HEIGHT;
                    // Buffer size in bytes is pixels times bits per pixel divided by 8. For a
                    // 1280x720 preview in a format that reports 12 bits per pixel, 921600 * 12 / 8
                    // gives 1382400 bytes.
                    int bufferSize = matrixX * pixel.bitsPerPixel / 8;

                    // Three buffers let the camera fill one while others are still being
                    // processed. PreviewFrameForwarder returns each buffer after use, so the count
                    // stays at three.
                    for (int i = 0; i < 3; ++i) {
                        camera.addCallbackBuffer(new byte[bufferSize]);
                    }
                    camera.setPreviewCallbackWithBuffer(new PreviewFrameForwarder());
                    previewCallbackAdded = true;
                } else {
                    if (AudioLog.isEnabled()) {
                        AudioLog.w(LOG_TAG, "Failed to set preview buffer and listener for camera parameters is null.");
                    }
                }
                if (AudioLog.isEnabled()) {
                    AudioLog.i(LOG_TAG, "tryOpenPreviewCallbackWithBuffer cost time:" + (System.currentTimeMillis() - timeStart));
                }
            } else {
                if (AudioLog.isEnabled()) {
                    AudioLog.i(LOG_TAG, "it's not need to set preview buffer , hasOnPreviewFrameListener is null");
                }
                // Detaching with null stops frame delivery when nobody is listening.
                camera.setPreviewCallbackWithBuffer(null);
                previewCallbackAdded = false;
            }
        }
    }

    @Override
    public boolean removePreviewFrameListener(CameraApi.PreviewFrameListener listener) {
        synchronized (previewFrameLock) {
            if (AudioLog.isEnabled()) {
                AudioLog.i(LOG_TAG, "removeOnPreviewFrameListener");
            }

            return super.removePreviewFrameListener(listener);
        }
    }

    /**
     * Clears the preview callback when no preview frame listener is left.
     */
    @Override
    public void tryClosePreviewCallback() {
        synchronized (previewFrameLock) {
            // The callback is removed only after the last listener is gone. Otherwise it stays
            // installed for the remaining listeners.
            if (!hasPreviewFrameListeners()) {
                if (AudioLog.isEnabled()) {
                    AudioLog.i(LOG_TAG, "tryClosePreviewCallbackWithBuffer");
                }
                camera.setPreviewCallbackWithBuffer(null);
                previewCallbackAdded = false;
            } else {
                if (AudioLog.isEnabled()) {
                    AudioLog.i(LOG_TAG, "tryClosePreviewCallbackWithBuffer failed, it also has other preview frame listeners");
                }
            }
        }
    }

    /**
     * 处理预览数据
     */
    @WorkerThread
    public final void processPreviewFrame(byte[] data) {
        // Runs on the thread that delivers preview frames. When no camera info or size is
        // available, the frame is dropped with a warning instead of being forwarded.
        MTCamera.e cameraInfo = getCameraInfo();
        MTCamera.k previewSize = cameraInfo == null ? null : cameraInfo.f();

        if (previewSize != null) {
            notifyPreviewFrame(data, previewSize.a, previewSize.b);
        } else {
            AudioLog.w(LOG_TAG, "onPreviewFrame previewSize is null!! un call onPreviewFrame");
        }
    }

    @Override
    public void cancelAutoFocus() {
        if (AudioLog.isEnabled()) {
            AudioLog.i(LOG_TAG, "Cancel auto focus.");
        }
        // Clears the flag before doCancelAutoFocus so that cancelAutoFocusIfNeeded does not run a
        // second cancel.
        autoFocusing = false;
        doCancelAutoFocus();
    }

    @Override
    public void setVideoRotation(int rotation) {
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        // Returns early when no camera is open. If the camera call throws, the error is only
        // logged and the cached orientation in the camera info stays unchanged.
        if (camera == null) {
            if (AudioLog.isEnabled()) {
                AudioLog.w(LOG_TAG, "You must open camera before set display orientation.");
            }
            return;
        }
        d cameraInfo = getCameraInfo();
        assert cameraInfo != null : "Opened camera info must not be null on set display orientation.";

        try {
            camera.setDisplayOrientation(orientation);
            // Reached only after the hardware call succeeds, so the stored orientation matches
            // what the camera accepted.
            cameraInfo.b(orientation);
        } catch (Exception e) {
            if (AudioLog.isEnabled()) {
                AudioLog.i(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void setDisplayRotation(int rotation) {
        if (camera == null) {
            if (AudioLog.isEnabled()) {
                AudioLog.w(LOG_TAG, "You must open camera before set display rotation.");
            }
            return;
        }
        d cameraInfo = getCameraInfo();
        assert cameraInfo != null : "Opened camera info must not be null on set display rotation.";

        // Only the camera info is updated here; the camera itself gets no call.
        cameraInfo.c(rotation);
    }

    @Override
    public void closeCamera() {
        if (camera == null) {
            if (AudioLog.isEnabled()) {
                AudioLog.w(LOG_TAG, "You must open camera before close it.");
            }
            return;
        }

        // Any autofocus in progress is cancelled before release.
        cancelAutoFocusIfNeeded();

        // If the recorded flash mode is torch and the camera supports "off", the flash is switched
        // off before release. Passing false as the second argument means no flash-mode
        // notification is sent.
        if ("torch".equals(cameraInfo.d())) {
            // Try turn off flash light.
            if (SupportChecker.isSupported("off", cameraInfo.m())) {
                CameraSettings settings = newSettings();
                settings.setFlashModeInternal("off", false);
                settings.commitSettings();
            }
        }

        // The release runs on the camera thread. resetCameraState runs only when release succeeds,
        // so on failure the camera reference and flags stay as they were and an error is reported.
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    try {
                        camera.release();
                        resetCameraState();
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyError("CLOSE_CAMERA_ERROR");
                    }
                }
            }
        });
    }

    @MainThread
    @Override
    public void openCameraWithTimeout(String cameraId, final long timeout) {
        final String targetCameraId = cameraId;
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // Waits up to timeout ms for the previous camera to be released. On timeout, the
                // open is abandoned through releaseAfterOpenError, which reopens the condition and
                // reports the error.
                if (!getCameraCloseCondition().block(timeout)) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.w(LOG_TAG, "Open camera timeout.");
                    }
                    releaseAfterOpenError("OPEN_CAMERA_TIMEOUT");
                    return;
                }
                // Closing the condition claims ownership, so the next timed open waits until this
                // camera is released.
                getCameraCloseCondition().close();
                long costTime = System.currentTimeMillis() - start;
                if (costTime > 0 && AudioLog.isEnabled()) {
                    AudioLog.d(LOG_TAG, "It takes " + costTime + "ms to close previous camera.");
                }
                // openCamera posts a further task to the camera thread, so the open happens after
                // this task returns.
                openCamera(targetCameraId);
            }
        });
    }

    @MainThread
    public void openCamera(final String cameraId) {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Logical check.
                    if (camera != null) {
                        if (AudioLog.isEnabled()) {
                            AudioLog.w(LOG_TAG, "You must close current camera before open a new camera.");
                        }
                        return;
                    }

                    // Parameter check
                    if (TextUtils.isEmpty(cameraId)) {
                        if (AudioLog.isEnabled()) {
                            AudioLog.w(LOG_TAG, "Camera id must not be null or empty on open camera.");
                        }
                        return;
                    }

                    // Open camera.
                    cameraPrepared = false;
                    camera = Camera.open(Integer.parseInt(cameraId));
                    cameraInfo = createCameraInfo(cameraId);

                    // An open is accepted only when parameters can also be read. Otherwise the
                    // camera is released and OPEN_CAMERA_ERROR is reported.
                    if (camera == null || getCameraParameters() == null) {
                        if (AudioLog.isEnabled()) {
                            AudioLog.w(LOG_TAG, "Failed to open camera for camera parameters is null.");
                        }
                        releaseAfterOpenError("OPEN_CAMERA_ERROR");
                        return;
                    }

                    onCameraOpened(cameraId, camera);
                } catch (Exception e) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.i(LOG_TAG, "Failed to open camera for " + e.getMessage(), e);
                    }
                    releaseAfterOpenError("OPEN_CAMERA_ERROR");
                }
            }
        });
    }

    @Override
    public void startPreview() {
        // The three guards run on the calling thread before any work is posted. Preview needs an
        // open camera, a surface and a committed preview size.
        if (camera == null) {
            if (AudioLog.isEnabled()) {
                AudioLog.w(LOG_TAG, "You must open camera before start preview.");
            }
            return;
        }

        if (!surfaceSet) {
            if (AudioLog.isEnabled()) {
                AudioLog.w(LOG_TAG, "You must set surface before start preview.");
            }
            return;
        }

        if (!previewSizeSet) {
            if (AudioLog.isEnabled()) {
                AudioLog.w(LOG_TAG, "You must set preview size before start preview.");
            }
            return;
        }

        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Installs the frame callback and buffers before the hardware preview starts,
                    // so that no early frames are missed.
                    onBeforeStartPreview();

                    camera.startPreview();
                    if (AudioLog.isEnabled()) {
                        AudioLog.i(LOG_TAG, "Start preview.");
                    }

                    onAfterStartPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (AudioLog.isEnabled()) {
                        AudioLog.i(LOG_TAG, "Failed to start preview.", e);
                    }

                    notifyError("START_PREVIEW_ERROR");
                }
            }
        });
    }

    @Override
    public void stopPreview() {
        // Uses the previewing flag, which onAfterStartPreview sets. A stop requested before the
        // start task has run is therefore ignored.
        if (!previewing) {
            if (AudioLog.isEnabled()) {
                AudioLog.w(LOG_TAG, "You must start preview before stop preview.");
            }
            return;
        }

        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onBeforeStopPreview();

                    camera.stopPreview();
                    if (AudioLog.isEnabled()) {
                        AudioLog.i(LOG_TAG, "Stop preview.");
                    }

                    onAfterStopPreview();

                    // After stopping, the camera is prepared again when the surface has been
                    // cleared and the camera is not already prepared.
                    checkSurfaceAndPrepare();
                } catch (Exception e) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.i(LOG_TAG, "Failed to stop preview: " + e.getMessage(), e);
                    }
                    notifyError("STOP_PREVIEW_ERROR");
                }
            }
        });
    }

    @Override
    public boolean isCameraOpened() {
        return camera != null;
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder holder) {

        if (camera == null) {
            if (AudioLog.isEnabled()) {
                AudioLog.w(LOG_TAG, "You must open camera before set surface.");
            }
            return;
        }

        // Passing null clears the surface state so that preview cannot restart without a new
        // surface. Passing the same holder again does nothing, which avoids rebinding the camera.
        if (holder == null || holder == surfaceHolder) {
            if (holder == null) {
                this.surfaceHolder = null;
                surfaceSet = false;
                cameraPrepared = false;
            }
            return;
        }

        try {
            if (AudioLog.isEnabled()) {
                AudioLog.i(LOG_TAG, "Set camera preview surface.");
            }
            camera.setPreviewDisplay(holder);
            this.surfaceHolder = holder;
            surfaceSet = true;
            // If the preview size is already committed, binding the surface is the last step
            // needed, and preview may start here.
            tryStartPreviewInternal();
        } catch (Exception e) {
            if (AudioLog.isEnabled()) {
                AudioLog.i(LOG_TAG, "Failed to set preview surface holder.", e);
            }
            notifyError("SET_SURFACE_ERROR");
        }
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
        if (camera == null) {
            if (AudioLog.isEnabled()) {
                AudioLog.w(LOG_TAG, "You must open camera before set surface.");
            }
            return;
        }

        // Same rules as setPreviewDisplay: null clears the surface state, and the same texture
        // again is a no-op.
        if (texture == null || texture == surfaceTexture) {
            if (texture == null) {
                if (AudioLog.isEnabled()) {
                    AudioLog.i(LOG_TAG, "Clear camera preview surface.");
                }
                this.surfaceTexture = null;
                surfaceSet = false;
                cameraPrepared = false;
            }
            return;
        }

        try {
            if (AudioLog.isEnabled()) {
                AudioLog.i(LOG_TAG, "Set camera preview surface.");
            }
            camera.setPreviewTexture(texture);
            this.surfaceTexture = texture;
            surfaceSet = true;
            this.tryStartPreviewInternal();
        } catch (Exception e) {
            if (AudioLog.isEnabled()) {
                AudioLog.i(LOG_TAG, "Failed to set preview surface texture.", e);
            }
            notifyError("SET_SURFACE_ERROR");
        }
    }

    public final void onCameraOpened(String cameraId, Camera camera) {
        if (AudioLog.isEnabled()) {
            AudioLog.i(LOG_TAG, "Camera has been opened success.");
        }

        // Notify that the camera info is ready.
        onCameraInfoReady(cameraInfo);
    }

    public final void resetCameraState() {
        if (AudioLog.isEnabled()) {
            AudioLog.i(LOG_TAG, "On camera closed.");
        }
        camera = null;
        // The camera info is called before its reference is dropped, because getCameraInfo returns
        // null afterwards.
        getCameraInfo().n();
        cameraInfo = null;

        surfaceSet = false;
        previewSizeSet = false;
        cameraPrepared = false;
        autoFocusing = false;

        surfaceHolder = null;
        surfaceTexture = null;

        clearCameraState();
        // Reopening the shared condition last lets a waiting timed open go ahead only after all
        // state is reset.
        cameraCloseCondition.open();
    }

    public final void onBeforeStartPreview() {
        if (AudioLog.isEnabled()) {
            AudioLog.i(LOG_TAG, "Before camera start preview.");
        }
        //设置预览监听回调
        previewCallbackAdded = false;
        tryOpenPreviewCallback();
        prepareCallbacksBeforePreview();
    }

    public final void onAfterStartPreview() {
        if (AudioLog.isEnabled()) {
            AudioLog.i(LOG_TAG, "After camera start preview.");
        }
        previewing = true;
        prepareCallbacksAfterPreview();
    }

    public final void onBeforeStopPreview() {
        if (AudioLog.isEnabled()) {
            AudioLog.i(LOG_TAG, "Before camera stop preview.");
        }
        // The callback is detached before the hardware stop, so no frame is delivered into a
        // preview that is stopping.
        camera.setPreviewCallbackWithBuffer(null);

        notifyBeforeStopPreview();
    }

    public final void onAfterStopPreview() {
        if (AudioLog.isEnabled()) {
            AudioLog.i(LOG_TAG, "After camera stop preview.");
        }

        previewing = false;
        // Cleared so that the next start re-installs buffers; the buffers queued earlier belong to
        // the stopped session.
        previewCallbackAdded = false;

        notifyAfterStopPreview();
    }

    public final void tryStartPreviewInternal() {
        // Check surface and start preview if ready.
        if (previewSizeSet && surfaceSet && !cameraPrepared) {
            beginPreview();
            cameraPrepared = true;
        }
    }

    public final void checkSurfaceAndPrepare() {
        // Runs only when there is no surface and the camera is not prepared, which is the state
        // after the surface has been cleared.
        if (!surfaceSet && !cameraPrepared) {
            prepareCamera();
        }
    }

    public final void beginPreview() {
        if (AudioLog.isEnabled()) {
            AudioLog.i(LOG_TAG, "Camera is prepared to start preview.");
        }
        doStartPreview();
    }

    public final void prepareCamera() {
        if (AudioLog.isEnabled()) {
            AudioLog.i(LOG_TAG, "Camera is prepared to start preview.");
        }
        doPrepareCamera();
    }

    public final void releaseAfterOpenError(@NonNull String faultString) {
        if (AudioLog.isEnabled()) {
            AudioLog.d(LOG_TAG, "Failed to open camera.");
        }

        try {
            // Release errors are swallowed so that the condition is always reopened afterwards and
            // waiting opens are not blocked.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cameraCloseCondition.open();
        // The same fault string is sent through both notification paths.
        notifyCameraError(faultString);
        notifyError(faultString);
    }

    public final void cancelAutoFocusIfNeeded() {
        // The camera's autofocus is cancelled first, and then cancelAutoFocus clears the flag and
        // runs the subclass hook.
        if (autoFocusing) {
            camera.cancelAutoFocus();
            cancelAutoFocus();
        }
    }

    public final d getCameraInfo() {
        // The cast assumes the stored info was created as a d. The result is null when no camera
        // is open.
        return (d) cameraInfo;
    }

    public final void initCameraInfo() {
        try {
            int numOfCameras = Camera.getNumberOfCameras();
            if (AudioLog.isEnabled()) {
                AudioLog.i(LOG_TAG, "initCameraInfo numOfCameras:" + numOfCameras);
            }
            // Every camera index is registered. Only the first front-facing and the first
            // back-facing camera become the defaults, because of the hasFrontCamera and
            // hasBackCamera checks.
            for (int cameraId = 0; cameraId < numOfCameras; ++cameraId) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                d legacyCameraInfo = new d(cameraId, cameraInfo);
                addCameraInfo(legacyCameraInfo);

                if ("FRONT_FACING".equals(legacyCameraInfo.c()) && !hasFrontCamera()) {
                    addFrontCameraInfo(legacyCameraInfo);

                } else if ("BACK_FACING".equals(legacyCameraInfo.c()) && !hasBackCamera()) {
                    addBackCameraInfo(legacyCameraInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while listing cameras is reported once. Cameras registered before the
            // failure stay registered.
            notifyError("FAILED_TO_GET_CAMERA_INFO");
        }
    }

    /**
     * Collects parameter changes; {@link #commitSettings()} applies them to the camera.
     */
    public class CameraSettings implements CameraParams {

        /**
         * Each settings object starts with null or -1 in every field, and getSettings returns a
         * new one on each call. Only fields set on this object are written by applyToParameters.
         */
        public String flashMode = null;
        public boolean flashRequired;
        public String focusMode = null;
        public int[] previewFpsRange = null;
        public MTCamera.j previewSize = null;
        public MTCamera.h pictureSize = null;
        /**
         * -1 means the zoom is not set. Any other value is cast to int when applied.
         */
        public float zoom = -1.0F;
        public Integer exposureCompensation = null;

        public Boolean oisEnabled = null;
        public int[] previewFpsRangeExtra = null;

        /**
         * -1 means no beauty level; setMeiosBeautyLevel accepts only values of 0 or more.
         */
        public int beautyLevel = -1;

        /**
         * 防抖模式.
         */
        public Boolean videoStabilization = null;

        /**
         * ZSL.
         */
        public Boolean zslEnabled = null;

        /**
         * zsd.
         */
        public Boolean zsdEnabled = null;

        @Override
        public CameraParams setMeiosBeautyLevel(int level) {
            Camera camera = BaseCameraImpl.this.camera;
            if (camera == null) {
                if (AudioLog.isEnabled()) {
                    AudioLog.w(LOG_TAG, "You must open camera before setMeiosBeautyLevel.");
                }
                return this;
            }
            // The level is recorded only when Build.MANUFACTURER matches this string, ignoring
            // case. On other devices the call does nothing.
            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return this;
            }
            if (level < 0) {
                return this;
            }
            this.beautyLevel = level;
            return this;
        }

        @Override
        public CameraParams setPictureSize(MTCamera.h pictureSize) {
            Camera camera = BaseCameraImpl.this.camera;
            if (camera == null) {
                if (AudioLog.isEnabled()) {
                    AudioLog.w(LOG_TAG, "You must open camera before set picture size.");
                }
                return this;
            }

            if (pictureSize == null) {
                if (AudioLog.isEnabled()) {
                    AudioLog.w(LOG_TAG, "Picture size must not be null.");
                }
                return this;
            }
            d cameraInfo = BaseCameraImpl.this.getCameraInfo();
            assert cameraInfo != null : "Opened camera info must not be null on set picture size";

            MTCamera.k oldSize = cameraInfo.a();
            // The size is recorded only when it differs from the value cameraInfo.a() returns. An
            // equal size leaves the field null, so commitSettings neither applies it nor notifies.
            if (oldSize == null || !oldSize.equals(pictureSize)) {
                this.pictureSize = pictureSize;
            }
            return this;
        }

        @Override
        public CameraParams setPreviewSize(MTCamera.j previewSize) {
            if (previewSize == null) {
                if (AudioLog.isEnabled()) {
                    AudioLog.w(LOG_TAG, "Preview size must not be null on set preview size.");
                }
                return this;
            }

            // Check for parameters.
            if (BaseCameraImpl.this.camera == null) {
                if (AudioLog.isEnabled()) {
                    AudioLog.w(LOG_TAG, "You must open camera before set preview size.");
                }
                return this;
            }

            d cameraInfo = BaseCameraImpl.this.getCameraInfo();
            assert cameraInfo != null : "Opened camera info must not be null on set preview size.";

            MTCamera.k oldSize = cameraInfo.f();
            // An unchanged size is skipped. In that case commitSettings does not set
            // previewSizeSet, so preview is not started through this path.
            if (oldSize == null || !oldSize.equals(previewSize)) {
                this.previewSize = previewSize;
            }
            return this;
        }

        @Override
        public CameraParams setFlashMode(String flashMode) {
            setFlashModeInternal(flashMode, true);
            return this;
        }

        /**
         * The required flag decides whether commitSettings notifies listeners of the new flash
         * mode. setFlashMode passes true and closeCamera passes false.
         */
        public final CameraParams setFlashModeInternal(String flashMode, boolean required) {
            // Check flash mode first.
            if (BaseCameraImpl.this.camera == null) {
                if (AudioLog.isEnabled()) {
                    AudioLog.w(LOG_TAG, "You must open camera before set flash mode.");
                }
                return this;
            }

            d cameraInfo = BaseCameraImpl.this.getCameraInfo();
            assert cameraInfo != null : "Opened camera info must not be null on set flash mode.";

            // Modes that the camera does not list are dropped here with a debug log, so
            // applyToParameters never sends them to the camera.
            if (!SupportChecker.isSupported(flashMode, cameraInfo.m())) {
                if (AudioLog.isEnabled()) {
                    AudioLog.d(LOG_TAG, "Flash mode [" + flashMode + "] is not supported.");
                }
                return this;
            }

            String oldMode = cameraInfo.d();
            if (oldMode == null || !oldMode.equals(flashMode)) {
                this.flashMode = flashMode;
                this.flashRequired = required;
            }

            return this;
        }

        @Override
        public CameraParams setMeiosOisEnabled(boolean enabled) {
            if (BaseCameraImpl.this.camera == null) {
                if (AudioLog.isEnabled()) {
                    AudioLog.w(LOG_TAG, "You must open camera before setMeiosOisEnabled.");
                }
                return this;
            }

            d cameraInfo = BaseCameraImpl.this.getCameraInfo();
            assert cameraInfo != null : "Opened camera info must not be null on setMeiosOisEnabled";


            // OIS is recorded only on the matching manufacturer and only for a camera that is not
            // reported as BACK_FACING.
            if (!"Meitu".equalsIgnoreCase(Build.MANUFACTURER) || "BACK_FACING".equals(cameraInfo.c())) {
                return this;
            }

            this.oisEnabled = enabled;
            return this;
        }

        @Override
        public CameraParams setFocusMode(String focusMode) {
            if (BaseCameraImpl.this.camera == null) {
                if (AudioLog.isEnabled()) {
                    AudioLog.w(LOG_TAG, "You must open camera before set focus mode.");
                }
                return this;
            }

            d cameraInfo = BaseCameraImpl.this.getCameraInfo();
            assert cameraInfo != null : "Opened camera info must not be null on set focus mode.";
            if (!SupportChecker.isSupported(focusMode, cameraInfo.j())) {
                if (AudioLog.isEnabled()) {
                    AudioLog.d(LOG_TAG, "Focus mode [" + focusMode + "] is not supported.");
                }

                return this;
            }

            // Cancel auto focus state if needed.
            cancelAutoFocusIfNeeded();

            String oldMode = cameraInfo.l();
            if (oldMode == null || !oldMode.equals(focusMode)) {
                this.focusMode = focusMode;
            }

            return this;
        }

        @Override
        public CameraParams setPreviewFpsRange(int[] range) {
            Camera camera = BaseCameraImpl.this.camera;
            if (camera == null) {
                if (AudioLog.isEnabled()) {
                    AudioLog.w(LOG_TAG, "You must open camera before setPreviewFps.");
                }
                return this;
            }
            // No checks are made here. applyToParameters reads indexes 0 and 1, so the array must
            // have at least two entries.
            this.previewFpsRange = range;
            return this;
        }

        @Override
        public CameraParams setVideoStabilization(boolean enabled) {
            if (BaseCameraImpl.this.camera == null) {
                if (AudioLog.isEnabled()) {
                    AudioLog.w(LOG_TAG, "You must open camera before set video stabilization value.");
                }
                return this;
            }

            // Check VideoStabilization Supported.
            if (!BaseCameraImpl.this.getCameraInfo().i()) {
                return this;
            }

            videoStabilization = enabled;
            return this;
        }

        @Override
        public CameraParams setZslEnabled(Boolean enabled) {
            // No camera check is made here. Support is checked later, in applyToParameters,
            // against the camera's zsl keys.
            zslEnabled = enabled;
            return this;
        }

        @Override
        public CameraParams setZsdEnabled(Boolean enabled) {
            zsdEnabled = enabled;
            return this;
        }

        @Override
        public boolean commitSettings() {
            // The parameters are applied first. The camera info is updated and listeners are
            // notified only when setParameters succeeded; on failure, each pending field is logged
            // and one INIT_CAMERA_PARAMETERS_ERROR is reported.
            boolean success = applyToParameters();
            d cameraInfo = getCameraInfo();

            if (success) {
                // Update notify listeners.
                synchronized (cameraLock) {
                    if (cameraInfo != null) {

                        if (null != flashMode) {
                            cameraInfo.a(flashMode);
                            if (flashRequired) {
                                notifyFlashMode(flashMode);
                            }
                            if (AudioLog.isEnabled()) {
                                AudioLog.i(LOG_TAG, "Set flash mode: " + flashMode);
                            }
                        }

                        if (null != focusMode) {
                            cameraInfo.b(focusMode);
                            notifyFocusMode(focusMode);
                            if (AudioLog.isEnabled()) {
                                AudioLog.i(LOG_TAG, "Set focus mode: " + focusMode);
                            }
                        }

                        if (null != previewSize) {
                            cameraInfo.a(previewSize);

                            // Try start preview.
                            previewSizeSet = true;
                            tryStartPreviewInternal();

                            notifyPreviewSize(previewSize);
                            if (AudioLog.isEnabled()) {
                                AudioLog.i(LOG_TAG, "Set preview size: " + previewSize);
                            }
                        }

                        if (null != pictureSize) {
                            cameraInfo.a(pictureSize);

                            notifyPictureSize(pictureSize);
                            if (AudioLog.isEnabled()) {
                                AudioLog.i(LOG_TAG, "Set picture size: " + pictureSize);
                            }
                        }

                        // -1 is the sentinel for no zoom change.
                        if (-1 != zoom) {
                            cameraInfo.a(zoom);
                            if (AudioLog.isEnabled()) {
                                AudioLog.i(LOG_TAG, "Set zoom value: " + zoom);
                            }
                        }

                        if (null != previewFpsRange) {
                            cameraInfo.a(previewFpsRange);
                            // Fewer than two entries is logged as an error, but the array has
                            // already been stored in the camera info.
                            if (previewFpsRange.length > 1) {

                                if (AudioLog.isEnabled()) {
                                    AudioLog.i(LOG_TAG, "Set preview fps: " + previewFpsRange[0] + "-" + previewFpsRange[1]);
                                }
                            } else {
                                if (AudioLog.isEnabled()) {
                                    AudioLog.i(LOG_TAG, "Set preview fps error params.");
                                }
                            }
                        }

                        if (null != exposureCompensation) {
                            if (AudioLog.isEnabled()) {
                                AudioLog.i(LOG_TAG, "Set exposure value: " + exposureCompensation);
                            }
                            cameraInfo.a(exposureCompensation.intValue());
                        }

                        if (null != videoStabilization) {
                            if (AudioLog.isEnabled()) {
                                AudioLog.i(LOG_TAG, "Set video stabilization: " + videoStabilization);
                            }
                        }

                        if (null != zslEnabled) {
                            if (AudioLog.isEnabled()) {
                                AudioLog.i(LOG_TAG, "Set zsl: " + zslEnabled);
                            }
                        }

                        if (null != zsdEnabled) {
                            if (AudioLog.isEnabled()) {
                                AudioLog.i(LOG_TAG, "Set zsd: " + zsdEnabled);
                            }
                        }
                    }
                }
            } else {
                if (null != flashMode) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.w(LOG_TAG, "Failed to set flash mode: " + flashMode);
                    }
                }

                if (null != focusMode) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.w(LOG_TAG, "Failed to set focus mode: " + focusMode);
                    }
                }

                if (null != previewSize) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.w(LOG_TAG, "Failed to set preview size: " + previewSize);
                    }
                }

                if (null != pictureSize) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.w(LOG_TAG, "Failed to set picture size: " + pictureSize);
                    }
                }

                if (-1 != zoom) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.w(LOG_TAG, "Failed to set zoom value: " + zoom);
                    }
                }

                if (null != previewFpsRange) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.w(LOG_TAG, "Failed to set preview fps: " + previewFpsRange[0] + "-" + previewFpsRange[1]);
                    }
                }

                if (null != exposureCompensation) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.w(LOG_TAG, "Failed to set exposure value: " + exposureCompensation);
                    }
                }

                if (null != videoStabilization) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.w(LOG_TAG, "Failed Set video stabilization: " + videoStabilization);
                    }
                }

                if (null != zslEnabled) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.w(LOG_TAG, "Failed Set zsl: " + zslEnabled);
                    }
                }

                if (null != zsdEnabled) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.w(LOG_TAG, "Failed Set zsd: " + zsdEnabled);
                    }
                }

                notifyError("INIT_CAMERA_PARAMETERS_ERROR");
            }

            return success;
        }

        /**
         * Reads the current parameters, overlays each field that was set, adds fixed values, and
         * writes the result in one setParameters call. If no parameters are available, it returns
         * false without touching the camera.
         */
        public final boolean applyToParameters() {
            synchronized (cameraLock) {
                Camera.Parameters parameters = getCameraParameters();
                if (parameters == null) {
                    return false;
                }

                if (null != flashMode) {
                    parameters.setFlashMode(flashMode.toString());
                }

                if (null != focusMode) {
                    parameters.setFocusMode(focusMode.toString());
                }

                if (null != pictureSize) {
                    parameters.setPictureSize(pictureSize.a, pictureSize.b);
                    // Setting a picture size also forces JPEG output.
                    parameters.setPictureFormat(ImageFormat.JPEG);
                }

                if (null != previewSize) {
                    parameters.setPreviewSize(previewSize.a, previewSize.b);
                }

                if (-1 != zoom) {
                    parameters.setZoom((int) zoom);
                }

                if (null != previewFpsRange) {
                    parameters.setPreviewFpsRange(previewFpsRange[0], previewFpsRange[1]);
                }

                if (null != exposureCompensation) {
                    parameters.setExposureCompensation(exposureCompensation);
                }

                if (null != oisEnabled) {
                    Camera.Parameters p = parameters;
                    // Vendor key written as 1 for enabled and 0 for disabled.
                    String k = "meitu-ois-onoff";
                    int v = oisEnabled.booleanValue() ? 1 : 0;
                    p.set(k, v);
                }

                // Applied after previewFpsRange, so a valid two-entry extra range wins. For
                // example, {15000,30000} with extra {30000,30000} ends as 30000-30000.
                if (previewFpsRangeExtra != null && previewFpsRangeExtra.length == 2) {
                    parameters.setPreviewFpsRange(
                            previewFpsRangeExtra[0],
                            previewFpsRangeExtra[1]
                    );
                }

                if (beautyLevel != -1) {
                    parameters.set("face-beauty", beautyLevel);
                }

                if (null != videoStabilization) {
                    parameters.setVideoStabilization(videoStabilization);
                }
                // These two values are written on every commit, whatever fields are set.
                parameters.setJpegQuality(100);
                parameters.setRecordingHint(false);

                if (null != zslEnabled) {
                    String zslValues = parameters.get("zsl-values");
                    String zslHdrSupported = parameters.get("zsl-hdr-supported");
                    // ZSL is changed only when the camera publishes zsl-values and reports
                    // zsl-hdr-supported as "true". The value is flipped only from the opposite
                    // state and only if the target is listed; a current value of neither "on" nor
                    // "off" is left as is.
                    if (null != zslValues && "true".equals(zslHdrSupported)) {
                        if (zslEnabled) {
                            if ("off".equals(parameters.get("zsl"))
                                    && zslValues.contains("on")) {
                                // TURN ON ZSL
                                parameters.set("zsl", "on");
                                if (AudioLog.isEnabled()) {
                                    AudioLog.i(LOG_TAG, "turn on zsl");
                                }
                            }
                        } else {
                            if ("on".equals(parameters.get("zsl"))
                                    && zslValues.contains("off")) {
                                // TURN OFF ZSL
                                parameters.set("zsl", "off");
                                if (AudioLog.isEnabled()) {
                                    AudioLog.i(LOG_TAG, "turn off zsl");
                                }
                            }
                        }
                    } else {
                        if (AudioLog.isEnabled()) {
                            AudioLog.i(LOG_TAG, "turn off zsl, not support");
                        }
                    }
                }

                if (null != zsdEnabled) {
                    String zsdModeValues = parameters.get("zsd-mode-values");
                    // Same pattern as ZSL, without the HDR check. For example, with zsd-mode "off"
                    // and values containing "on", enabling sets it to "on"; with zsd-mode already
                    // "on", nothing changes.
                    if (null != zsdModeValues) {
                        if (zsdEnabled) {
                            if (zsdModeValues.contains("on")
                                    && "off".equals(parameters.get("zsd-mode"))) {
                                parameters.set("zsd-mode", "on");
                                if (AudioLog.isEnabled()) {
                                    AudioLog.i(LOG_TAG, "turn on zsd");
                                }
                            }

                        } else {
                            if (zsdModeValues.contains("off")
                                    && "on".equals(parameters.get("zsd-mode"))) {
                                parameters.set("zsd-mode", "off");

                                if (AudioLog.isEnabled()) {
                                    AudioLog.i(LOG_TAG, "turn off zsd");
                                }
                            }
                        }
                    }
                }

                // When AntibandingHelper is enabled and the camera is not already at 50 Hz, 50 Hz
                // antibanding is chosen, but only if the supported list contains it.
                if (AntibandingHelper.isEnabled() && !"50hz".equals(parameters.getAntibanding())) {
                    // 设置防止灯频抗闪
                    List<String> antibandingList = parameters.getSupportedAntibanding();
                    if (antibandingList != null && antibandingList.size() > 0 && antibandingList.contains(Camera.Parameters.ANTIBANDING_50HZ)) {
                        parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
                    }
                }
                return setCameraParameters(parameters);
            }
        }
    }

    public final boolean setCameraParameters(Camera.Parameters parameters) {
        Camera camera = BaseCameraImpl.this.camera;
        if (camera == null || parameters == null) {
            return false;
        }
        try {
            // Android's setParameters throws a RuntimeException for values it rejects. Here that
            // becomes a false return, which commitSettings turns into an error notification.
            camera.setParameters(parameters);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public CameraParams getSettings() {
        // A new settings object each time, so changes left on an earlier object are never applied
        // by a later commit.
        return newSettings();
    }

    @Override
    public CameraFeatures getDefaultListener() {
        return defaultListener;
    }

    /**
     * 将预览数据抛给外层，并归还缓冲区
     */
    public class PreviewFrameForwarder implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            processPreviewFrame(data);
            // Returns the buffer after processing. The camera only fills queued buffers, so
            // without this, frames would stop once all three were used.
            camera.addCallbackBuffer(data);
        }
    }


}
