/*
 * Runs a camera screen on top of a camera state machine. Host lifecycle calls (onCreate, onStart,
 * onResume, onPause, onStop, onDestroy) open, preview, pause and close the camera, and the state
 * machine calls back into the open-success, before and after preview, closed and error hooks. On
 * open success, the delegate chooses picture and preview sizes, flash, focus, frame rate and
 * mirroring, and all of them go to the controller in a single parameter edit. An aspect ratio
 * change either refreshes the running preview or stops it, and the stop may close and reopen the
 * camera. AtomicBoolean flags shared across threads track switching, pending ratio, first frame
 * and cover state, and a main-looper handler carries posted work and a preview frame timeout.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;
import androidx.annotation.XmlRes;
import androidx.core.content.ContextCompat;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.R;
import com.renvozo.library.camera.basecamera.v2.CameraInfoImpl2;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the opened camera's info, the current preview params and the camera layout, and drives all
 * of them through the controller. The cameraInfo field stays null until onCameraOpenSuccess, so
 * size, flash and focus helpers are meant to run only after that callback.
 */
public class CameraImpl extends BaseCamera implements CameraOperations {

    /**
     * Fallback focus modes in priority order: findFocusMode and setFocusMode try them in this
     * order when the requested mode is null or unsupported, and the first one the camera supports
     * is used.
     */
    public static final String[] FOCUS_MODES = {"continuous-picture", "auto", "fixed"};

    private static final String TAG = "MTCameraImpl";
    /**
     * Facing names are compared with the delegate's chosen facing and with cameraInfo.c(); the
     * front value also decides mirroring and rotation for taken pictures.
     */
    private static final String CAMERA_FACING_FRONT = "FRONT_FACING";
    private static final String CAMERA_FACING_BACK = "BACK_FACING";
    /**
     * Used as the Message what code of the frame timeout, not as a duration; the delay is the
     * constant below.
     */
    private static final int PREVIEW_FRAME_TIMEOUT = 0;
    /**
     * Delay in milliseconds between the first preview start after an open and the check for
     * whether any preview frame has arrived.
     */
    private static final long PREVIEW_FRAME_OPERATION_TIMEOUT = 3500L;
    /**
     * Passed to every controller openCamera call, both for the first open and for a reopen after a
     * switch.
     */
    private static final long CAMERA_OPEN_TIMEOUT = 5000L;

    public CameraStateMachine cameraController;
    public MTCamera.d cameraDelegate;
    public CameraContext cameraContext;
    public FeatureManager plugins;
    /**
     * Set true in onCameraOpenSuccess and false in onCameraClosed. isCameraOpened and
     * isFrontCameraOpened also require the controller's own state to agree.
     */
    public boolean cameraOpened;


    /**
     * Null until the first open success. Many helpers dereference it or assert on it, so they must
     * not run before then.
     */
    public MTCamera.e cameraInfo;
    public MTCameraLayout cameraLayout;
    /**
     * The picture rect logic treats value 1 as adding no rotation, and any other value adds 90
     * degrees.
     */
    public int orientation = 1;
    /**
     * Replaced as a whole by applyPreviewParams and updatePreviewParams; its field i holds the
     * aspect ratio that configureAspectRatio pushes into the camera info.
     */
    public MTCamera.i previewParams = new MTCamera.i();
    public SurfaceHolder surfaceHolder;
    public SurfaceTexture surfaceTexture;
    /**
     * Set by openPreviewFrameCallback and cleared by disableOnPreviewFrameIfPossible, both under
     * frameLock. It is volatile because the frame timeout reads it from the main thread.
     */
    public volatile boolean frameCallbackEnabled;
    /**
     * Camera id to reopen after a close that is part of a switch; onCameraClosed opens it only
     * when it is not empty.
     */
    public String nextCameraId;
    /**
     * True from open success until the first afterCameraStartPreview. While true,
     * requestPreviewFrame registers the frame listener and disableOnPreviewFrameIfPossible leaves
     * the callback on.
     */
    public boolean firstOpen;
    /**
     * Read by restartPreview to decide whether to start again after stopping, and to skip the
     * restart entirely in preview mode 2.
     */
    public boolean resumed;
    /**
     * Filled lazily by loadSecurityPrograms; a parse is tried again only while this list is empty.
     */
    public List<MTCamera.SecurityProgram> securityPrograms = new ArrayList<>();
    /**
     * A value of 0 makes loadSecurityPrograms fall back to the library's default program XML.
     */
    @XmlRes
    public int securityProgramsResId;
    public boolean fastPreview = false;

    /**
     * Cleared before each preview start and set by any preview frame; the timeout handler reports
     * an error only if it is still false.
     */
    public final AtomicBoolean frameReceived = new AtomicBoolean(false);
    /**
     * Set when a runtime permission grant opens the camera, so that onStart does not open it a
     * second time; cleared in closeCamera.
     */
    public final AtomicBoolean cameraStartRequested = new AtomicBoolean(false);
    /**
     * While set, a preview stop closes the camera and the close reopens nextCameraId;
     * afterCameraStartPreview clears it through onSwitchCameraSuccess.
     */
    public final AtomicBoolean switchingCamera = new AtomicBoolean(false);
    /**
     * Set by onAspectRatioChanged once the camera is open, and cleared by onAspectRatioSwitch and
     * closeCamera. When supportsAspectSwitch is true, it turns a preview stop into a close and
     * reopen.
     */
    public final AtomicBoolean aspectRatioSwitching = new AtomicBoolean(false);
    /**
     * Cleared whenever preview params are applied without a real aspect ratio change, or when
     * nothing new is applied.
     */
    public final AtomicBoolean aspectRatioPending = new AtomicBoolean(false);
    /**
     * One-shot gate on the first-frame callback: onPreviewFrame clears it on the first frame, and
     * afterCameraStopPreview arms it again for the next preview.
     */
    public final AtomicBoolean firstFrameWaiting = new AtomicBoolean(true);
    /**
     * Toggled through setFirstFrameEnabled; onCameraOpenSuccess turns it off, so first-frame
     * callbacks stay off until something enables them again.
     */
    public final AtomicBoolean firstFrameCallbackEnabled = new AtomicBoolean(true);
    /**
     * Tells dispatchFirstFrameCallback whether the first-frame work has already happened for the
     * current preview.
     */
    public final AtomicBoolean firstFrameAvailable = new AtomicBoolean(false);
    /**
     * When set and pendingSize is non-null, afterCameraStopPreview applies pendingSize and starts
     * the preview again; afterCameraStartPreview clears it and checks the size ratios.
     */
    public final AtomicBoolean flashModePending = new AtomicBoolean(false);
    /**
     * Gates scheduleShowPreviewCover. pauseCamera clears it, and resume, stop preview and close
     * set it again.
     */
    public final AtomicBoolean coverNeeded = new AtomicBoolean(true);

    /**
     * When true, onCreate raises window brightness, but only if the system brightness mode is
     * automatic.
     */
    public boolean highlightScreen;
    /**
     * During a camera switch, the preview cover is shown only if this flag is also true.
     */
    public boolean autoStartPreview = true;
    /**
     * Set when onCreateCamera opens the camera, so that onStart skips its own open. Error and
     * close callbacks reset it so a later onStart can open again.
     */
    public boolean cameraOpenRequested = false;
    /**
     * Set when the frame timeout is scheduled; together with frameCallbackEnabled, it makes the
     * next disable request clear these flags instead of turning frames off.
     */
    public volatile boolean frameTimeoutPending;

    public PreviewParamsManager previewParamsManager;
    public DisplayRotationHelper displayRotationHelper;
    /**
     * Bound to the main looper; runOnMainThread compares the calling thread with this looper's
     * thread.
     */
    public CameraHandler mainHandler;

