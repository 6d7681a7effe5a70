/*
 * Drives one camera through the camera2 API: it lists the device's cameras, opens one through
 * OpenCameraTask and DeviceStateCallback, binds a preview surface, configures a capture session
 * with a repeating preview request, and tears all of it down in closeCamera. The static openLock
 * orders opens across instances, so an open waits until the previous device has been closed or its
 * open has failed. Preview needs both an open device and a surface, and checkCameraPrepared is the
 * point where those two paths meet. Request settings live in ValueHolder fields handed to the
 * preview request's settings. ParamsBuilder stages changes, writes them into those holders and
 * resubmits the repeating request.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.ImageReader;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.basecamera.v2.CameraInfoImpl2;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Camera2Impl extends BaseCamera implements CameraApi.CameraPreviewControl {
    static final String TAG = "BaseCameraImpl2";
    /**
     * Shared by every instance and created open, so the first openCamera passes at once. A
     * successful open closes it and leaves it closed until closeCamera reopens it, which makes a
     * later open wait for the earlier device to finish closing. Failed opens, retries and opens
     * that land while stopped also reopen it.
     */
    public static final ConditionVariable openLock = new ConditionVariable(true);
    /**
     * Created in DeviceStateCallback.onOpened, initialised with the session, a still-capture
     * request, the frame processor and focusCallback once a session is configured, and released in
     * closeCamera.
     */
    public ShutterController zoomController;
    /**
     * Rebuilt from the sensor's active array for every configured session; zoom values go through
     * it, and the preview request asks it for the crop region each time it fills a builder.
     */
    public MeteringController meteringController;
    public Context context;

    public CameraManager cameraManager;
    public CameraDevice cameraDevice;

    public SurfaceHolder surfaceHolder;
    public SurfaceTexture surfaceTexture;
    public Surface previewSurface;
    /**
     * surfaceReady means a preview surface is set; previewStarted keeps checkCameraPrepared from
     * requesting a start twice for the same surface. Clearing the surface or closing the camera
     * resets both.
     */
    public boolean surfaceReady;
    public boolean previewStarted;
    /**
     * Wrapper around the configured camera2 session; it is replaced on each configure and closed
     * before a new session is created or when the camera closes.
     */
    public CaptureSession captureSession;
    public CaptureConfigBase previewRequest;
    public PreviewController previewController;

    /**
     * Cleared when a capture finishes or the camera closes; while it is set, closeCamera cancels
     * the pending capture before queueing its cleanup.
     */
    public boolean surfacePending;
    /**
     * Set once the repeating preview request has been submitted and cleared by stopPreview, which
     * does nothing unless this is set.
     */
    public boolean previewRunning;
    /**
     * Single-thread executor made when the device opens; updateRepeatingRequest runs on it, and
     * closeCamera shuts it down and sets it to null.
     */
    public ExecutorService cameraExecutor;
    /**
     * Receives the outcome of the next finished capture and is then set to null, so one
     * registration gets at most one result.
     */
    public CameraFeatures.FeatureCallback autoFocusFeatureCallback;
    public PictureReader pictureReader;

    // setting
    public ValueHolder<String> flashModeHolder = new ValueHolder<>(null);
    public ValueHolder<String> focusModeHolder = new ValueHolder<>("continuous-picture");
    public ValueHolder<MeteringRectangle[]> focusAreasHolder = new ValueHolder<>(null);
    public ValueHolder<MeteringRectangle[]> exposureAreasHolder = new ValueHolder<>(null);
    public ValueHolder<Integer> exposureHolder = new ValueHolder<>(0);
    public ValueHolder<Boolean> videoStabilizationHolder = new ValueHolder<>(false);

    /**
     * Set by pauseCamera and cleared by resumeCamera; volatile so the device callbacks and the
     * retry task read the latest value across threads. While it is set, a device that opens or
     * fails is closed without reporting an error.
     */
    public volatile boolean stopped;
    /**
     * Counts retries after CameraAccessException; OpenCameraTask stops retrying once it reaches 3,
     * and closeCamera resets it to 0.
     */
    public int retryCount = 0;
    /**
     * The delayed RetryOpenTask, if one is queued; a new open attempt or closeCamera removes it so
     * a stale retry cannot start a second open.
     */
    public Runnable pendingRunnable;

    public final Object listenerLock = new Object();
    /**
     * Bridges focus events into the base class's autofocus hooks through executeOnCamera. A failed
     * focus reports failure before finished, so listeners see both, in that order; a success
     * reports only finished, and cancellation is ignored.
     */
    public FocusManager.FocusCallback focusCallback = new FocusManager.FocusCallback() {
        @Override
        public void onFocusStart() {
            executeOnCamera(new Runnable() {
                @Override
                public void run() {
                    onAutoFocusStarted();
                }
            });
        }

        @Override
        public void onFocusEnd(final boolean success) {
            executeOnCamera(new Runnable() {
                @Override
                public void run() {
                    if (!success) {
                        onAutoFocusFailed();
                    }

                    onAutoFocusFinished();
                }
            });
        }

        @Override
        public void onFocusCanceled() {

        }

    };
    public CameraFeatures cameraFeatures = new CameraFeatures() {
    };
    /**
     * Handed to PreviewController. The result is posted to the camera handler, where
     * surfacePending is cleared and autoFocusFeatureCallback gets the outcome only while a device
     * and handler still exist. If getCameraHandler returns null nothing is posted, so
     * surfacePending stays set.
     */
    public PhotoCapture.CaptureCallback captureCallback = new PhotoCapture.CaptureCallback() {
        @Override
        public void onCaptureFinished(final boolean success) {
            Handler handler = Camera2Impl.this.getCameraHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surfacePending = false;
                        if (autoFocusFeatureCallback != null && cameraDevice != null && getCameraHandler() != null) {
                            autoFocusFeatureCallback.onResult(success);
                        }

                        autoFocusFeatureCallback = null;
                    }
                });
            }

        }
    };


    /**
     * Cameras are enumerated right away, so a failure to read camera info is reported while the
     * object is being built.
     */
    public Camera2Impl(Context context) {
        this.context = context;
        initCameraList();
    }

    /**
     * Each call gives a new builder whose fields start at their "no change" values, so staged
     * values never carry over between builders.
     */
    public ParamsBuilder createParamsBuilder() {
        return new ParamsBuilder();
    }

    /**
     * Registers every camera id with its characteristics through addCameraInfo. The first entry
     * whose c() value is FRONT_FACING becomes the front camera and the first whose value is
     * BACK_FACING the back camera; later entries of the same value stay registered but do not
     * replace them. Any exception ends the loop, keeps the entries already added and reports
     * FAILED_TO_GET_CAMERA_INFO.
     */
    public final void initCameraList() {
        try {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] idList = cameraManager.getCameraIdList();
            if (idList != null) {
                for (String id : idList) {
                    CameraInfoImpl2 info = new CameraInfoImpl2(id, cameraManager.getCameraCharacteristics(id));
                    addCameraInfo(info);
                    if ("FRONT_FACING".equals(info.c())) {
                        if (CameraLogger.isEnabled()) {
                            CameraLogger.debug(TAG, "init Front Camera.");
                        }

                        if (!hasFrontCamera()) {
                            setFrontCameraInfo(info);
                        }
                    } else if ("BACK_FACING".equals(info.c())) {
                        if (CameraLogger.isEnabled()) {
                            CameraLogger.debug(TAG, "init Back Camera.");
                        }

                        if (!hasBackCamera()) {
                            setBackCameraInfo(info);
                        }
                    } else if (CameraLogger.isEnabled()) {
                        CameraLogger.debug(TAG, "not support Ext Camera.");
                    }
                }
            }
        } catch (Exception e) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(TAG, e);
            }

            this.notifyCameraError("FAILED_TO_GET_CAMERA_INFO");
        }
    }

    /**
     * Called after a surface is set, after the device opens, and when apply changes the preview
     * size. It requests a preview start only when a surface is set and no start has been requested
     * yet, then marks previewStarted so further calls do nothing until the surface is cleared or a
     * new open resets the flag.
     */
    public final void checkCameraPrepared() {
        if (CameraLogger.isEnabled()) {
            CameraLogger.debug(TAG, "checkCameraPrepared : " + this.surfaceReady + "/" + this.previewStarted);
        }

        if (this.surfaceReady && !this.previewStarted) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(TAG, "ok now let's start preivew.");
            }

            this.requestStartPreview();
            this.previewStarted = true;
        }

    }

    /**
     * Closes any earlier reader, then makes a JPEG ImageReader that holds at most one image, sized
     * from currentCameraInfo.a(). It must run before the session is created because its surface is
     * one of the session's outputs.
     */
    public final void createPictureReader() {
        if (this.pictureReader != null) {
            this.pictureReader.close();
            this.pictureReader = null;
        }

        ImageReader reader = ImageReader.newInstance(this.currentCameraInfo.a().a, this.currentCameraInfo.a().b, ImageFormat.JPEG, 1);
        this.pictureReader = new PictureReader(reader, this.getCameraHandler());
    }

    /**
     * Sizes whichever preview target is set from the value that apply stores in u, so the buffers
     * match before the session is configured; when both a holder and a texture are set, both get
     * the size.
     */
    public final void updateSurfaceSize() {
        if (this.surfaceHolder != null) {
            this.surfaceHolder.setFixedSize(this.getCameraInfoImpl().u.a, this.getCameraInfoImpl().u.b);
        }

        if (this.surfaceTexture != null) {
            this.surfaceTexture.setDefaultBufferSize(this.getCameraInfoImpl().u.a, this.getCameraInfoImpl().u.b);
        }

    }

    /**
     * A SurfaceHolder wins over a SurfaceTexture when both are set; with neither set the result is
     * null.
     */
    public final Surface getPreviewSurface() {
        if (this.surfaceHolder != null) {
            return this.surfaceHolder.getSurface();
        } else {
            return this.surfaceTexture != null ? this.previewSurface : null;
        }
    }


    public final CameraInfoImpl2 getCameraInfoImpl() {
        return (CameraInfoImpl2) currentCameraInfo;
    }

    /**
     * Only records the value in the camera info; the running request is not touched here.
     */
    @Override
    public void setDisplayOrientation(int orientation) {
        if (CameraLogger.isEnabled()) {
            CameraLogger.debug(TAG, "setDisplayOrientation");
        }

        getCameraInfoImpl().n = orientation;
    }

    @Override
    public void addPreviewFrameListener(CameraApi.PreviewFrameListener listener) {
        synchronized (this.listenerLock) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(TAG, "addOnPreviewFrameListener");
            }

            super.addPreviewFrameListener(listener);
        }
    }

    @Override
    public boolean removePreviewFrameListener(CameraApi.PreviewFrameListener listener) {
        synchronized (this.listenerLock) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(TAG, "removeOnPreviewFrameListener");
            }

            return super.removePreviewFrameListener(listener);
        }
    }

    @Override
    public void setDisplayRotation(int rotation) {
        if (CameraLogger.isEnabled()) {
            CameraLogger.debug(TAG, "setDisplayRotation");
        }

        getCameraInfoImpl().o = rotation;
    }

    /**
     * Ignored until a device is open. A new texture gets a fresh Surface and may start preview
     * through checkCameraPrepared; passing the current texture again changes nothing. Null clears
     * the surface and resets previewStarted, so the next surface set triggers a new start.
     */
    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        if (CameraLogger.isEnabled()) {
            CameraLogger.debug(TAG, "setSurface SurfaceTexture");
        }

        if (this.cameraDevice == null) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.error(TAG, "You must open camera before set surface.");
            }

        } else {
            try {
                if (surfaceTexture != null && surfaceTexture != this.surfaceTexture) {
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.debug(TAG, "Set camera preview surface.");
                    }

                    this.surfaceTexture = surfaceTexture;
                    // This Surface is what getPreviewSurface returns for the texture path, and
                    // startPreview uses it as the session output.
                    this.previewSurface = new Surface(this.surfaceTexture);
                    this.surfaceReady = true;
                    this.checkCameraPrepared();
                } else if (surfaceTexture == null) {
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.debug(TAG, "Clear camera preview surface.");
                    }

                    this.surfaceTexture = null;
                    this.previewSurface = null;
                    this.surfaceReady = false;
                    this.previewStarted = false;
                }

            } catch (Exception e) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.debug(TAG, e);
                    CameraLogger.error(TAG, "Failed to set preview surface texture.");
                }

                this.notifyCameraError("SET_SURFACE_ERROR");
            }
        }
    }

    @Override
    public void setPreviewRotation(int rotation) {
    }

    /**
     * Builds the repeating preview request: the holders feed its settings, and the anonymous
     * subclass adds the metering controller's crop region every time applyTo fills a builder, so a
     * zoom change shows on the next submit. Value 1 for CONTROL_MODE is camera2's AUTO, which lets
     * the separate 3A settings apply.
     */
    public final void createPreviewRequest(Surface surface) {
        CaptureRequestProvider source = new CaptureRequestProvider(this.cameraDevice, this.flashModeHolder);
        CaptureRequestSettings holder = new CaptureRequestSettings(source);
        holder.setParameters(this.focusModeHolder, this.focusAreasHolder, this.exposureAreasHolder, this.exposureHolder, this.videoStabilizationHolder);
        this.previewRequest = new CaptureConfigBase(holder) {
            @Override
            public void applyTo(CaptureRequest.Builder builder) {
                super.applyTo(builder);
                builder.set(CaptureRequest.SCALER_CROP_REGION, Camera2Impl.this.meteringController.getCropRegion());
            }
        };
        this.previewRequest.set(CaptureRequest.CONTROL_MODE, 1);
        this.previewRequest.addTarget(surface);
    }

    /**
     * Follows the same rules as setPreviewTexture, except that no Surface is made here because
     * getPreviewSurface takes it from the holder.
     */
    @MainThread
    @Override
    public void setPreviewHolder(SurfaceHolder surfaceHolder) {
        if (CameraLogger.isEnabled()) {
            CameraLogger.debug(TAG, "setSurface SurfaceHolder");
        }

        if (this.cameraDevice == null) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.error(TAG, "You must open camera before set surface.");
            }

        } else {
            try {
                if (surfaceHolder != null && surfaceHolder != this.surfaceHolder) {
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.debug(TAG, "Set camera preview surface.");
                    }

                    this.surfaceHolder = surfaceHolder;
                    this.surfaceReady = true;
                    this.checkCameraPrepared();
                } else if (surfaceHolder == null) {
                    this.surfaceHolder = null;
                    this.surfaceReady = false;
                    this.previewStarted = false;
                }

            } catch (Exception e) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.debug(TAG, "Failed to set preview surface holder.", e);
                }

                this.notifyCameraError("SET_SURFACE_ERROR");
            }
        }
    }

    /**
     * The wait on openLock happens inside a camera task and lasts at most timeoutMs; on timeout
     * the open fails with OPEN_CAMERA_TIMEOUT. Once it passes, the lock is closed again to claim
     * it for this open, and the wait time is logged. For example, if the previous close finishes
     * 120 ms after the wait begins, the warning reports 120ms.
     */
    @MainThread
    @Override
    public void openCamera(final String cameraId, final long timeoutMs) {
        if (CameraLogger.isEnabled()) {
            CameraLogger.debug(TAG, "openCamera : " + cameraId + "/" + timeoutMs);
        }

        this.executeOnCamera(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                if (!openLock.block(timeoutMs)) {
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.error(TAG, "Open camera timeout.");
                    }

                    Camera2Impl.this.handleOpenFailure("OPEN_CAMERA_TIMEOUT");
                } else {
                    openLock.close();
                    long time = System.currentTimeMillis() - startTime;
                    if (time > 0L && CameraLogger.isEnabled()) {
                        CameraLogger.warn(TAG, "It takes " + time + "ms to close previous camera.");
                    }

                    Camera2Impl.this.openCameraInternal(cameraId);
                }
            }
        });
    }

    /**
     * Queues an OpenCameraTask. Both openCamera and RetryOpenTask come through here, and the retry
     * path does not wait on openLock.
     */
    @MainThread
    public void openCameraInternal(String cameraId) {
        if (CameraLogger.isEnabled()) {
            CameraLogger.debug(TAG, "openCamera : " + cameraId);
        }

        this.executeOnCamera(new OpenCameraTask(this, cameraId));
    }


    @Override
    public void resetFocus() {

    }



    /**
     * A null value counts as off, giving 0; true gives 1. The mode is written to previewRequest,
     * and nothing happens unless both request and previewRequest are non-null.
     */
    public final void applyVideoStabilization(Boolean value, CaptureConfigBase request) {
        if (request != null && this.previewRequest != null) {
            this.previewRequest.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, (int) (value != null && value ? 1 : 0));
        }
    }

    /**
     * Needs exactly two entries, read as the lower and upper bound; for example {15, 30} becomes
     * the range [15, 30], and any other length is ignored. Range.create throws if the first value
     * is greater than the second.
     */
    public final void applyFpsRange(int[] fps, CaptureConfigBase request) {
        if (fps != null && fps.length == 2 && request != null) {
            request.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range.create(fps[0], fps[1]));
        }
    }

    /**
     * Checks the device and surface before queueing. Inside the task the old session is closed,
     * the surface is sized, the picture reader is rebuilt, and a new session is requested with the
     * preview and JPEG surfaces; the rest happens asynchronously in onConfigured. An exception
     * thrown while creating the session is only logged, so no camera error is reported for it.
     */
    @Override
    public void startPreview() {
        if (CameraLogger.isEnabled()) {
            CameraLogger.debug(TAG, "startPreview");
        }

        if (this.cameraDevice == null) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.error(TAG, "You must open camera before start preview.");
            }

        } else if (!this.surfaceReady) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.error(TAG, "You must set surface before start preview.");
            }

        } else {
            this.executeOnCamera(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (captureSession != null) {
                            captureSession.close();
                        }
                        onWillStartPreview();
                        updateSurfaceSize();
                        createPictureReader();
                        final Surface surface = getPreviewSurface();
                        // A null handler makes camera2 deliver the session callbacks on the
                        // calling thread's looper.
                        cameraDevice.createCaptureSession(Arrays.asList(surface, pictureReader.getSurface()), new CameraCaptureSession.StateCallback() {
                            @Override
                            public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                                if (CameraLogger.isEnabled()) {
                                    CameraLogger.error(TAG, "Failed to start preview.");
                                }

                                Camera2Impl.this.notifyCameraError("START_PREVIEW_ERROR");
                            }

                            @Override
                            public void onConfigured(@NonNull CameraCaptureSession session) {
                                if (CameraLogger.isEnabled()) {
                                    CameraLogger.debug(TAG, "startPreview createCaptureSession success.");
                                }

                                // The session is stored before the requests are built, so later
                                // parameter updates and stopPreview target this session.
                                captureSession = new CaptureSession(getCameraHandler(), session);

                                try {
                                    // Order matters: previewRequest must exist before
                                    // PreviewController takes it and before the capture request is
                                    // built from it.
                                    createPreviewRequest(surface);
                                    previewController = new PreviewController(cameraExecutor, captureSession, previewRequest, focusAreasHolder, exposureAreasHolder, captureCallback);
                                    // Built from the preview request, with both the JPEG reader
                                    // and the preview surface as targets, and handed to
                                    // zoomController for still captures.
                                    CaptureConfigBase captureRequest = new CaptureConfigBase(previewRequest);
                                    captureRequest.addTarget(pictureReader.getSurface());
                                    captureRequest.addTarget(surface);
                                    // Each JPEG image's bytes from the reader are handed to
                                    // onJpegPictureTaken.
                                    FrameProcessor processor = new FrameProcessor(getCameraHandler(), pictureReader, new FrameProcessor.FrameCallback() {
                                        @Override
                                        public void onImageData(byte[] data) {
                                            MTCamera.g picture = new MTCamera.g();
                                            picture.a = data;
                                            Camera2Impl.this.onJpegPictureTaken(picture);
                                        }
                                    });
                                    zoomController.init(captureSession, captureRequest, previewRequest, processor, focusCallback);
                                    // Values kept in the camera info, including the flash and
                                    // focus modes and the zoom that apply stores there, are loaded
                                    // into the new session, so a restarted preview keeps the last
                                    // settings. The zoom goes through the new metering controller,
                                    // and the value it returns is stored back.
                                    if (getCameraInfoImpl() != null) {
                                        flashModeHolder.set(getCameraInfoImpl().s);
                                        focusModeHolder.set(getCameraInfoImpl().t);
                                        Rect rect = getCameraInfoImpl().a.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                                        meteringController = new MeteringController(rect, getCameraInfoImpl().q());
                                        getCameraInfoImpl().x = meteringController.setZoom(getCameraInfoImpl().x);
                                        applyFpsRange(getCameraInfoImpl().z, previewRequest);
                                        exposureHolder.set(getCameraInfoImpl().y);
                                    }

                                    // Preview frames start only from here. If any step above
                                    // threw, previewRunning stays false and START_PREVIEW_ERROR is
                                    // reported instead of onPreviewStarted.
                                    Camera2Impl.this.captureSession.setRepeatingRequest(1, previewRequest);
                                    if (CameraLogger.isEnabled()) {
                                        CameraLogger.error(TAG, "Success to start preview.");
                                    }
                                } catch (Exception e) {
                                    if (CameraLogger.isEnabled()) {
                                        CameraLogger.debug(TAG, e);
                                    }

                                    Camera2Impl.this.notifyCameraError("START_PREVIEW_ERROR");
                                    return;
                                }

                                Camera2Impl.this.previewRunning = true;
                                onPreviewStarted();
                            }
                        }, null);
                    } catch (Exception e) {
                        if (CameraLogger.isEnabled()) {
                            CameraLogger.debug(TAG, e);
                        }
                    } finally {
                        if (CameraLogger.isEnabled()) {
                            CameraLogger.debug(TAG, "Start preview.");
                        }

                    }

                }
            });
        }
    }

    /**
     * Closes any device that was already attached, reopens openLock so the next open is not
     * blocked, and reports the error to both the open-error hook and the general error listener. A
     * failure while closing is printed and does not stop the rest.
     */
    public final void handleOpenFailure(@NonNull String error) {
        if (CameraLogger.isEnabled()) {
            CameraLogger.warn(TAG, "Failed to open camera.");
        }

        try {
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        openLock.open();
        onOpenCameraError(error);
        notifyCameraError(error);
    }

    /**
     * Resubmits previewRequest on cameraExecutor so holder and request changes take effect; action
     * only labels the log line. It needs a live executor, and cameraExecutor is null again after
     * closeCamera. Submission errors are only logged.
     */
    public final void updateRepeatingRequest(final String action) {
        cameraExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    captureSession.setRepeatingRequest(1, previewRequest);
                } catch (Exception e) {
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.error(TAG, "setRepeatingRequest Exception In Action : " + action);
                        CameraLogger.debug(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * Delayed retry of an open that hit CameraAccessException. It does nothing if the camera was
     * paused meanwhile, and it calls openCameraInternal directly, without waiting on openLock.
     */
    public class RetryOpenTask implements Runnable {
        public String cameraId;

        public RetryOpenTask(String cameraId) {
            this.cameraId = cameraId;
        }

        @Override
        public void run() {
            CameraLogger.debug(Camera2Impl.TAG, "retry open camera " + Camera2Impl.this.stopped);
            if (!Camera2Impl.this.stopped) {
                Camera2Impl.this.openCameraInternal(this.cameraId);
            }

        }
    }

    /**
     * Stages parameter changes. Each setter checks that a device is open and the value is
     * supported, and records only values that differ from the camera info; apply then pushes them
     * through updateParameters and copies them into the camera info. Null fields and a zoomValue
     * of -1 mean no change.
     */
    public class ParamsBuilder implements CameraApi.CameraParams {
        public String flashMode = null;
        public String focusMode = null;
        public MTCamera.j previewSize = null;
        public MTCamera.h pictureSize = null;
        public float zoomValue = -1.0F;
        public int[] fpsRange = null;
        public Integer zoomIndex = null;
        public Boolean oisEnabled = null;
        public int[] aeFpsRange = null;
        public int beautyLevel = -1;
        public boolean isNeedReset;
        public Boolean videoStabilizationFlag = null;

        @Override
        public CameraApi.CameraParams setFlashMode(String mode) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(TAG, "setFlashMode : " + mode);
            }

            setFlashModeInternal(mode, true);
            return this;
        }

        /**
         * isNow decides whether apply will fire onFlashModeChanged. The mode must appear in the
         * list from m(); a mode equal to the d() value leaves both fields as they were, so an
         * earlier staged mode survives.
         */
        public final CameraApi.CameraParams setFlashModeInternal(String mode, boolean isNow) {
            if (cameraDevice == null) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "You must open camera before set flash mode.");
                }

                return this;
            } else if (!SupportChecker.isSupported(mode, getCameraInfoImpl().m())) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.warn(TAG, "Flash mode [" + mode + "] is not supported.");
                }

                return this;
            } else {
                String current = getCameraInfoImpl().d();
                if (current == null || !current.equals(mode)) {
                    this.flashMode = mode;
                    this.isNeedReset = isNow;
                }

                return this;
            }
        }

        /**
         * The mode must appear in the list from j(), and a mode equal to the l() value is not
         * staged.
         */
        @Override
        public CameraApi.CameraParams setFocusMode(String mode) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(TAG, "setFocusMode : " + mode);
            }

            if (cameraDevice == null) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "You must open camera before set focus mode.");
                }

                return this;
            } else if (!SupportChecker.isSupported(mode, getCameraInfoImpl().j())) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.warn(TAG, "Focus mode [" + mode + "] is not supported.");
                }

                return this;
            } else {
                String current = getCameraInfoImpl().l();
                if (current == null || !current.equals(mode)) {
                    this.focusMode = mode;
                }

                return this;
            }
        }

        /**
         * The size is staged only when it differs from f() of the camera info; apply stores it and
         * then calls checkCameraPrepared and onPreviewSizeChanged.
         */
        @Override
        public CameraApi.CameraParams setPreviewSize(MTCamera.j size) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(TAG, "setPreviewSize : " + size);
            }

            if (size == null) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "Preview size must not be null on set preview size.");
                }

                return this;
            } else if (cameraDevice == null) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "You must open camera before set preview size.");
                }

                return this;
            } else {
                MTCamera.k current = getCameraInfoImpl().f();
                if (current == null || !current.equals(size)) {
                    this.previewSize = size;
                }

                return this;
            }
        }

        /**
         * Accepted but has no effect, like setExposureHintOff below.
         */
        @Override
        public CameraApi.CameraParams setExposureHint(Boolean active) {
            return this;
        }

        @Override
        public CameraApi.CameraParams setExposureHintOff(Boolean active) {
            return this;
        }

        /**
         * Staged only when it differs from the camera info's a() value; apply stores it and fires
         * onPictureSizeChanged.
         */
        @Override
        public CameraApi.CameraParams setPictureSize(MTCamera.h size) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(TAG, "setPictureSize : " + size);
            }

            if (cameraDevice == null) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "You must open camera before set picture size.");
                }

                return this;
            } else if (size == null) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "Picture size must not be null.");
                }

                return this;
            } else {
                MTCamera.k current = getCameraInfoImpl().a();
                if (current == null || !current.equals(size)) {
                    this.pictureSize = size;
                }

                return this;
            }
        }

        /**
         * The length is not checked here; applyFpsRange acts only on two-entry arrays, and apply
         * only logs the range.
         */
        @Override
        public CameraApi.CameraParams setPreviewFpsRange(int[] range) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(TAG, "setPreviewFps : ");
            }

            if (cameraDevice == null) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "You must open camera before setPreviewFps.");
                }

                return this;
            } else {
                this.fpsRange = range;
                return this;
            }
        }

        /**
         * The flag is recorded only when Build.MANUFACTURER matches one value, ignoring case, and
         * the camera's c() value is not BACK_FACING; otherwise the call has no effect.
         */
        @Override
        public CameraApi.CameraParams setOisEnabled(boolean oisEnabled) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(TAG, "setMeiosOisEnabled : " + oisEnabled);
            }

            if (cameraDevice == null) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "You must open camera before setMeiosOisEnabled.");
                }

                return this;
            } else {
                if ("Meitu".equalsIgnoreCase(Build.MANUFACTURER) && !"BACK_FACING".equals(getCameraInfoImpl().c())) {
                    this.oisEnabled = oisEnabled;
                }

                return this;
            }
        }

        @Override
        public CameraApi.CameraParams setBeautyLevel(int beautyLevel) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(TAG, "setMeiosBeautyLevel : " + beautyLevel);
            }

            if (cameraDevice == null) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "You must open camera before setMeiosBeautyLevel.");
                }

                return this;
            } else {
                if ("Meitu".equalsIgnoreCase(Build.MANUFACTURER)) {
                    if (beautyLevel >= 0) {
                        return this;
                    }

                    this.beautyLevel = beautyLevel;
                }

                return this;
            }
        }

        /**
         * Recorded only when the camera info's i() returns true.
         */
        @Override
        public CameraApi.CameraParams setVideoStabilization(boolean flag) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(TAG, "setVideoStabilization : " + flag);
            }

            if (cameraDevice == null) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "You must open camera before set video stabilization value.");
                }

                return this;
            } else {
                if (getCameraInfoImpl().i()) {
                    this.videoStabilizationFlag = flag;
                }

                return this;
            }
        }

        /**
         * Runs updateParameters first. If it succeeds and camera info exists, staged values are
         * copied into the camera info and their hooks fire; otherwise each staged value is logged
         * and INIT_CAMERA_PARAMETERS_ERROR is reported. For example, setFocusMode("auto") on a
         * running session sets focusModeHolder, resubmits the request, then stores "auto" in t and
         * fires onFocusModeChanged.
         */
        @Override
        public boolean apply() {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(TAG, "apply");
            }

            boolean success = this.updateParameters();
            CameraInfoImpl2 impl = getCameraInfoImpl();
            if (!success && CameraLogger.isEnabled()) {
                CameraLogger.warn(TAG, "apply but success is false.");
            }

            if (impl == null && CameraLogger.isEnabled()) {
                CameraLogger.warn(TAG, "apply but camerainfo is null.");
            }

            if (success && impl != null) {
                if (this.flashMode != null) {
                    impl.s = this.flashMode;
                    // Fires only when the mode was staged through setFlashMode, which passes isNow
                    // as true.
                    if (this.isNeedReset) {
                        onFlashModeChanged(this.flashMode);
                    }

                    if (CameraLogger.isEnabled()) {
                        CameraLogger.debug(TAG, "Set flash mode: " + this.flashMode);
                    }
                }

                if (this.focusMode != null) {
                    impl.t = this.focusMode;
                    onFocusModeChanged(this.focusMode);
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.debug(TAG, "Set focus mode: " + this.focusMode);
                    }
                }

                if (this.previewSize != null) {
                    impl.u = this.previewSize;
                    // May request a preview start, but only if none has been requested for the
                    // current surface.
                    Camera2Impl.this.checkCameraPrepared();
                    Camera2Impl.this.onPreviewSizeChanged(this.previewSize);
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.debug(TAG, "Set preview size: " + this.previewSize);
                    }
                }

                if (this.pictureSize != null) {
                    impl.v = this.pictureSize;
                    Camera2Impl.this.onPictureSizeChanged(this.pictureSize);
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.debug(TAG, "Set picture size: " + this.pictureSize);
                    }
                }

                if (this.zoomValue != -1.0F) {
                    impl.x = this.zoomValue;
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.debug(TAG, "Set zoom value: " + this.zoomValue);
                    }
                }

                if (this.fpsRange != null) {
                    if (this.fpsRange.length > 1) {
                        if (CameraLogger.isEnabled()) {
                            CameraLogger.debug(TAG, "Set preview fps: " + this.fpsRange[0] + "-" + this.fpsRange[1]);
                        }
                    } else if (CameraLogger.isEnabled()) {
                        CameraLogger.debug(TAG, "Set preview fps error params.");
                    }
                }

                if (this.zoomIndex != null) {
                    impl.y = this.zoomIndex;
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.debug(TAG, "Set exposure value: " + this.zoomIndex);
                    }
                }

                if (this.videoStabilizationFlag != null && CameraLogger.isEnabled()) {
                    CameraLogger.debug(TAG, "Set video stabilization: " + this.videoStabilizationFlag);
                }
            } else {
                if (this.flashMode != null && CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "Failed to set flash mode: " + this.flashMode);
                }

                if (this.focusMode != null && CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "Failed to set focus mode: " + this.focusMode);
                }

                if (this.previewSize != null && CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "Failed to set preview size: " + this.previewSize);
                }

                if (this.pictureSize != null && CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "Failed to set picture size: " + this.pictureSize);
                }

                if (this.zoomValue != -1.0F && CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "Failed to set zoom value: " + this.zoomValue);
                }

                if (this.zoomIndex != null && CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "Failed to set exposure value: " + this.zoomIndex);
                }

                if (this.videoStabilizationFlag != null && CameraLogger.isEnabled()) {
                    CameraLogger.error(TAG, "Failed Set video stabilization: " + this.videoStabilizationFlag);
                }

                Camera2Impl.this.notifyCameraError("INIT_CAMERA_PARAMETERS_ERROR");
            }

            return success;
        }

        /**
         * With no device, session or request yet it returns true after a warning, so apply still
         * records the values and the next startPreview picks them up. Otherwise it writes the
         * staged values into the holders and previewRequest and resubmits the repeating request.
         * Every path returns true.
         */
        public final boolean updateParameters() {
            if (CameraLogger.isEnabled()) {
                CameraLogger.debug(TAG, "updateParameters");
            }

            if (cameraDevice == null) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.warn(TAG, "updateParameters but Device is Null.");
                }

                return true;
            } else if (captureSession == null) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.warn(TAG, "updateParameters but Session is Null.");
                }

                return true;
            } else if (previewRequest == null) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.warn(TAG, "updateParameters but Request is Null.");
                }

                return true;
            } else {
                if (this.flashMode != null) {
                    Camera2Impl.this.flashModeHolder.set(this.flashMode);
                }

                if (this.focusMode != null) {
                    Camera2Impl.this.focusModeHolder.set(this.focusMode);
                }

                // Zoom goes to the metering controller, whose crop region the preview request
                // reads each time it fills a builder.
                if (this.zoomValue != -1.0F && Camera2Impl.this.meteringController != null) {
                    Camera2Impl.this.meteringController.setZoom(this.zoomValue);
                }

                if (this.fpsRange != null) {
                    Camera2Impl.this.applyFpsRange(this.fpsRange, previewRequest);
                }

                if (this.zoomIndex != null) {
                    Camera2Impl.this.exposureHolder.set(this.zoomIndex);
                }

                if (this.aeFpsRange != null) {
                    int length = this.aeFpsRange.length;
                }

                if (this.videoStabilizationFlag != null) {
                    Camera2Impl.this.applyVideoStabilization(this.videoStabilizationFlag, previewRequest);
                }

                Camera2Impl.this.updateRepeatingRequest("updateParameters");
                return true;
            }
        }
    }

    @Override
    public boolean isCameraOpened() {
        return this.cameraDevice != null;
    }

    /**
     * Refuses unless preview is running. In the task, previewRunning is cleared and
     * onPreviewStopped fires in finally, even when stopRepeating fails, so the state ends as
     * stopped either way. The session itself stays open until startPreview or closeCamera closes
     * it.
     */
    @Override
    public void stopPreview() {
        if (CameraLogger.isEnabled()) {
            CameraLogger.debug(TAG, "stopPreview");
        }

        if (!this.previewRunning) {
            if (CameraLogger.isEnabled()) {
                CameraLogger.error(TAG, "You must start preview before stop preview.");
            }

        } else {
            this.executeOnCamera(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (CameraLogger.isEnabled()) {
                            CameraLogger.debug(TAG, "Stop preview.");
                        }

                        onWillStopPreview();
                        captureSession.stopRepeating();
                    } catch (Exception e) {
                        if (CameraLogger.isEnabled()) {
                            CameraLogger.error(TAG, "Failed to stop preview: " + e.getMessage());
                        }

                        Camera2Impl.this.notifyCameraError("STOP_PREVIEW_ERROR");
                    } finally {
                        Camera2Impl.this.previewRunning = false;
                        onPreviewStopped();
                    }

                }
            });
        }
    }

    @Override
    public void resumeCamera() {
        super.resumeCamera();
        this.stopped = false;
    }

    /**
     * While stopped is set, an open that completes closes its device at once, retries do nothing,
     * and device errors do not report an open failure.
     */
    @Override
    public void pauseCamera() {
        super.pauseCamera();
        this.stopped = true;
    }

    /**
     * Only cancels a pending capture; the preview itself is not restarted here.
     */
    @Override
    public void restartPreview() {
        this.cancelPendingCapture();
    }

    /**
     * Cancels a pending capture before queueing, then in the task drops any queued retry and
     * closes the session and device. The finally block releases the controller, shuts down the
     * executor and resets surface and setting state whatever happened. openLock is reopened last,
     * so a waiting openCamera goes ahead only after this cleanup.
     */
    @Override
    public void closeCamera() {
        if (this.surfacePending) {
            this.cancelPendingCapture();
        }

        this.executeOnCamera(new Runnable() {
            @Override
            public void run() {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.debug(TAG, "closeCamera");
                }

                // Resetting here gives the next open its full set of retries.
                retryCount = 0;
                if (pendingRunnable != null) {
                    Camera2Impl.this.removeCameraTask(pendingRunnable);
                    pendingRunnable = null;
                }

                if (captureSession != null) {
                    captureSession.close();
                }

                try {
                    if (cameraDevice != null) {
                        cameraDevice.close();
                    }
                } catch (Exception e) {
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.debug(TAG, e);
                    }

                    notifyCameraError("CLOSE_CAMERA_ERROR");
                } finally {
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.debug(TAG, "On camera closed.");
                    }

                    if (zoomController != null) {
                        zoomController.release();
                    }

                    if (cameraExecutor != null) {
                        cameraExecutor.shutdown();
                    }

                    cameraExecutor = null;
                    cameraDevice = null;
                    previewRequest = null;
                    // r() of the camera info runs before currentCameraInfo is dropped.
                    if (getCameraInfoImpl() != null) {
                        getCameraInfoImpl().r();
                    }

                    currentCameraInfo = null;
                    surfaceReady = false;
                    previewStarted = false;
                    surfacePending = false;
                    surfaceHolder = null;
                    surfaceTexture = null;
                    previewSurface = null;
                    exposureAreasHolder.set(null);
                    focusAreasHolder.set(null);
                    exposureHolder.set(0);
                    videoStabilizationHolder.set(false);
                    onCameraClosed();
                    Camera2Impl.openLock.open();
                }

            }
        });
    }

    /**
     * Returns a new builder on every call, so staged values are not shared between callers.
     */
    @Override
    public CameraApi.CameraParams getParamsBuilder() {
        return this.createParamsBuilder();
    }

    @Override
    public void onDeviceReleased() {
    }

    @Override
    public CameraFeatures getCameraFeatures() {
        return this.cameraFeatures;
    }

    /**
     * Identifies this as the camera2 implementation.
     */
    @Override
    public int getCameraApiVersion() {
        return 2;
    }
}