    /**
     * Preview size applied after a stop when flashModePending is set; the stop handler does
     * nothing with it while it is null.
     */
    public MTCamera.j pendingSize;
    /**
     * Nearest real ratio computed for the full-screen ratio. Once it is set,
     * resolveFullScreenRatio does not compute it again.
     */
    public MTCamera.a aspectRatioOverride;
    // Guards the preview frame callback flags.
    public final Object frameLock = new Object();
    /**
     * Both rects are overwritten by onSurfaceRectsChanged. The integer rect sizes the full-screen
     * ratio search, and the float rect becomes each picture result's rect.
     */
    public Rect surfaceRect = new Rect();
    public RectF surfaceRectF = new RectF();
    /**
     * Copied into each picture result as its rotation field before the rect orientation is
     * computed.
     */
    public int displayRotation;
    /**
     * Read once at construction. When true, an aspect ratio change that alters sizes closes and
     * reopens the same facing camera instead of only restarting the preview.
     */
    public final boolean supportsAspectSwitch = DeviceSupport.isAspectSwitchReopenEnabled();
    /**
     * Released in onDestroy when it is non-null.
     */
    public StubConfig extraListener;

    /**
     * Takes the delegate, context, features and flags from the config. The handler is tied to the
     * main looper whatever thread builds this object.
     */
    public CameraImpl(CameraStateMachine optimizeCamera, MTCamera.c config) {
        super(optimizeCamera);
        this.cameraController = optimizeCamera;
        this.cameraDelegate = config.a;
        this.cameraContext = config.c;
        this.plugins = config.d;
        // The rotation helper is created here but only receives callbacks between resumeCamera,
        // which enables it, and pauseCamera, which disables it.
        this.displayRotationHelper = new DisplayRotationHelper(cameraContext.getContext(), new OrientationListener());
        this.mainHandler = new CameraHandler(this);
        this.securityProgramsResId = config.b;
        this.highlightScreen = config.e;
        this.autoStartPreview = config.f;
        this.fastPreview = config.h;

        previewParamsManager = new PreviewParamsManager(this);
    }

    /**
     * Whether the delegate's picture size differs from the current picture size.
     */
    public final boolean hasPictureSizeChanged() {
        assert cameraInfo != null : "Camera info must not be null on config picture size.";
        // Returns false when the delegate gives no picture size, so a null choice never counts as
        // a change.
        MTCamera.k pictureSize = cameraDelegate.c(cameraInfo);
        return pictureSize != null && !pictureSize.equals(cameraInfo.a());
    }

    /**
     * Whether the delegate's preview size differs from the current preview size.
     */
    public final boolean hasPreviewSizeChanged() {
        assert cameraInfo != null : "Camera info must not be null on config preview size.";
        MTCamera.h ratio = cameraDelegate.c(cameraInfo);
        // The delegate picks the preview size from the picture choice; a null result falls back to
        // 640x480, the same fallback as getPreviewSizeIfChanged, so the two methods agree.
        MTCamera.k previewSize = cameraDelegate.a(cameraInfo, ratio);
        if (previewSize == null) {
            previewSize = new MTCamera.j(640, 480);
        }
        // A change is reported only when the chosen size is not equal to the camera's current
        // preview size cameraInfo.f().
        if (!previewSize.equals(cameraInfo.f())) {
            if (Logger6.isEnabled()) {
                Logger6.debug(TAG, "Preview size changed from " + cameraInfo.f() + " to " + previewSize);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the delegate's picture size if it differs from the current one, otherwise null.
     */
    @Nullable
    public final MTCamera.h getPictureRatio() {
        MTCamera.h pictureRatio = cameraDelegate.c(cameraInfo);
        // A null result lets onCameraOpenSuccess and afterCameraStopPreview pass null to
        // setPictureSize when the delegate has no new picture size.
        if (pictureRatio == null || pictureRatio.equals(cameraInfo.a())) {
            return null;
        }
        return pictureRatio;
    }

    /**
     * Returns the delegate's flash mode if it is supported, otherwise null.
     */
    @Nullable
    public final String getDefaultFlashMode() {
        String flashMode = cameraDelegate.a(cameraInfo);
        // isSupportedFlashMode is false when cameraInfo is null or the mode is not in the camera's
        // list, so either case yields null.
        return isSupportedFlashMode(flashMode) ? flashMode : null;
    }

    /**
     * Returns the delegate's focus mode if supported, else the first supported one of
     * {@link #FOCUS_MODES}, otherwise null.
     */
    @Nullable
    public final String findFocusMode() {
        String focusMode = cameraDelegate.b(cameraInfo);
        // Example: if the delegate asks for an unsupported mode and the camera supports "auto" and
        // "fixed", the loop returns "auto", because "continuous-picture" is tried first and fails.
        if (focusMode != null && isSupportedFocusMode(focusMode)) {
            return focusMode;
        }
        String[] focusModes = FOCUS_MODES;
        for (String mode : focusModes) {
            if (isSupportedFocusMode(mode)) {
                return mode;
            }
        }
        return null;
    }

    /**
     * Applies the current aspect ratio to the camera info.
     */
    @SuppressLint("NewApi")
    public void configureAspectRatio() {
        // Does nothing unless the controller allows it. Otherwise the ratio in previewParams.i is
        // written into whichever of the two camera info types is open.
        if (cameraController.canStartOpen()) {
            assert cameraInfo != null : "Camera info must not be null on config aspect ratio.";
            if (cameraInfo instanceof com.renvozo.library.camera.basecamera.d) {
                ((com.renvozo.library.camera.basecamera.d) cameraInfo).a(previewParams.i);
            } else {
                ((CameraInfoImpl2) cameraInfo).a(previewParams.i);
            }
        }
    }

    /**
     * Returns the id of the camera to open, or null if no camera is available.
     */
    @Nullable
    public final String getFacingCameraId() {
        boolean frontFacingSupported = cameraController.hasFrontFacingCamera();
        boolean backFacingSupported = cameraController.hasBackFacingCamera();
        // The delegate picks a facing from the two support flags; null means it has no preference.
        String facing = cameraDelegate.a(frontFacingSupported, backFacingSupported);
        if (facing == null) {
            // Use front camera by default.
            if (frontFacingSupported) {
                facing = CAMERA_FACING_FRONT;
            } else if (backFacingSupported) {
                facing = CAMERA_FACING_BACK;
            }
        }
        String cameraId = null;
        // Example: the delegate returns BACK_FACING but only a front camera exists, so the first
        // two branches fail and the front id is used. With no camera at all the id stays null, and
        // openCamera then does nothing.
        if (CAMERA_FACING_FRONT.equals(facing) && frontFacingSupported) {
            cameraId = cameraController.getFrontFacingCameraId();
        } else if (CAMERA_FACING_BACK.equals(facing) && backFacingSupported) {
            cameraId = cameraController.getBackFacingCameraId();
        } else if (frontFacingSupported) {
            cameraId = cameraController.getFrontFacingCameraId();
        } else if (backFacingSupported) {
            cameraId = cameraController.getBackFacingCameraId();
        }
        return cameraId;
    }

    /**
     * Reports the configured security programs that may deny the camera permission, or an unknown
     * denial when none are configured.
     */
    public final void handleSecurityPrograms() {
        // An empty list after loading means no programs are configured, which is reported as an
        // unknown denial; otherwise the loaded list is logged as suspects.
        List<MTCamera.SecurityProgram> programs = loadSecurityPrograms();
        if (programs.isEmpty()) {
            onPermissionDenied();
        } else {
            logDoubtfulPrograms(securityPrograms);
        }
    }

    public final List<MTCamera.SecurityProgram> loadSecurityPrograms() {
        Context context = cameraContext.getContext();
        // Parsing happens only while the cached list is empty and a context exists, so a parse
        // that returns null or nothing is tried again on the next call.
        if (securityPrograms.isEmpty() && context != null) {
            SecurityProgramParser i = new SecurityProgramParser(context);
            if (securityProgramsResId != 0) {
                List<MTCamera.SecurityProgram> p = i.parse(securityProgramsResId);
                if (p != null) {
                    securityPrograms.addAll(p);
                }
            } else {
                // Try to load program resource from default xml.
                List<MTCamera.SecurityProgram> p = i.parse(R.xml.mtcamera_security_programs);
                if (p != null) {
                    securityPrograms.addAll(p);
                }
            }
        }
        return securityPrograms;
    }

    /**
     * Holds the camera through a weak reference, so delayed timeout messages do not keep it
     * reachable. A message that arrives after the camera is collected is dropped.
     */
    public static class CameraHandler extends Handler {

        public WeakReference<CameraImpl> cameraRef;

        public CameraHandler(CameraImpl camera) {
            super(Looper.getMainLooper());
            cameraRef = new WeakReference<>(camera);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraImpl camera = cameraRef.get();
            if (camera == null) {
                return;
            }
            // Only the frame timeout code is handled; any other what value is ignored.
            switch (msg.what) {
                case PREVIEW_FRAME_TIMEOUT:
                    CameraStateMachine userCamera = camera.cameraController;
                    Context context = camera.cameraContext.getContext();
                    boolean frameReceived = camera.frameReceived.get();
                    // An error is raised only if the camera is still previewing or focusing, no
                    // frame has arrived, and one specific security package is installed on the
                    // device.
                    if (context != null && userCamera != null
                            && userCamera.isPreviewingOrFocusing() && !frameReceived) {
                        if (SupportChecker.isPackageInstalled(context, "com.iqoo.secure")) {
                            if (Logger6.isEnabled()) {
                                Logger6.warn(TAG, "Failed to open camera, maybe the camera permission is denied.");
                            }
                            camera.onCameraError(userCamera, "CAMERA_PERMISSION_DENIED");
                        }
                    }
                    // Runs after every timeout, whether or not an error was raised, so the frame
                    // callback that served the check can be turned off.
                    camera.disableOnPreviewFrameIfPossible();
                    break;
            }
        }
    }

    /**
     * Forwards the rotation helper's callbacks to the overridable hooks below.
     */
    public class OrientationListener implements DisplayRotationHelper.Callback {

        public OrientationListener() {
        }

        @Override
        public void onDisplayRotationChanged(int rotation) {
            CameraImpl.this.onDisplayRotationChanged(rotation);
        }

        @Override
        public void onDeviceRotationChanged(int rotation) {
            CameraImpl.this.onDeviceRotationChanged(rotation);
        }
    }

    /**
     * Empty hook, called while the rotation helper is enabled (between resume and pause) when the
     * device rotation changes.
     */
    @MainThread
    public void onDeviceRotationChanged(int rotation) {
    }

    /**
     * Empty hook, called while the rotation helper is enabled when the display rotation changes.
     */
    @MainThread
    public void onDisplayRotationChanged(int rotation) {
    }

    public final void scheduleShowPreviewCover() {
        Logger6.debug(TAG, "callbackOnShowPreviewCover is called and waite to run");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean needCover;
                // Runs on the main thread. During a camera switch the cover also requires
                // autoStartPreview; otherwise coverNeeded alone decides.
                if (switchingCamera.get()) {
                    needCover = coverNeeded.get() && autoStartPreview;
                } else {
                    needCover = coverNeeded.get();
                }
                if (needCover) {
                    showPreviewCover();
                    Logger6.debug(TAG, "callbackOnShowPreviewCover is already run");
                }
            }
        });
    }

    public final void scheduleHidePreviewCover() {
        Logger6.debug(TAG, "callbackOnHidePreviewCover is called and waite to run");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Unlike showing, hiding has no flag gate and always reaches the layout if one
                // exists.
                hidePreviewCover();
                Logger6.debug(TAG, "callbackOnHidePreviewCover is already run");
            }
        });
    }

    /**
     * Registers for preview frames while the first open is pending, otherwise disables the preview
     * frame callback if possible.
     */
    public final void requestPreviewFrame() {
        // While the first open is pending, the frame listener is registered so that frames set
        // frameReceived for the timeout check.
        if (isCameraOpenPending()) {
            cameraController.addOnPreviewFrameListener((CameraApi.PreviewFrameListener) this);
        } else {
            disableOnPreviewFrameIfPossible();
        }
    }

    public final void scheduleFrameTimeout() {
        // The flag is set even in preview mode 2, but no timeout message is scheduled in that
        // mode.
        frameTimeoutPending = true;
        if (cameraController.getPreviewMode() != 2) {
            mainHandler.sendEmptyMessageDelayed(PREVIEW_FRAME_TIMEOUT, PREVIEW_FRAME_OPERATION_TIMEOUT);
        }
    }

    /**
     * Reports false when there is no context, so the camera is then never opened for lack of
     * permission.
     */
    public final boolean hasCameraPermission() {
        boolean permission;
        Context context = cameraContext.getContext();
        if (context != null) {
            permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        } else {
            permission = false;
        }
        return permission;
    }

    /**
     * Opens the camera of the preferred facing.
     */
    public void openCamera() {
        String cameraId = getFacingCameraId();
        // An empty or null id, which means no camera is available, leaves the camera closed and
        // reports nothing.
        if (!TextUtils.isEmpty(cameraId)) {
            cameraController.openCamera(cameraId, CAMERA_OPEN_TIMEOUT);
        }
    }

    /**
     * Resets the open state and closes the camera.
     */
    public void closeCamera() {
        // Pending work and all switch flags are cleared before closing, so onCameraClosed sees no
        // switch in progress and does not reopen nextCameraId.
        cameraController.cancelPendingTasks();
        cameraStartRequested.set(false);
        switchingCamera.set(false);
        aspectRatioSwitching.set(false);
        cameraController.clearPendingRequests();
        cameraOpenRequested = false;
        cameraController.closeCamera();
        // After the close is requested the cover is scheduled; it shows only if coverNeeded is
        // still set.
        scheduleShowPreviewCover();
    }

    /**
     * Releases the camera controller.
     */
    public void releaseController() {
        cameraController.release();
    }

    public void resumeCamera() {
        // The helper is enabled first so rotation callbacks flow while previewing. The preview
        // starts only if the controller is already prepared; otherwise onCameraPrepared starts it
        // later.
        displayRotationHelper.enable();
        if (cameraController.isPrepared()) {
            startPreview();
        }
        coverNeeded.set(true);
    }

    public void pauseCamera() {
        // coverNeeded is cleared before the preview stops; afterCameraStopPreview sets it again.
        displayRotationHelper.disable();
        coverNeeded.set(false);
        stopPreview();
    }

    @CallSuper
    public void onCameraPermissionGranted() {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "Camera permission has been granted at runtime.");
            Logger6.debug(TAG, "Open camera on permission granted.");
        }
        // Opens only from the IDLE state, and marks the start request so that onStart does not
        // open again.
        if ("IDLE".equals(cameraController.getState())) {
            cameraStartRequested.set(true);
            openCamera();
        }
    }

    @Nullable
    public MTCamera.e getCameraInfoOrNull() {
        return cameraInfo;
    }

    public void onSwitchCameraSuccess() {
        switchingCamera.set(false);
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "Switch camera success.");
            Logger6.debug(TAG, "----------------------- Switch Camera Finish ------------------------");
        }
    }

    public boolean isCameraOpenPending() {
        // Pending means the first open succeeded but the preview has not yet started once.
        return firstOpen;
    }

    public void onPermissionDenied() {
        if (Logger6.isEnabled()) {
            Logger6.warn(TAG, "Camera permission denied by unknown security programs.");
        }
    }

    public void onPreviewFrameDisabled() {
    }

    public void onPreviewFrameReady() {
    }

    /**
     * Reached through a posted message from the first frame, or directly through
     * dispatchFirstFrameCallback. It applies the params held in cameraInfo.k() only while
     * previewing or focusing.
     */
    public void onFirstFrameAvailable() {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "On first frame available.");
        }
        if (!cameraController.isPreviewingOrFocusing()) {
            if (Logger6.isEnabled()) {
                Logger6.warn(TAG, "Current camera state is not allow to set flash mode.");
            }
            return;
        }
        applyPreviewParams(cameraInfo.k());
    }

    @AnyThread
    public CameraContext getCameraContextAnyThread() {
        return cameraContext;
    }

    public final MTCameraLayout createCameraLayout(CameraLayoutOptions options) {
        // The first feature that can provide a layout wins; the result is null if no feature can.
        ArrayList<CameraFeature> features = plugins.getFeatures();
        for (int i = 0; i < features.size(); i++) {
            if (features.get(i) instanceof CameraLayoutProvider) {
                return ((CameraLayoutProvider) features.get(i)).createCameraLayout(options);
            }
        }
        return null;
    }

    @Override
    public void setActivityOrientation(int orientation) {
        // The same orientation goes to the base class, to this field used in picture rect math,
        // and to the controller.
        super.setActivityOrientation(orientation);
        this.orientation = orientation;
        cameraController.setActivityOrientation(orientation);
    }

    public void onCameraLayoutCreated(MTCameraLayout cameraLayout) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int indexOfCamera = -1;
        // If CAMERA appears more than once, the last index wins.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                indexOfCamera = i;
            }
        }
        // Runs the grant path only on API 23 and later, and only when the CAMERA result says
        // granted.
        if (indexOfCamera != -1 && grantResults.length > 0 && Build.VERSION.SDK_INT >= 23
                && grantResults[indexOfCamera] == PackageManager.PERMISSION_GRANTED) {
            onCameraPermissionGranted();
        }
    }

    @Override
    public void onPreviewRectChanged(RectF rectF) {

    }

    @Override
    @MainThread
    public void onSurfaceRectsChanged(RectF rectF, boolean r, Rect rect, boolean r1, Rect rect1) {
        // Values are copied into the existing rect objects, so later reads never see the caller's
        // rects change.
        surfaceRectF.set(rectF);
        surfaceRect.set(rect);
    }

    @Override
    public void onSurfaceChanged(SurfaceTexture surface) {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "onSurfaceChanged() called with: surface = [" + surface + "]");
        }
        // The texture is stored first so updateSurface can bind it; binding happens only when the
        // controller is not busy.
        this.surfaceTexture = surface;
        updateSurface();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "onCreate() called with: savedInstanceState = [" + bundle + "]");
        }
        // Request highlight.
        if (cameraContext.getActivity() != null && highlightScreen) {
            if (Logger6.isEnabled()) {
                Logger6.debug(TAG, "Highlight screen.");
            }
            Window window = cameraContext.getActivity().getWindow();
            // A missing setting defaults to manual mode, and manual mode leaves the brightness
            // unchanged.
            int mode = Settings.System.getInt(cameraContext.getActivity().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Sets this window's brightness to 0.7 of full, overriding automatic brightness
                // while the window is shown.
                params.screenBrightness = 0.7f;
                window.setAttributes(params);
            }
        }

        // The camera is opened before any layout exists. The layout is built here only if the
        // content view is already set; otherwise onViewCreated builds it.
        onCreateCamera(cameraContext, bundle);
        if (cameraContext.hasContentView()) {
            initCameraLayout(cameraContext, bundle);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        initCameraLayout(cameraContext, bundle);
    }

    /**
     * Opens the camera on create if the camera permission is granted.
     */
    @CallSuper
    public void onCreateCamera(CameraContext cameraContext, @Nullable Bundle bundle) {
        if (hasCameraPermission()) {
            if (Logger6.isEnabled()) {
                Logger6.debug(TAG, "Open camera onCreate");
            }
            // Marked before opening so that onStart, which follows onCreate, does not issue a
            // second open.
            cameraOpenRequested = true;
            openCamera();
        } else if (Logger6.isEnabled()) {
            Logger6.warn(TAG, "Failed to open camera on start due to camera permission denied at runtime.");
        }
    }

    public void onAspectRatioSwitch(@NonNull MTCamera.a aspectRatio) {
        // Ends a switch: if previewing, the cover is hidden and the first frame marked available
        // on the main thread. Both ratio flags are then cleared and a full-screen ratio is
        // resolved.
        if (isPreviewing()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    scheduleHidePreviewCover();
                    firstFrameAvailable.set(true);
                }
            });
        }
        aspectRatioSwitching.set(false);
        aspectRatioPending.set(false);
        resolveFullScreenRatio(aspectRatio);
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "----------------------- Switch Aspect Ratio Finish ------------------------");
        }
    }

    public void onAspectRatioChanged(@NonNull MTCamera.a newRatio, @NonNull MTCamera.a oldRatio) {
        // With the camera closed, only the layout is refreshed for the new params, and no switch
        // is started.
        if (!isCameraOpened()) {
            if (previewParamsManager.update(previewParams)) {
                // Only update view when absolute preview size differs.
                updateCoverView();
            }
            if (Logger6.isEnabled()) {
                Logger6.warn(TAG, "Failed to switch aspect ratio for camera is not opened.");
            }
            return;
        }
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "----------------------- Switch Aspect Ratio Start ------------------------");
            Logger6.debug(TAG, "Switch aspect ratio from " + oldRatio + " to " + newRatio);
        }
        // Order matters: params and the switching flag go first, then the ratio is written into
        // the camera info, and only then are sizes compared, so the comparisons use the new ratio.
        final boolean paramsChanged = previewParamsManager.update(previewParams);
        aspectRatioSwitching.set(true);
        configureAspectRatio();
        final boolean sizeChanged = hasPreviewSizeChanged();
        final boolean pictureChanged = hasPictureSizeChanged();
        notifyBeforeAspectRatioChanged(newRatio, oldRatio, sizeChanged, pictureChanged);
        // The rest is posted to the main handler, so layout and preview work happen on the main
        // thread after this call returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Logger6.isEnabled()) {
                    Logger6.debug(TAG, "onAspectRatioChanged post run");
                }
                if (paramsChanged) {
                    updateCoverView();
                }
                // A size change stops the preview. afterCameraStopPreview then closes the camera,
                // which onCameraClosed reopens as nextCameraId when supportsAspectSwitch is set,
                // or applies the new sizes and restarts the preview.
                if (isPreviewing() && (sizeChanged || pictureChanged)) {
                    nextCameraId = null;
                    // nextCameraId stays null unless reopening is supported, and a null id keeps
                    // onCameraClosed from reopening.
                    if (supportsAspectSwitch) {
                        if (cameraController.isFrontFacing()) {
                            nextCameraId = cameraController.getFrontFacingCameraId();
                        } else if (cameraController.isBackFacing()) {
                            nextCameraId = cameraController.getBackFacingCameraId();
                        }
                    }
                    cameraController.stopPreview();
                } else if (isPreviewing()) {
                    if (Logger6.isEnabled()) {
                        Logger6.debug(TAG, "onAspectRatioChanged post firstFrameAvailable : " + firstFrameAvailable.get());
                    }
                    // Sizes are unchanged, so the preview keeps running. Nested posts keep the
                    // order: surface layout first, then the preview-ready hook.
                    firstFrameAvailable.set(false);
                    if (cameraLayout != null && cameraLayout.b()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateSurfaceViewLayout();
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onPreviewFrameReady();
                                    }
                                });
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onPreviewFrameReady();
                            }
                        });
                    }
                }
            }
        });
    }

    public void notifyBeforeAspectRatioChanged(@NonNull MTCamera.a newRatio, @NonNull MTCamera.a oldRatio,
                                               boolean sizeChanged, boolean pictureChanged) {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "beforeAspectRatioChanged mCameraLayout:" + cameraLayout);
        }
        // && binds tighter than ||, so the cover shows when the layout's b() is true, or when
        // either size changed.
        if (cameraLayout != null && cameraLayout.b() || sizeChanged || pictureChanged) {
            scheduleShowPreviewCover();
        }
    }

    @WorkerThread
    public final void checkPictureRatio(MTCamera.e cameraInfo) {
        if (cameraInfo != null) {
            MTCamera.k pictureSize = cameraInfo.a();
            MTCamera.k previewSize = cameraInfo.f();
            if (pictureSize != null && previewSize != null) {
                // Example: picture 4000x3000 gives 1.333 and preview 1920x1080 gives 1.778. The
                // difference of 0.444 exceeds 0.05, so a warning is logged; the sizes themselves
                // are never changed here.
                float pictureRatio = (float) pictureSize.a / pictureSize.b;
                float previewRatio = (float) previewSize.a / previewSize.b;
                if (Math.abs(pictureRatio - previewRatio) > 0.05f) {
                    if (Logger6.isEnabled()) {
                        Logger6.warn(TAG, "Picture size ratio [" + pictureSize + ", " + pictureRatio +
                                "] must equal to preview size ratio [" + previewSize + ", " +
                                previewRatio + "].");
                    }
                }
            }
        }
    }

    @Override
    public void onJpegPictureTaken(MTCamera.g result) {
        // On GN151 with the front camera, a picture whose size differs from the picture size is skipped.
        if (("GN151".equalsIgnoreCase(Build.MODEL) && isFrontCameraOpened())) {
            byte[] jpegData = result.a;
            if (jpegData != null) {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(jpegData);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(byteArrayInputStream, new Rect(), options);
                MTCamera.k pictureSize = cameraInfo.a();
                assert pictureSize != null;
                // Compares pixel counts, so a rotated 3000x4000 image matches a 4000x3000 picture
                // size. A mismatch returns early and leaves the result unfilled.
                if (pictureSize.a * pictureSize.b != options.outWidth * options.outHeight) {
                    return;
                }
            }
        }

        Context context = cameraContext.getContext();
        // Mirror flag and rotation both depend on whether cameraInfo reports the front facing;
        // with no context, the result gets no mirror and 0 rotation.
        if (context != null) {
            result.h = PictureUtils.isMirrorNeeded(context, CAMERA_FACING_FRONT.equals(cameraInfo.c()));
            result.f = PictureUtils.getRotation(context, result.a, CAMERA_FACING_FRONT.equals(cameraInfo.c()), cameraInfo.e());
        } else {
            result.h = false;
            result.f = 0;
            if (Logger6.isEnabled()) {
                Logger6.error(TAG, "Failed to init mirror flag and rotation as context is null.");
            }
        }
        // The EXIF orientation is derived from the computed rotation and mirror, while e holds the
        // orientation already stored in the JPEG bytes.
        result.d = PictureUtils.toExifOrientation(result.f, result.h);
        result.e = PictureUtils.readExifOrientation(result.a);
        result.b = cameraInfo.k();
        result.g = displayRotation;

        RectF handleRect = surfaceRectF;
        int displayRotation = CameraInfoStore.getRotationOffset(context, cameraInfo.c());
        // An offset of 1 to 3 is taken as quarter turns and becomes degrees, for example 2 becomes
        // 180; any other value is used as it is.
        if (displayRotation == 1 || displayRotation == 2 || displayRotation == 3) {
            displayRotation *= 90;
        }
        int activityRotation = this.orientation != 1 ? 90 : 0;
        // Worked example: capture rotation 90, stored offset 1 (becomes 90), portrait orientation
        // 1 gives (90 + 90 + 0) % 360 = 180, so the surface rect is copied as is; a non-portrait
        // activity adds 90 before the modulo, giving 270 and a swapped rect.
        displayRotation = (result.g + displayRotation + activityRotation) % 360;
        // At 0 or 180 degrees the rect is copied unchanged; at any other sum its x and y edges are
        // swapped.
        if (displayRotation == 0 || displayRotation == 180) {
            result.c = new RectF(handleRect.left, handleRect.top, handleRect.right, handleRect.bottom);
        } else {
            result.c = new RectF(handleRect.top, handleRect.left, handleRect.bottom, handleRect.right);
        }

        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "On jpeg picture taken: " + result);
        }
    }

    /**
     * Handles a preview params change, switching the aspect ratio when it differs.
     */
    public final void onPreviewParamsChanged(@NonNull MTCamera.i params,
                                             @NonNull MTCamera.i oldParams) {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "On preview params changed:\nNewParams: " + params + "\nOldParams: " + oldParams);
        }
        MTCamera.a oldRatio = oldParams.i;
        MTCamera.a newRatio = params.i;
        // If either ratio is null, only an error is logged, and aspectRatioPending stays as it
        // was.
        if (oldRatio != null && newRatio != null) {
            // Full-screen ratios are resolved to real ones before comparing, so two ratios that
            // resolve to the same one count as unchanged.
            if (isAspectRatioChanged(oldRatio, newRatio)) {
                if (Logger6.isEnabled()) {
                    Logger6.debug(TAG, "Aspect ratio changed from " + oldParams.i + " to " + params.i);
                }
                onAspectRatioChanged(params.i, oldParams.i);
            } else {
                // Even without a ratio change, the ratio is written again and the layout refreshed
                // when the absolute preview size moved.
                configureAspectRatio();
                if (previewParamsManager.update(previewParams)) {
                    // Only update view when absolute preview size differs.
                    updateCoverView();
                }
                if (Logger6.isEnabled()) {
                    Logger6.debug(TAG, "Aspect ratio no changed.");
                }
                aspectRatioPending.set(false);
            }
            return;
        }
        if (Logger6.isEnabled()) {
            Logger6.error(TAG, "old or new aspectRatio is null ");
        }
    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.j s) {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "On preview size changed: " + s);
        }
        // Only records the size with the params manager; the layout is updated elsewhere.
        previewParamsManager.setPreviewSize(s);
    }

    @AnyThread
    public void runOnMainThread(Runnable runnable) {
        // Work is dropped when there is no handler. On the main thread it runs inline, which keeps
        // it in order with the caller's own steps.
        if (mainHandler == null) {
            return;
        }
        if (Thread.currentThread() == mainHandler.getLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        // Failing to get camera info is treated like a possible permission block and sent to the
        // security program check.
        if ("FAILED_TO_GET_CAMERA_INFO".equals(error)) {
            handleSecurityPrograms();
        }
    }

    public void logDoubtfulPrograms(@NonNull List<MTCamera.SecurityProgram> securityPrograms) {
        if (Logger6.isEnabled()) {
            Logger6.warn(TAG, "Doubtful security programs: " + securityPrograms);
        }
    }

    @Override
    public void afterCameraStartPreview(CameraApi camera) {
        // Finishes a camera switch, or else finishes a pending flash-mode restart and checks the
        // size ratios.
        if (switchingCamera.get()) {
            onSwitchCameraSuccess();
        } else if (flashModePending.get()) {
            flashModePending.set(false);
            checkPictureRatio(cameraInfo);
        }
        // Only the first preview start after an open schedules the frame timeout; clearing
        // firstOpen makes this one-shot.
        if (firstOpen) {
            firstOpen = false;
            scheduleFrameTimeout();
        }
        if (cameraLayout != null) {
            cameraLayout.setAnimEnabled(true);
        } else {
            if (Logger6.isEnabled()) {
                Logger6.error(TAG, "afterCameraStartPreview mCameraLayout is null");
            }
        }
        // Posted so the preview-ready hook runs on the main thread after this callback returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onPreviewFrameReady();
            }
        });
    }

    @Override
    public void onCameraOpenSuccess(CameraApi camera, @NonNull MTCamera.e info) {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "onCameraOpenSuccess");
        }
        cameraOpened = true;
        this.cameraInfo = info;
        // Mark the first open which also enables the frame timeout check.
        firstOpen = true;
        // Preview params are re-initialized from the delegate unless a reopening ratio switch is
        // in progress, which keeps the ratio being switched to.
        if (!aspectRatioSwitching.get() || !supportsAspectSwitch) {
            initPreviewParams();
        }
        // The ratio, orientation and surface are set before parameters are chosen, so size choices
        // see the current ratio.
        configureAspectRatio();
        // Configure camera orientation on camera open success.
        configureCameraOrientation();
        // Bind surface if it exists.
        updateSurface();
        MTCamera.h pictureRatio = getPictureRatio();
        MTCamera.j previewSize = getPreviewSizeIfChanged(pictureRatio);
        String flashMode = getDefaultFlashMode();
        String focusMode = findFocusMode();
        int[] fpsRange = getPreviewFpsRange();
        boolean mirrorEnabled = isMirrorEnabled();
        Boolean autoFocusEnabled = getAutoFocusEnabled();
        Boolean optionalFlag = getOptionalFlag();
        int sensorOrientation = getSensorOrientation();

        // All choices go in one edit. A null picture size, preview size, flash mode or focus mode
        // means the delegate offered nothing new or supported.
        cameraController.editParams().setPictureSize(pictureRatio).setPreviewSize(previewSize).setFlashMode(flashMode)
                .setFocusMode(focusMode).setPreviewFpsRange(fpsRange).setMirrorEnabled(mirrorEnabled)
                .setSensorOrientation(sensorOrientation).setAutoFocusEnabled(autoFocusEnabled)
                .setOptionalFlag(optionalFlag).apply();
        // The layout is told the camera opened, and the surface is re-laid out, on the main
        // thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (cameraLayout != null) {
                    if (Logger6.isEnabled()) {
                        Logger6.debug(TAG, "runOnMain mCameraLayout not null");
                    }
                    cameraLayout.setCameraOpened(true);
                    updateSurfaceViewLayout();
                } else {
                    if (Logger6.isEnabled()) {
                        Logger6.error(TAG, "runOnMain mCameraLayout is null");
                    }
                }
            }
        });

        Context context = cameraContext.getContext();
        if (context != null) {
            // Camera info for this facing is saved, and onJpegPictureTaken later reads the
            // rotation offset back through CameraInfoStore.
            CameraInfoStore.saveInfo(context, info.c(), info.h());
            CameraInfoStore.saveExtraInfo(context, info.c(), info.g());
        }
        // Reset after configuration: no first frame yet, no pending flash restart, and first-frame
        // callbacks off.
        firstFrameAvailable.set(false);
        flashModePending.set(false);
        setFirstFrameEnabled(false);
    }

    @Override
    public void onCameraError(CameraApi camera, @NonNull String error) {
        // Every error clears the open request, so a later onStart can try to open again.
        cameraOpenRequested = false;
        // Only open errors and permission denial trigger the security program check; other errors
        // are ignored here.
        switch (error) {
            case "OPEN_CAMERA_ERROR":
            case "CAMERA_PERMISSION_DENIED":
                handleSecurityPrograms();
                break;
        }
    }

    public final void notifyOverlayListeners(StubConfig stubConfig) {
        // Every feature that accepts a stub config gets this one; passing null, as onDestroy does,
        // clears it.
        ArrayList<CameraFeature> features = plugins.getFeatures();
        for (int i = 0; i < features.size(); i++) {
            if (features.get(i) instanceof StubConfigReceiver) {
                ((StubConfigReceiver) features.get(i)).setStubConfig(stubConfig);
            }
        }
    }

    @Override
    public void onLayoutStateChanged(boolean b) {
        previewParamsManager.setLayoutState(b);
    }

    @Override
    public void onPreviewFrame(byte[] bytes, int width, int height) {
        // Any frame counts for the timeout check, even when first-frame callbacks are off.
        frameReceived.set(true);
        // The first-frame work is posted at most once per preview, because the waiting flag is
        // cleared before posting.
        if (firstFrameCallbackEnabled.get() && firstFrameWaiting.get()) {
            firstFrameWaiting.set(false);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFirstFrameAvailable();
                }
            });
        }
    }

    /**
     * Applies new preview params if they differ from the current ones.
     *
     * @see #onAspectRatioChanged(MTCamera.a, MTCamera.a)
     */
    public final boolean applyPreviewParams(MTCamera.i params) {
        // Equal or null params change nothing and only clear the pending ratio flag; otherwise the
        // previous params are kept and the change handler runs.
        if (params != null && !previewParams.equals(params)) {
            MTCamera.i oldParams = previewParams.a();
            previewParams = params;
            onPreviewParamsChanged(previewParams, oldParams);
            return true;
        }
        aspectRatioPending.set(false);
        return false;
    }

    /**
     * Binds the current surface holder or surface texture to the camera when allowed.
     */
    public void updateSurface() {
        // Binds nothing while the controller is busy; a surface holder takes priority over a
        // texture.
        if (cameraController.isNotBusy()) {
            if (surfaceHolder != null) {
                cameraController.setSurfaceHolder(surfaceHolder);
            } else if (surfaceTexture != null) {
                cameraController.setSurfaceTexture(surfaceTexture);
            }
        }
    }

    /**
     * Returns the delegate's preview size if it differs from the current one, otherwise null.
     */
    @Nullable
    public final MTCamera.j getPreviewSizeIfChanged(MTCamera.h pictureRatio) {
        MTCamera.j previewSize = cameraDelegate.a(cameraInfo, pictureRatio);
        // Same 640x480 fallback as hasPreviewSizeChanged; returns null when the size equals the
        // camera's current one.
        if (previewSize == null) {
            previewSize = new MTCamera.j(640, 480);
        }
        if (!previewSize.equals(cameraInfo.f())) {
            return previewSize;
        }
        return null;
    }

    @Override
    public void disableOnPreviewFrameIfPossible() {
        synchronized (frameLock) {
            // When a timeout is pending and frames were enabled, this call only clears the two
            // flags and leaves the callback on. A later call actually disables frames, unless the
            // first open is pending or the controller refuses.
            if (frameTimeoutPending && frameCallbackEnabled) {
                frameTimeoutPending = false;
                frameCallbackEnabled = false;
            } else {
                long startTime = System.currentTimeMillis();
                if (!isCameraOpenPending() && cameraController.canDisableFrame(this)) {
                    cameraController.disablePreviewFrameCallback();
                    onPreviewFrameDisabled();
                }
                if (Logger6.isEnabled()) {
                    Logger6.debug(TAG, "disableOnPreviewFrameIfPossible cost time:" + (System.currentTimeMillis() - startTime));
                }
            }
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceTexture surface) {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "onSurfaceDestroyed() called with: surface = [" + surface + "]");
        }
        // The texture is stored before clearing so that clearSurface, when no holder is set, takes
        // the texture branch and unbinds it.
        surfaceTexture = surface;
        clearSurface();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "onSaveInstanceState() called with: outState = [" + outState + "]");
        }
    }

    public void initCameraLayout(@NonNull CameraContext cameraContext, Bundle savedInstanceState) {
        // Custom initialization.
        ensureCameraLayout(null);
        // Update preview params.
        updatePreviewParams(false);
    }

    public final void setCurrentAspectRatio(MTCamera.a aspectRatio) {
        // Stored as the override that makes resolveFullScreenRatio stop recomputing; a null value
        // allows it to recompute.
        aspectRatioOverride = aspectRatio;
    }

    @Override
    public void beforeCameraStartPreview(CameraApi camera) {
        // Cleared before each start so that the timeout and first-frame checks measure this
        // preview only.
        frameReceived.set(false);
        firstFrameAvailable.set(false);
        assert cameraInfo != null : "Opened camera info must not be null before start preview.";
        checkPictureRatio(cameraInfo);
    }

    public void ensureCameraLayout(CameraLayoutOptions options) {
        // The layout is created once, and later calls are ignored. It is given this camera, the
        // activity's orientation and the params manager before the created hook runs.
        if (this.cameraLayout == null) {
            this.cameraLayout = createCameraLayout(options);
            cameraLayout.a(this);
            if (cameraContext != null && cameraContext.getActivity() != null && cameraContext.getActivity().getResources() != null) {
                cameraLayout.setActivityOrientation(cameraContext.getActivity().getResources().getConfiguration().orientation);
            }
            cameraLayout.a(previewParamsManager);
            onCameraLayoutCreated(cameraLayout);
        }
    }

    public void updatePreviewParams(boolean animEnabled) {
        // Previous params are handed to the delegate, and its result replaces previewParams. After
        // the manager is reset, the layout refreshes only if update reports a change.
        MTCamera.i params = previewParams = cameraDelegate.a(previewParams.a());
        previewParamsManager.reset();
        if (cameraLayout != null) {
            cameraLayout.setAnimEnabled(animEnabled);
        }
        if (previewParamsManager.update(params)) {
            cameraLayout.a(true);
        }
    }

    @Override
    public void setAutoFocusEnabled(boolean z) {
        // The change is applied only while previewing; at other times the call is ignored.
        if (this.cameraController.isPreviewingNow()) {
            this.cameraController.editParams().setAutoFocusEnabled(z).apply();
        }
    }

    public final boolean isAspectRatioChanged(MTCamera.a oldRatio, MTCamera.a newRatio) {
        // A full-screen ratio is replaced by the computed nearest real ratio, when there is one,
        // before comparing.
        if (oldRatio == MTCamera.b.a) {
            resolveFullScreenRatio(oldRatio);
            if (getAspectRatioOverride() != null) {
                oldRatio = getAspectRatioOverride();
            }
        }

        if (newRatio == MTCamera.b.a) {
            resolveFullScreenRatio(newRatio);
            if (getAspectRatioOverride() != null) {
                newRatio = getAspectRatioOverride();
            }
        }

        // A null new ratio counts as no change.
        return newRatio != null && !newRatio.equals(oldRatio);
    }

    @Override
    public boolean setFocusMode(String str) {
        CameraApi.CameraParams cameraParams;
        // Fails when the camera is not ready. An unsupported or null mode falls back through
        // FOCUS_MODES, and false is returned if none is supported.
        if (this.cameraController.isReadyToPreview()) {
            if (str == null || !isSupportedFocusMode(str)) {
                String[] focusModes = FOCUS_MODES;
                int length = focusModes.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        return false;
                    }
                    if (isSupportedFocusMode(focusModes[i])) {
                        cameraParams = this.cameraController.editParams().setFocusMode(focusModes[i]);
                        break;
                    }
                    i++;
                }
            } else {
                cameraParams = this.cameraController.editParams().setFocusMode(str);
            }
            return cameraParams.apply();
        }
        return false;
    }

    /**
     * Clear current surface.
     */
    public void clearSurface() {
        // Only one surface is cleared per call, and the holder is checked first. The controller is
        // told only when it is not busy.
        if (surfaceHolder != null) {
            surfaceHolder = null;
            if (cameraController.isNotBusy()) {
                cameraController.setSurfaceHolder((SurfaceHolder) null);
            }
        } else if (surfaceTexture != null) {
            surfaceTexture = null;
            if (cameraController.isNotBusy()) {
                cameraController.setSurfaceTexture((SurfaceTexture) null);
            }
        }
    }

    /**
     * Stops the preview and starts it again when resumed, unless resumed in preview mode 2.
     */
    @Override
    public void restartPreview() {
        int state = cameraController.getPreviewMode();
        // When resumed in preview mode 2, the running preview is left alone. Otherwise the preview
        // stops, and it starts again only if resumed.
        if (resumed && state == 2) {
            return;
        }
        stopPreview();
        if (resumed) {
            startPreview();
        }
    }

    /**
     * For the full screen ratio, picks the real aspect ratio nearest to the layout's size.
     */
    public final void resolveFullScreenRatio(@NonNull MTCamera.a aspectRatio) {
        // Runs only for the full-screen ratio, when no override exists yet and the surface has a
        // positive width.
        if (aspectRatio == MTCamera.b.a && getAspectRatioOverride() == null &&
                surfaceRect != null && surfaceRect.width() > 0) {
            Logger6.debug(TAG, "afterAspectRatioChanged,AspectRatio is full screen,calc nearest real ratio");
            int height;
            int width;
            MTCamera.a nearestAspectRatio = null;
            if (cameraLayout != null) {
                height = cameraLayout.getHeight();
                width = cameraLayout.getWidth();

            } else {
                height = surfaceRect.height();
                width = surfaceRect.width();
            }

            // The ratio is height over width; for example 1920 over 1080 gives about 1.778. The
            // two preset ratios are matched by exact equality first.
            float ratio = (float) height / width;
            if (ratio == MTCamera.b.c.a()) {
                nearestAspectRatio = MTCamera.b.c;
            } else if (ratio == MTCamera.b.b.a()) {
                nearestAspectRatio = MTCamera.b.b;
            }
            if (nearestAspectRatio == null) {
                float diff = Float.MAX_VALUE;
                // Otherwise the closest ratio by absolute difference wins. Because the comparison
                // is strict, a tie keeps the earlier entry.
                for (MTCamera.a selectAspectRatio : MTCamera.a) {
                    if (Math.abs(selectAspectRatio.a() - ratio) < diff) {
                        diff = Math.abs(selectAspectRatio.a() - ratio);
                        nearestAspectRatio = selectAspectRatio;
                    }
                }
            }
            if (Logger6.isEnabled()) {
                Logger6.debug(TAG, "calc nearest real ratio is " + nearestAspectRatio);
            }
            setCurrentAspectRatio(nearestAspectRatio);
        }
    }

    @Override
    public void onDestroy() {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "onDestroy() called");
        }
        // The extra listener is released and features lose their stub config before the controller
        // itself is released.
        if (extraListener != null) {
            extraListener.release();
        }
        notifyOverlayListeners(null);
        releaseController();
    }

    public final int getSensorOrientation() {
        return cameraDelegate.a();
    }

    @Override
    public void afterCameraStopPreview(CameraApi camera) {
        super.afterCameraStopPreview(camera);
        // Arms the first-frame gate and the cover again for the next preview.
        firstFrameWaiting.set(true);
        firstFrameAvailable.set(false);
        coverNeeded.set(true);
        // A camera switch, or a ratio switch that reopens, closes the camera here, and the restart
        // happens through the reopen instead.
        if (switchingCamera.get() || (supportsAspectSwitch && aspectRatioSwitching.get())) {
            cameraController.closeCamera();
            return;
        } else if (aspectRatioSwitching.get()) {
            // Apply the picture and preview sizes of the new aspect ratio.
            MTCamera.h pictureRatio = getPictureRatio();
            MTCamera.j previewSize = getPreviewSizeIfChanged(pictureRatio);
            cameraController.editParams().setPictureSize(pictureRatio).setPreviewSize(previewSize).apply();
            updateSurfaceViewLayout();
        } else if (flashModePending.get() && pendingSize != null) {
            cameraController.editParams().setPreviewSize(pendingSize).apply();
        } else {
            // Any other stop leaves the preview stopped.
            return;
        }
        startPreview();
    }

    @Override
    public void onPostCreate() {
    }

    @Override
    public void beforeCameraStopPreview(CameraApi camera) {
        super.beforeCameraStopPreview(camera);
        // Removes a pending timeout so that it cannot judge a preview that is being stopped.
        mainHandler.removeMessages(PREVIEW_FRAME_TIMEOUT);
    }

    /**
     * Dispatches the first frame callback unless the first frame is already available.
     */
    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void dispatchFirstFrameCallback() {
        // Runs the first-frame work directly unless it is already marked available for this
        // preview.
        if (!firstFrameAvailable.get()) {
            onFirstFrameAvailable();
        } else {
            if (Logger6.isEnabled()) {
                Logger6.debug(TAG, "dispatchFirstFrameCallback mFirstFrameAvailable is false");
            }
        }
    }

    @Override
    public void onCameraPrepared(CameraApi camera) {
        // Starts the preview only when the controller confirms it is prepared.
        if (cameraController.isPrepared()) {
            startPreview();
        }
    }

    public void showPreviewCover() {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "onShowPreviewCover() called");
        }
        if (cameraLayout != null) {
            cameraLayout.c();
        }
    }

    @Override
    public Handler getCameraHandler() {
        return cameraController.getCameraHandler();
    }

    @Override
    public void onCameraClosed(CameraApi camera) {
        // Reopens only during a camera switch, or a ratio switch with reopen support, and only
        // with a non-empty nextCameraId. Every other close just turns off layout animation.
        if (!switchingCamera.get() && (!supportsAspectSwitch || !aspectRatioSwitching.get())
                || TextUtils.isEmpty(nextCameraId)) {
            if (cameraLayout != null) {
                cameraLayout.setAnimEnabled(false);
            } else {
                Logger6.error(TAG, "onCameraClosed mCameraLayout is null");
            }
        } else {
            Logger6.debug(TAG, "Open the other one camera.");
            cameraController.openCamera(nextCameraId, CAMERA_OPEN_TIMEOUT);
        }
        // Every close drops the texture and open flags, and schedules the cover again.
        surfaceTexture = null;
        cameraOpened = false;
        cameraOpenRequested = false;
        coverNeeded.set(true);
        scheduleShowPreviewCover();
    }

    public void hidePreviewCover() {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "onHidePreviewCover() called");
        }
        if (cameraLayout != null) {
            cameraLayout.a();
        }
    }

    @Override
    public boolean isFrontCameraOpened() {
        // Needs both the controller's front facing state and this object's open flag.
        return cameraController.isFrontFacing() && cameraOpened;
    }

    public boolean isSupportedFlashMode(String flashMode) {
        // False when cameraInfo is null, whatever mode is asked for.
        return cameraInfo != null &&
                SupportChecker.isSupported(flashMode, cameraInfo.m());
    }

    @Override
    public boolean isCameraOpened() {
        return cameraController.isOpened() && cameraOpened;
    }

    public boolean isSupportedFocusMode(String focusMode) {
        return cameraInfo != null &&
                SupportChecker.isSupported(focusMode, cameraInfo.j());
    }

    public final MTCamera.a getAspectRatioOverride() {
        return aspectRatioOverride;
    }

    @Override
    public boolean isPreviewing() {
        return cameraController.isPreviewingOrFocusing();
    }

    /**
     * Sets the camera display orientation and display rotation.
     */
    public final void configureCameraOrientation() {
        // Returns early if there is no activity or camera info; otherwise the controller gets both
        // the camera's display orientation and the activity's display rotation.
        Activity activity = cameraContext.getActivity();
        MTCamera.e cameraInfo = this.cameraInfo;
        if (activity == null || cameraInfo == null) {
            return;
        }
        int orientation = SupportChecker.getDisplayOrientation(cameraInfo);
        cameraController.setDisplayOrientation(orientation);
        cameraController.setDisplayRotation(SupportChecker.getDisplayRotation(cameraContext.getActivity()));
    }

    @Override
    public void onPause() {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "onPause() called");
        }
        pauseCamera();
    }

    @Override
    public void onResume() {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "onResume() called");
        }
        resumeCamera();
    }

    public final boolean isMirrorEnabled() {
        return cameraDelegate.b();
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "onStart() called");
        }
        // The controller is prepared and the cover scheduled before any open.
        cameraController.prepare();
        scheduleShowPreviewCover();
        // Opens only if onCreate did not already, the permission is held, and no permission grant
        // already started an open.
        if (!cameraOpenRequested) {
            if (hasCameraPermission()) {
                if (Logger6.isEnabled()) {
                    Logger6.debug(TAG, "Open camera onStart");
                }
                if (!cameraStartRequested.get()) {
                    openCamera();
                }
            } else if (Logger6.isEnabled()) {
                Logger6.warn(TAG, "Failed to open camera on start due to camera permission denied at runtime.");

            }
        }
    }

    @Override
    public void onStop() {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "onStop() called");
        }
        closeCamera();
    }

    /**
     * Marks the preview frame callback as enabled and registers for preview frames.
     */
    @Override
    public void openPreviewFrameCallback() {
        // Holds frameLock so this cannot interleave with disableOnPreviewFrameIfPossible, which
        // reads the same flag.
        synchronized (frameLock) {
            if (Logger6.isEnabled()) {
                Logger6.debug(TAG, "openPreviewFrameCallback");
            }
            frameCallbackEnabled = true;
            if (cameraController != null) {
                cameraController.addOnPreviewFrameListener((CameraApi.PreviewFrameListener) this);
                cameraController.enablePreviewFrameCallback();
            }
        }
    }

    @Override
    public void startPreview() {
        // The frame listener is set up before the preview starts, so the first frames can be seen.
        requestPreviewFrame();
        cameraController.startPreview();
    }

    @Override
    public void stopPreview() {
        // The base class's stop preparation runs before the controller stops.
        prepareStopPreview();
        cameraController.stopPreview();
    }

    public boolean isFastPreview() {
        return fastPreview;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setFirstFrameEnabled(boolean b) {
        firstFrameCallbackEnabled.set(b);
    }

    public final Boolean getAutoFocusEnabled() {
        return cameraDelegate.d();
    }

    public final Boolean getOptionalFlag() {
        // Always null, so the open-success edit passes null for this flag.
        return null;
    }

    public final int[] getPreviewFpsRange() {
        return cameraDelegate.c();
    }

    /**
     * Initializes the preview params from the delegate when the camera is opened.
     */
    public final void initPreviewParams() {
        // Does nothing when the camera is not open; otherwise the delegate's params go through
        // applyPreviewParams, which may start a ratio change.
        if (isCameraOpened()) {
            MTCamera.i params = cameraDelegate.a(previewParams.a());
            if (Logger6.isEnabled()) {
                Logger6.debug(TAG, "Initialize preview params: " + params);
            }
            applyPreviewParams(params);
        }
    }

    public final void updateCoverView() {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "updateCoverView is called and waite to run");
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Posted to or run on the main thread; it is skipped when there is no layout yet.
                if (cameraLayout != null) {
                    cameraLayout.a(true);
                    if (Logger6.isEnabled()) {
                        Logger6.debug(TAG, "updateCoverView is already run");
                    }
                }
            }
        });
    }

    public final void updateSurfaceViewLayout() {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "updateSurfaceViewLayout is called and waite to run");
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Skipped until both the camera info and the layout exist; otherwise the manager
                // gets the camera's current preview size before the layout recomputes its surface.
                if (cameraInfo == null || cameraLayout == null) {
                    return;
                }
                if (Logger6.isEnabled()) {
                    Logger6.debug(TAG, "Update surface rect.");
                }
                previewParamsManager.setPreviewSize(cameraInfo.f());
                cameraLayout.d();
                if (Logger6.isEnabled()) {
                    Logger6.debug(TAG, "updateSurfaceViewLayout is already run");
                }
            }
        });
    }
}
