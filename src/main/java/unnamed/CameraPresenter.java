/*
 * Drives a camera preview screen: host lifecycle callbacks (onCreate3, onStart2, onResume2,
 * onPause2, onStop2, onDestroy2) open, start, stop and close the StateCamera, and camera callbacks
 * apply the sizes, flash, focus, rotation and exposure chosen by the ParamsSelector. A set of
 * AtomicBoolean flags tracks camera switching, aspect ratio switching, pending restarts and
 * first-frame state, and isBusy reads them to refuse captures during a transition. The preview
 * cover on the MTCameraLayout is shown on stop, close and size changes, and it is hidden through
 * the main-looper CameraHandler once the first preview frame arrives. Aspect ratio and camera
 * switches run as multi-step sequences spread across onPreviewParamsChanged, onCameraResumed and
 * onCameraClosed. Open or permission errors, and a delayed check for missing frames, lead to
 * listing the security programs parsed from XML.
 */
package unnamed;

import android.Manifest;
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
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.XmlRes;
import androidx.core.content.ContextCompat;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;
import com.renvozo.library.account.util.AccountSdkLog;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraPresenter extends BaseCameraPresenter {

    // 首选对焦模式不受支持时，按顺序尝试的对焦模式
    public static final MTCamera.FocusMode[] FOCUS_MODES = {
        MTCamera.FocusMode.CONTINUOUS_PICTURE,
        MTCamera.FocusMode.AUTO,
        MTCamera.FocusMode.FIXED,
        MTCamera.FocusMode.OFF,
    };

    @NonNull
    public MTCamera.PreviewParams previewParams = new MTCamera.PreviewParams();

    /**
     * Filled on the first getSecurityPrograms call that has a context; if parsing yields null it
     * stays empty, and later calls parse again.
     */
    public List<MTCamera.SecurityProgram> securityPrograms = new ArrayList<>();

    // 当前已收到预览帧数据
    public final AtomicBoolean frameAvailable = new AtomicBoolean(false);
    // 是否处于切换相机的过程中
    public final AtomicBoolean cameraSwitching = new AtomicBoolean(false);
    // 是否处于切换宽高比的过程中
    public final AtomicBoolean aspectRatioSwitching = new AtomicBoolean(false);
    // 预览参数是否正在改变中
    public final AtomicBoolean previewParamsChanging = new AtomicBoolean(false);

    // 当前是否正在等待第一帧到达（第一帧到达后自动将值设置为false）
    public final AtomicBoolean waitingFirstFrame = new AtomicBoolean(true);
    // 是否接受回调帧，默认初始化为true
    public final AtomicBoolean frameCallbackEnabled = new AtomicBoolean(true);
    // 预览是否开始(第一帧到达并回调后就已经被设置为true)
    public final AtomicBoolean previewStarted = new AtomicBoolean(false);
    // onPause()时设置为false，相机关闭或预览重新开始时恢复为true；为true时才显示预览遮罩
    public final AtomicBoolean resumed = new AtomicBoolean(true);
    /**
     * Set from the strict argument of takeJpegPicture; retryPendingCapture restarts the preview
     * only when it is true.
     */
    public boolean pendingCapture;
    /**
     * Read by showCoverIfNeeded only while a camera switch is in progress; outside a switch the
     * cover shows whenever resumed is true.
     */
    public boolean showCoverWhenSwitching = true;
    /**
     * Set when openCameraOnCreate opens the camera so that onStart2 does not open it a second
     * time; onCameraOpened and onCameraError clear it.
     */
    public boolean cameraOpenRequested = false;
    public CameraHost host;
    public int layoutId;
    public MTCamera.ParamsSelector paramsSelector;
    public OrientationListener orientationListener;
    /**
     * Rounded device orientation (0, 90, 180 or 270) captured at shutter time; onJpegPictureTaken
     * copies it into the picture and uses it to pick the crop axes.
     */
    public int jpegOrientation;
    /**
     * Main-looper handler that carries the delayed message 0 missing-frame check as well as the
     * posted first-frame and hide-cover runnables.
     */
    public CameraHandler handler;
    public boolean fpsEnabled;
    public MTGestureDetector gestureDetector;

    /**
     * Preview size that onCameraResumed applies, when restartPending is also set, before
     * restarting the preview.
     */
    public MTCamera.PreviewSize pendingSize;


    @XmlRes
    public int layoutResId;
    public MTCameraLayout cameraLayout;
    public SurfaceHolder surfaceHolder;
    public SurfaceTexture surfaceTexture;

    /**
     * Set in onCameraOpened and not cleared on close; several getters below dereference it
     * directly and are meant to run only after it is set.
     */
    public CameraInfoImpl cameraInfo;
    public StateCamera stateCamera;
    /**
     * Camera id that onCameraClosed opens while cameraSwitching is true; if it is null or empty,
     * the camera stays closed.
     */
    public String otherCameraId;
    public boolean highlightScreen;
    /**
     * True from onCameraOpened until onCameraClosed; isPreviewAvailable and canChangePreview
     * combine it with StateCamera's own state.
     */
    public boolean cameraOpened;

    // 为true时，预览停止后以pendingSize重新开始预览
    public final AtomicBoolean restartPending = new AtomicBoolean(false);


    /**
     * Reads each setting from the builder once. The orientation listener is created here but only
     * starts receiving events after onResume2 enables it.
     */
    public CameraPresenter(StateCamera stateCamera, MTCamera.Builder config) {
        super(stateCamera);
        this.host = config.host;
        this.stateCamera = stateCamera;
        this.layoutId = config.layoutId;
        this.paramsSelector = config.paramsSelector;
        this.orientationListener = new OrientationListener(host.getContext2());
        this.handler = new CameraHandler(this);
        this.fpsEnabled = config.fpsEnabled;
        this.gestureDetector = config.gestureDetector;
        this.layoutResId = config.securityProgramsRes;
        this.highlightScreen = config.highlightScreen;
        this.showCoverWhenSwitching = config.showCoverWhenSwitching;
    }

    /**
     * A non-zero layoutResId selects that XML list and 0 selects the bundled default; parsed
     * entries are appended to securityPrograms, and that same list is returned. With a null
     * context nothing is parsed, and the list comes back as it is, possibly empty.
     */
    public final List<MTCamera.SecurityProgram> getSecurityPrograms() {
        final Context context = host.getContext2();
        if (securityPrograms.isEmpty() && context != null) {
            SecurityProgramParser loader = new SecurityProgramParser(context);
            if (layoutResId != 0) {
                List<MTCamera.SecurityProgram> programs = loader.parseSecurityPrograms(layoutResId);
                if (programs != null) {
                    securityPrograms.addAll(programs);
                }
            } else {
                List<MTCamera.SecurityProgram> programs = loader.parseSecurityPrograms(R.xml.accountsdk_mtcamera_security_programs);
                if (programs != null) {
                    securityPrograms.addAll(programs);
                }
            }
        }
        return securityPrograms;
    }

    /**
     * 从paramsSelector获取闪光灯模式。
     *
     * @return 选定的闪光灯模式，当前摄像头不支持时返回null。
     */
    @Nullable
    public final MTCamera.FlashMode getFlashMode() {
        // The selector's choice is returned only if the opened camera lists it; unlike
        // getFocusMode there is no fallback mode.
        MTCamera.FlashMode mode = paramsSelector.selectFlashMode(cameraInfo);
        if (isFlashModeSupported(mode)) {
            return mode;
        }
        return null;
    }

    /**
     * Prefers the selector's mode, then the first supported entry of FOCUS_MODES. Example: the
     * selector picks AUTO but the camera lists only CONTINUOUS_PICTURE and FIXED, so the loop
     * returns CONTINUOUS_PICTURE. Without cameraInfo every check fails, and the result is null.
     */
    @Nullable
    public final MTCamera.FocusMode getFocusMode() {
        MTCamera.FocusMode mode = paramsSelector.selectFocusMode(cameraInfo);
        if (mode != null && isFocusModeSupported(mode)) {
            return mode;
        }
        for (MTCamera.FocusMode focusMode : FOCUS_MODES) {
            if (isFocusModeSupported(focusMode)) {
                return focusMode;
            }
        }
        return null;
    }

    public final int getExposureValue() {
        return paramsSelector.getExposureCompensation();
    }

    public final boolean isAutoExposureLocked() {
        return paramsSelector.isAutoExposureLocked();
    }

    /**
     * Both support checks return false until cameraInfo is set, so getFlashMode and getFocusMode
     * yield null before the camera opens.
     */
    public boolean isFocusModeSupported(MTCamera.FocusMode mode) {
        return cameraInfo != null &&
            ModeSupportChecker.isSupported(mode, cameraInfo.getFocusModes());
    }

    public boolean isFlashModeSupported(MTCamera.FlashMode mode) {
        return cameraInfo != null &&
            ModeSupportChecker.isSupported(mode, cameraInfo.getFlashModes());
    }


    @Nullable
    public MTCamera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    @Nullable
    public final MTCamera.PictureSize getPictureSize() {
        // Null comes back both when the selector has no choice and when its choice equals the
        // current picture size, so null means no change is needed; cameraInfo must already be set.
        MTCamera.PictureSize size = paramsSelector.selectPictureSize(cameraInfo);
        if (size == null || size.equals(cameraInfo.getPictureSize())) {
            return null;
        }
        return size;
    }

    public final int getSensorOrientation() {
        // Returns the selector's picture rotation; onCameraOpened passes it to
        // builder.setRotation.
        return paramsSelector.getPictureRotation();
    }


    public final boolean hasCameraPermission() {
        // Without a host context this reports false, so the camera open is skipped rather than
        // attempted.
        final Context context = host.getContext2();
        return context != null && ContextCompat.checkSelfPermission(context,
            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }


    public boolean isPreviewStarted() {
        return previewStarted.get();
    }

    public boolean isPreviewAvailable() {
        // StateCamera's preview state is paired with cameraOpened, which this class sets in
        // onCameraOpened and clears in onCameraClosed.
        return stateCamera.isPreviewActive() && cameraOpened;
    }

    public boolean canChangePreview() {
        return stateCamera.isPreviewable() && cameraOpened;
    }

    public final boolean hasPictureSizeChanged() {
        // Same comparison as getPictureSize, returned as a flag; a null selection counts as
        // unchanged.
        final MTCamera.Size newSize = paramsSelector.selectPictureSize(cameraInfo);
        return newSize != null && !newSize.equals(cameraInfo.getPictureSize());
    }

    public final boolean hasPreviewSizeChanged() {
        // The preview size is chosen to match the selector's picture size, with a 640x480 fallback
        // when none is chosen. Example: a 640x480 fallback against a current 1280x720 preview
        // reports a change.
        final MTCamera.PictureSize pictureSize = paramsSelector.selectPictureSize(cameraInfo);
        MTCamera.Size previewSize = paramsSelector.selectPreviewSize(cameraInfo, pictureSize);
        if (previewSize == null) {
            previewSize = new MTCamera.PreviewSize(640, 480);
        }
        if (!previewSize.equals(cameraInfo.getPreviewSize())) {
            AccountSdkLog.a("Preview size changed from "
                + cameraInfo.getPreviewSize() + " to " + previewSize);
            return true;
        }
        return false;
    }

    public void onPermissionDenied() {
        AccountSdkLog.e("Camera permission denied by unknown security programs.");
    }

    @CallSuper
    public void onCameraPermissionGranted() {
        AccountSdkLog.a("Camera permission has been granted at runtime.");
        AccountSdkLog.a("Open camera on permission granted.");
        if (stateCamera.getState() == StateCamera.State.IDLE) {
            openCamera();
        }
    }

    public void onFirstFrameAvailable() {
        // Runs on the main looper through the runnable posted by onPreviewFrame. During an aspect
        // ratio switch it finishes that switch with a 50 ms cover delay; otherwise it hides the
        // cover at once.
        AccountSdkLog.a("On first frame available.");
        previewStarted.set(true);
        if (aspectRatioSwitching.get()) {
            onAspectRatioSwitched(cameraInfo.getAspectRatio(), 50);
        } else {
            postHidePreviewCover(0L);
        }
    }

    public void onShowPreviewCover2() {
        AccountSdkLog.a("onShowPreviewCover() called");
        if (cameraLayout != null) {
            cameraLayout.showPreviewCover();
        }
    }

    public void onHidePreviewCover2() {
        AccountSdkLog.a("onHidePreviewCover() called");
        if (cameraLayout != null) {
            cameraLayout.hidePreviewCover();
        }
    }

    public final void openCamera() {
        // Does nothing when getCameraIdToOpen finds no usable camera.
        final String cameraId = getCameraIdToOpen();
        if (!TextUtils.isEmpty(cameraId)) {
            stateCamera.openCamera(cameraId, 5000L);
        }
    }

    public final void updateDisplayRect() {
        // Pushes the current previewParams into the layout and lays out the cover again;
        // cameraLayout must already be bound through bindLayout.
        AccountSdkLog.a("Update display rect: " + previewParams);
        cameraLayout.setPreviewParams(previewParams);
        cameraLayout.layoutPreviewCover();
    }

    public final void updateSurfaceRect() {
        // Sizes the layout's preview rect from cameraInfo's preview size, so it belongs after new
        // camera settings have been applied.
        AccountSdkLog.a("Update surface rect.");
        cameraLayout.setPreviewSize(cameraInfo.getPreviewSize());
        cameraLayout.updatePreviewRect();
    }

    @Override
    public void updateCameraParams(List<MTCamera.MeteringArea> oldParams, List<MTCamera.MeteringArea> newParams) {
        // Parameters are pushed only while stateCamera.canSetAreas() holds; otherwise the update is dropped
        // without notice.
        if (stateCamera.canSetAreas()) {
            stateCamera.setFocusAreas(oldParams, newParams);
        }
    }

    @Override
    public void onCameraStarted(CameraController camera) {
        // Resets frameAvailable so that the CameraHandler check can detect a started camera that
        // never delivers frames; after that, a mismatch between picture and preview ratios is only
        // logged.
        frameAvailable.set(false);
        checkPictureRatio(cameraInfo);
    }

    @Override
    public void onCameraStopped(CameraController camera) {
        super.onCameraStopped(camera);
    }

    @Override
    public void onCameraClosed(CameraController camera) {
        // Second half of a camera switch: with cameraSwitching set and a non-empty otherCameraId,
        // the other camera opens here; otherwise layout animation is turned off. resumed is forced
        // true, so showCoverIfNeeded can cover the closed preview.
        if (cameraSwitching.get() && !TextUtils.isEmpty(otherCameraId)) {
            AccountSdkLog.a("Open the other one camera.");
            stateCamera.openCamera(otherCameraId, 5000L);
        } else {
            cameraLayout.setAnimEnabled(false);
        }
        cameraOpened = false;
        resumed.set(true);
        showCoverIfNeeded();
    }

    @Override
    public void onCameraResumed(CameraController cameraController) {
        super.onCameraResumed(cameraController);
        // Resets first-frame tracking and cancels the pending missing-frame check (message 0). It
        // then continues whichever transition is active, in this priority: a camera switch closes
        // the camera, an aspect ratio switch applies new picture and preview sizes and restarts
        // the preview, and a pending restart applies pendingSize. With no transition active,
        // nothing more happens.
        waitingFirstFrame.set(true);
        previewStarted.set(false);
        this.resumed.set(true);
        handler.removeMessages(0);
        if (cameraSwitching.get()) {
            stateCamera.closeCamera();
        } else if (aspectRatioSwitching.get()) {
            final MTCamera.PictureSize pictureSize = getPictureSize();
            final MTCamera.PreviewSize previewSize = getPreviewSize(pictureSize);
            CameraController.CameraSettingsBuilder builder = stateCamera.getCameraInfo();
            builder.setPictureSize(pictureSize);
            builder.setPreviewSize(previewSize);
            builder.apply();
            updateSurfaceRect();
            stateCamera.startPreview();
        } else if (restartPending.get() && pendingSize != null) {
            CameraController.CameraSettingsBuilder builder = stateCamera.getCameraInfo();
            builder.setPreviewSize(pendingSize);
            builder.apply();
            applyPreviewSize(pendingSize);
            stateCamera.startPreview();
        }
    }

    @Override
    public boolean isCameraRunning() {
        // Being able to close counts as running; the CameraHandler check and onAspectRatioSwitched
        // both rely on this.
        return stateCamera.canClose();
    }

    @Override
    public void onDestroy2() {
        AccountSdkLog.a("onDestroy() called");
        stateCamera.release();
    }

    @Override
    public void onPause2() {
        AccountSdkLog.a("onPause() called");
        // Clearing resumed before stopping keeps showCoverIfNeeded from showing the cover while
        // the host is paused.
        orientationListener.disable();
        resumed.set(false);
        stateCamera.stopPreview();
    }

    @Override
    public void onResume2() {
        AccountSdkLog.a("onResume() called");
        orientationListener.enable();
        // The preview restarts only if StateCamera reports prepared; otherwise nothing is started
        // here.
        if (stateCamera.isPrepared()) {
            stateCamera.startPreview();
        }
    }

    @MainThread
    @Override
    public void onStart2() {
        AccountSdkLog.a("onStart() called");
        // Shows the cover first, then opens the camera unless openCameraOnCreate already requested
        // it, which prevents a second open.
        showCoverIfNeeded();
        if (!cameraOpenRequested) {
            if (hasCameraPermission()) {
                AccountSdkLog.a("Open camera onStart");
                openCamera();
            } else {
                AccountSdkLog.e("Failed to open camera on start due to camera permission denied at runtime.");
            }
        }
    }

    @MainThread
    @Override
    public void onStop2() {
        AccountSdkLog.a("onStop() called");
        // Both switch flags and any queued camera actions are cleared before closing, so
        // onCameraClosed will not reopen the other camera; the cover is shown afterwards.
        cameraSwitching.set(false);
        aspectRatioSwitching.set(false);
        stateCamera.clearActions();
        stateCamera.closeCamera();
        showCoverIfNeeded();
    }

    @Override
    public void onSaveInstanceState3(@NonNull Bundle outState) {
        AccountSdkLog.a("onSaveInstanceState() called with: outState = [" + outState + "]");
    }

    public void onSwitchCameraSuccess() {
        // Only clears cameraSwitching; onCaptureFinished reaches it while a switch is in progress.
        cameraSwitching.set(false);
        AccountSdkLog.a("Switch camera success.");
        AccountSdkLog.a("----------------------- Switch Camera Finish ------------------------");
    }

    public final void showCoverIfNeeded() {
        // The cover shows only while resumed is true; during a camera switch it also needs
        // showCoverWhenSwitching. Example: after onPause2, resumed is false and neither branch
        // shows the cover.
        if (cameraSwitching.get()) {
            if (resumed.get() && showCoverWhenSwitching) {
                onShowPreviewCover2();
            }
        } else {
            if (resumed.get()) {
                onShowPreviewCover2();
            }
        }
    }

    public boolean canTakePicture() {
        // isBusy covers every switching, restart and parameter change flag plus StateCamera's
        // transition state, so captures are refused in the middle of any sequence.
        return !isBusy() && stateCamera.canCapture();
    }

    public final void postDelayedOpen() {
        // Schedules message 0, the missing-frame check in CameraHandler, 3500 ms later;
        // onCameraResumed removes it.
        handler.sendEmptyMessageDelayed(0, 3500L);
    }

    public final void checkSecurityPrograms() {
        // With programs listed they are reported through showDoubtfulPrograms; an empty list leads
        // to onPermissionDenied, which only logs.
        final List<MTCamera.SecurityProgram> programs = getSecurityPrograms();
        if (!programs.isEmpty()) {
            showDoubtfulPrograms(securityPrograms);
        } else {
            onPermissionDenied();
        }
    }

    public void applyRotation() {
        // Only while StateCamera is previewable is the preview params' aspect ratio copied into
        // cameraInfo; switchAspectRatio and onCameraOpened call this before comparing sizes.
        if (stateCamera.isPreviewable()) {
            cameraInfo.setAspectRatio(previewParams.aspectRatio);
        }
    }

    public final void updateCameraDisplayRotation() {
        // Skipped when the host has no activity, because the display rotation is computed from the
        // activity together with cameraInfo.
        if (host.getActivity2() != null) {
            final int rotation = ModeSupportChecker.computeDisplayRotation(cameraInfo, host.getActivity2());
            stateCamera.setRotation(rotation);
        }
    }

    public final void initPreviewParams() {
        // Hands the selector previewParams.copy(); setPreviewParams then starts change handling
        // only if the result differs from the current params.
        if (canChangePreview()) {
            MTCamera.PreviewParams newParams = paramsSelector.configurePreviewParams(previewParams.copy());
            AccountSdkLog.a("Initialize preview params: " + newParams);
            setPreviewParams(newParams);
        }
    }

    public void bindSurface() {
        // Binds whichever surface is present, preferring the SurfaceHolder; nothing happens unless
        // stateCamera.canSetSurface() holds.
        if (stateCamera.canSetSurface()) {
            if (surfaceHolder != null) {
                stateCamera.setPreviewDisplay(surfaceHolder);
            } else if (surfaceTexture != null) {
                stateCamera.setPreviewTexture(surfaceTexture);
            }
        }
    }

    public void unbindSurface() {
        // Clears only one surface per call, with the holder taking precedence; the field is nulled
        // even when StateCamera cannot accept a surface at that moment.
        if (surfaceHolder != null) {
            surfaceHolder = null;
            if (stateCamera.canSetSurface()) {
                stateCamera.setPreviewDisplay(null);
            }
        } else if (surfaceTexture != null) {
            surfaceTexture = null;
            if (stateCamera.canSetSurface()) {
                stateCamera.setPreviewTexture(null);
            }
        }
    }

    /**
     * Find out the id of the camera to open.
     *
     * @return The camera id or null if no camera can be opened
     */
    @Nullable
    public final String getCameraIdToOpen() {
        // Example: the selector asks for BACK on a device with only a front camera, so the BACK
        // branch fails and the front id is used. A null selection picks FRONT first, and with
        // neither camera the result is null.
        final boolean hasBackCamera = stateCamera.hasBackCamera();
        final boolean hasFrontCamera = stateCamera.hasFrontCamera();
        MTCamera.Facing facing = paramsSelector.selectFacing(hasFrontCamera, hasBackCamera);
        if (facing == null) {
            if (hasFrontCamera) {
                facing = MTCamera.Facing.FRONT;
            } else if (hasBackCamera) {
                facing = MTCamera.Facing.BACK;
            }
        }
        String cameraId = null;
        if (facing == MTCamera.Facing.FRONT && hasFrontCamera) {
            cameraId = stateCamera.getFrontCameraId();
        } else if (facing == MTCamera.Facing.BACK && hasBackCamera) {
            cameraId = stateCamera.getBackCameraId();
        } else if (hasFrontCamera) {
            cameraId = stateCamera.getFrontCameraId();
        } else if (hasBackCamera) {
            cameraId = stateCamera.getBackCameraId();
        }
        return cameraId;
    }

    public CameraHost getHost() {
        return host;
    }

    public void onAspectRatioSwitched(@NonNull MTCamera.AspectRatio aspectRatio, int delay) {
        // Ends an aspect ratio switch by clearing both change flags. The cover is hidden after
        // delay ms only if the camera runs and the first frame has already arrived; otherwise
        // onFirstFrameAvailable later hides it with no delay, since aspectRatioSwitching is
        // already false.
        aspectRatioSwitching.set(false);
        previewParamsChanging.set(false);
        if (isCameraRunning() && isPreviewStarted()) {
            postHidePreviewCover(delay);
        }
        AccountSdkLog.a("----------------------- Switch Aspect Ratio Finish ------------------------");
    }

    public final void onPreviewParamsChanged(@NonNull MTCamera.PreviewParams newParams,
                                             @NonNull MTCamera.PreviewParams oldParams) {
        // The display rect is always laid out again; only an aspect ratio change starts a switch,
        // and that switch then takes over clearing previewParamsChanging.
        AccountSdkLog.a("On preview params changed:\nNewParams: " + newParams
            + "\nOldParams: " + oldParams);
        updateDisplayRect();
        if (!newParams.aspectRatio.equals(oldParams.aspectRatio)) {
            AccountSdkLog.a("Aspect ratio changed from "
                + oldParams.aspectRatio + " to " + newParams.aspectRatio);
            switchAspectRatio(newParams.aspectRatio, oldParams.aspectRatio);
        } else {
            AccountSdkLog.a("Aspect ratio no changed.");
            previewParamsChanging.set(false);
        }
    }


    public final void setPreviewParams(@Nullable MTCamera.PreviewParams newParams) {
        // Null or equal params end any pending change without callbacks. The old value is copied
        // before the swap so that onPreviewParamsChanged can compare the two.
        if (newParams == null || previewParams.equals(newParams)) {
            previewParamsChanging.set(false);
            return;
        }
        final MTCamera.PreviewParams oldParams = previewParams.copy();
        previewParams = newParams;
        onPreviewParamsChanged(previewParams, oldParams);
    }

    @Nullable
    public final MTCamera.PreviewSize getPreviewSize(MTCamera.PictureSize pictureSize) {
        // Like getPictureSize but for the preview, with a 640x480 fallback. Example: a selector
        // returning null on a camera already at 640x480 gives null, meaning no change.
        MTCamera.PreviewSize size = paramsSelector.selectPreviewSize(cameraInfo, pictureSize);
        if (size == null) {
            size = new MTCamera.PreviewSize(640, 480);
        }
        if (!size.equals(cameraInfo.getPreviewSize())) {
            return size;
        }
        return null;
    }

    @Override
    public boolean isBusy() {
        // Any set flag, or a StateCamera transition, makes this report busy; canTakePicture
        // refuses to capture while it does.
        return restartPending.get() || previewParamsChanging.get() || cameraSwitching.get() ||
            aspectRatioSwitching.get() || restartPending.get() || stateCamera.isTransitioning();
    }

    /**
     * Hook that receives every known raw orientation from OrientationListener, rounded or not;
     * empty here.
     */
    public void onDeviceOrientationChanged(int deviceOrientation) {

    }

    @Override
    public void onCameraOpened(CameraController cameraController, @NonNull CameraInfoImpl cameraInfo) {
        // Order matters here: preview params and rotation are set up and the surface bound before
        // the settings builder is applied, and updateSurfaceRect runs after apply so the layout is
        // sized once the new settings are in place. Supported sizes are then stored per facing,
        // and previewStarted and restartPending are reset for the new session.
        cameraOpened = true;
        cameraOpenRequested = false;
        this.cameraInfo = cameraInfo;

        initPreviewParams();
        applyRotation();
        updateCameraDisplayRotation();
        MTCamera.PictureSize pictureSize;
        MTCamera.PreviewSize previewSize;
        MTCamera.FlashMode flashMode;
        MTCamera.FocusMode focusMode;
        int rotation;
        boolean autoExposureLocked;
        int exposureCompensation;
        bindSurface();
        pictureSize = getPictureSize();
        previewSize = getPreviewSize(pictureSize);
        flashMode = getFlashMode();
        focusMode = getFocusMode();
        rotation = getSensorOrientation();
        autoExposureLocked = isAutoExposureLocked();
        exposureCompensation = getExposureValue();
        final CameraController.CameraSettingsBuilder builder = stateCamera.getCameraInfo();
        builder.setPictureSize(pictureSize);
        builder.setPreviewSize(previewSize);
        builder.setFlashMode(flashMode);
        builder.setFocusMode(focusMode);
        builder.setRotation(rotation);
        builder.setAutoExposureLock(autoExposureLocked);
        builder.setExposureCompensation(exposureCompensation);
        builder.apply();
        cameraLayout.setCameraOpened(true);
        updateSurfaceRect();

        final Context context = host.getContext2();
        if (context != null) {
            CameraSettingsStore.savePictureSizes(context,
                cameraInfo.getFacing(), cameraInfo.getPictureSizes());
            CameraSettingsStore.savePreviewSizes(context,
                cameraInfo.getFacing(), cameraInfo.getPreviewSizes());
        }

        previewStarted.set(false);
        restartPending.set(false);
    }

    @Override
    public void onCameraError(CameraController cameraController, @NonNull MTCamera.CameraError errorCode) {
        // Open failures and permission denials go on to the security program check; other errors
        // only clear cameraOpenRequested.
        cameraOpenRequested = false;
        switch (errorCode) {
            case OPEN_CAMERA_ERROR:
            case CAMERA_PERMISSION_DENIED:
                checkSecurityPrograms();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFatalError(MTCamera.CameraError code) {
        // Beyond the base handling, a failure to read camera info also goes to the security
        // program check.
        super.onFatalError(code);
        if (code == MTCamera.CameraError.FAILED_TO_GET_CAMERA_INFO) {
            checkSecurityPrograms();
        }
    }

    @Override
    public void retryPendingCapture() {
        // Restarts the preview only after a capture made with strict set to true.
        if (pendingCapture) {
            stateCamera.startPreview();
        }
    }

    @Override
    public void onJpegPictureTaken(MTCamera.PictureData picture) {
        // GN151上，解码出的尺寸与当前拍照尺寸不一致时丢弃该照片
        if ("GN151".equalsIgnoreCase(Build.MODEL) && isPreviewAvailable() && picture.data != null) {
            // Only the bounds are decoded (inJustDecodeBounds), so no bitmap is allocated. The
            // check compares areas, so 4000x3000 against 3000x4000 passes, since both give
            // 12,000,000.
            final ByteArrayInputStream bais = new ByteArrayInputStream(picture.data);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bais, new Rect(), options);
            final MTCamera.Size pictureSize = cameraInfo.getPictureSize();
            if (pictureSize.width * pictureSize.height != options.outWidth * options.outHeight) {
                return;
            }
        }
        final Context context = host.getContext2();
        // Mirroring and EXIF orientation depend on whether the front camera is used; without a
        // context they fall back to no mirror and orientation 0.
        if (context != null) {
            picture.mirror = JpegPostProcessor.isMirrored(context, cameraInfo.getFacing() == MTCamera.Facing.FRONT);
            picture.exifOrientation = JpegPostProcessor.computeExifOrientation(context, picture.data,
                cameraInfo.getFacing() == MTCamera.Facing.FRONT, cameraInfo.getOrientation());
        } else {
            picture.mirror = false;
            picture.exifOrientation = 0;
            AccountSdkLog.b("Failed to init mirror flag and rotation as context is null.");
        }
        picture.rotation = JpegPostProcessor.computeRotation(picture.exifOrientation, picture.mirror);
        picture.flip = JpegPostProcessor.needsFlip(picture.data);
        picture.aspectRatio = cameraInfo.getAspectRatio();
        picture.deviceOrientation = jpegOrientation;
        // rectF is the visible part of the surface; it becomes the crop region as is, or with x
        // and y swapped, depending on the total rotation below.
        final RectF rectF = cameraLayout.getDisplayRectOnSurface();
        final int rotation = CameraSettingsStore.getDisplayRotation(context,
            cameraInfo.getFacing());
        int degrees = rotation;
        // Maps the Surface.ROTATION_* constants (0 to 3) to degrees; any other value passes
        // through unchanged and is treated as degrees.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // Example: ROTATION_90 with deviceOrientation 270 gives (90 + 270) % 360 = 0, so the rect
        // is used as is; with deviceOrientation 0 the total is 90, and the rect's axes are
        // swapped.
        final int rotationDegrees = (degrees + picture.deviceOrientation) % 360;
        if (rotationDegrees == 0 || rotationDegrees == 180) {
            picture.cropRegion = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
        } else {
            picture.cropRegion = new RectF(rectF.top, rectF.left, rectF.bottom, rectF.right);
        }
        AccountSdkLog.a("On jpeg picture taken: " + picture);
    }

    @Override
    public void applyPreviewSize(@NonNull MTCamera.PreviewSize previewSize) {
        // Used for the pendingSize restart path, where cameraInfo is not consulted and the given
        // size sizes the layout directly.
        cameraLayout.setPreviewSize(previewSize);
        cameraLayout.updatePreviewRect();
    }

    /**
     * Hook that receives only changes of the rounded orientation; empty here.
     */
    public void onPreviewOrientationChanged(int newOrientation) {

    }

    public final void checkPictureRatio(MTCamera.CameraInfo cameraInfo) {
        // A gap of more than 0.05 between the ratios is only logged. Example: a 4000x3000 picture
        // (1.333) with a 1920x1080 preview (1.778) differs by 0.444 and is logged.
        if (cameraInfo != null) {
            final MTCamera.Size pictureSize = cameraInfo.getPictureSize();
            final MTCamera.Size previewSize = cameraInfo.getPreviewSize();
            if (pictureSize != null && previewSize != null) {
                final float pictureRatio = (float) pictureSize.width / pictureSize.height;
                final float previewRatio = (float) previewSize.width / previewSize.height;
                if (Math.abs(pictureRatio - previewRatio) > 0.05f) {
                    AccountSdkLog.e("Picture size ratio [" + pictureSize + ", " + pictureRatio + "]"
                        + " must equal to preview size ratio [" + previewSize
                        + ", " + previewRatio + "].");
                }
            }
        }
    }

    public final void postHidePreviewCover(final long delay) {
        // delay is in milliseconds; the runnable always runs on the main looper, whichever thread
        // calls this.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onHidePreviewCover2();
            }
        }, delay);
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        // Only the first frame after waitingFirstFrame is reset posts onFirstFrameAvailable, and
        // only while frameCallbackEnabled is true; later frames just keep frameAvailable true. The
        // frame bytes are not used here.
        frameAvailable.set(true);
        if (frameCallbackEnabled.get() && waitingFirstFrame.get()) {
            waitingFirstFrame.set(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFirstFrameAvailable();
                }
            });
        }
    }

    @Override
    public void onCameraPreviewReady(CameraController camera) {
        // Starts the preview only if StateCamera reports prepared.
        if (stateCamera.isPrepared()) {
            stateCamera.startPreview();
        }
    }

    @Override
    public void onCaptureFinished(CameraController camera) {
        // Finishes a camera switch, or else a pending restart, or otherwise arms the missing-frame
        // check; layout animation is re-enabled in every case.
        if (cameraSwitching.get()) {
            onSwitchCameraSuccess();
        } else if (restartPending.get()) {
            restartPending.set(false);
            checkPictureRatio(cameraInfo);
        } else {
            postDelayedOpen();
        }
        cameraLayout.setAnimEnabled(true);
    }

    public void switchAspectRatio(@NonNull MTCamera.AspectRatio newAspectRatio, @NonNull MTCamera.AspectRatio oldAspectRatio) {
        // Refused unless the camera is open and previewable. If the camera runs and either size
        // changed, the preview is stopped and onCameraResumed applies the sizes while
        // aspectRatioSwitching stays set; otherwise only the surface rect is refreshed if needed,
        // and the switch ends with a 100 ms cover delay.
        if (canChangePreview()) {
            AccountSdkLog.a("----------------------- Switch Aspect Ratio Start ------------------------");
            AccountSdkLog.a("Switch aspect ratio from " + oldAspectRatio + " to " + newAspectRatio);
            aspectRatioSwitching.set(true);
            applyRotation();
            boolean sizeChanged = hasPreviewSizeChanged();
            boolean pictureSizeChanged = hasPictureSizeChanged();
            restartPreviewIfChanged(oldAspectRatio, sizeChanged, pictureSizeChanged);
            if (isCameraRunning() && (sizeChanged || pictureSizeChanged)) {
                stateCamera.stopPreview();
            } else {
                if (cameraLayout.isPreviewRectChanged()) {
                    updateSurfaceRect();
                }
                onAspectRatioSwitched(newAspectRatio, 100);
            }
        } else {
            AccountSdkLog.e("Failed to switch aspect ratio for camera is not opened.");
        }
    }

    public void restartPreviewIfChanged(@NonNull MTCamera.AspectRatio aspectRatio,
                                        boolean sizeChanged, boolean pictureSizeChanged) {
        // Shows the cover when the layout's preview rect or either size is about to change.
        if (cameraLayout.isPreviewRectChanged() || sizeChanged || pictureSizeChanged) {
            showCoverIfNeeded();
        }
    }

    @Override
    public boolean setFlashMode(MTCamera.FlashMode flashMode) {
        boolean result = false;
        // Flash changes are refused during camera or aspect ratio switches, and also when
        // stateCamera.isPreviewActive() is false; the result is false then.
        if (!stateCamera.isPreviewActive() || cameraSwitching.get()
            || aspectRatioSwitching.get()) {
            AccountSdkLog.e("Current camera state is not allow to set flash mode.");
        } else {
            // The result is whatever builder.apply() reports.
            CameraController.CameraSettingsBuilder builder = stateCamera.getCameraInfo();
            builder.setFlashMode(flashMode);
            result = builder.apply();
        }
        return result;
    }


    /**
     * 绑定cameraLayout
     */
    public final void bindLayout(@Nullable MTCameraLayout cameraLayout) {
        // A null layout leaves the previous binding in place; a bound layout receives this
        // presenter as its callback.
        if (cameraLayout != null) {
            cameraLayout.setCameraLayoutCallback(this);
            this.cameraLayout = cameraLayout;
        }
    }

    @Override
    public void onCreate3(@Nullable Bundle savedInstanceState) {
        AccountSdkLog.a("onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        // For activity hosts the camera open is requested first, and then the layout is found and
        // configured; other hosts do the layout step in onViewCreated.
        if (host.getActivity2() != null && highlightScreen) {
            Window window;
            AccountSdkLog.a("Highlight screen.");
            window = host.getActivity2().getWindow();
            final int mode = android.provider.Settings.System.getInt(
                host.getActivity2().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // Window brightness is raised to 0.7 only in automatic brightness mode; manual mode,
            // which is also the default when the setting is missing, leaves it unchanged.
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                final WindowManager.LayoutParams params = window.getAttributes();
                params.screenBrightness = 0.7f;
                window.setAttributes(params);
            }
        }
        openCameraOnCreate(host, savedInstanceState);
        if (host.isActivity()) {
            MTCameraLayout layout = (MTCameraLayout) host.findViewById2(layoutId);
            bindLayout(layout);
            configureLayout(host, layout, savedInstanceState);
        }
    }

    @CallSuper
    @MainThread
    public void openCameraOnCreate(CameraHost host, @Nullable Bundle savedInstanceState) {
        // Marks cameraOpenRequested before opening so that onStart2 skips its own open; overrides
        // must call super.
        if (hasCameraPermission()) {
            AccountSdkLog.a("Open camera onCreate");
            cameraOpenRequested = true;
            openCamera();
        } else {
            AccountSdkLog.e("Failed to open camera on start due to camera permission denied at runtime.");
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Same layout binding as onCreate3's activity branch, for hosts whose views exist only
        // after view creation.
        MTCameraLayout layout = (MTCameraLayout) host.findViewById2(layoutId);
        bindLayout(layout);
        configureLayout(host, layout, savedInstanceState);
    }

    public void configureLayout(@NonNull CameraHost host, @NonNull MTCameraLayout layout,
                                Bundle savedInstanceState) {
        // The layout receives a selector-configured copy of previewParams, but the presenter's
        // previewParams is not replaced here; onLayoutCreated runs last.
        layout.setFpsEnabled(fpsEnabled);
        layout.setExtraGestureDetector(gestureDetector);
        layout.setPreviewParams(paramsSelector.configurePreviewParams(previewParams.copy()));
        layout.layoutPreviewCover();
        onLayoutCreated(host, layout, savedInstanceState);
    }


    @Override
    public void onSurfaceChanged2(SurfaceHolder holder) {
        AccountSdkLog.a("onSurfaceChanged() called with: surface = [" + holder + "]");
        // Rebinds on every surface change; if StateCamera cannot take a surface yet, the
        // bindSurface call in onCameraOpened binds it later.
        surfaceHolder = holder;
        bindSurface();
    }

    @Override
    public void onSurfaceDestroyed2(SurfaceHolder holder) {
        super.onSurfaceDestroyed2(holder);
        AccountSdkLog.a("onSurfaceDestroyed() called with: surface = [" + holder + "]");
        // Storing the holder first makes unbindSurface take the holder branch, which nulls it and
        // detaches the display from the camera.
        surfaceHolder = holder;
        unbindSurface();
    }

    @Override
    public void takePicture(boolean auto) {
        takeJpegPicture(auto, false);
    }

    public void takeJpegPicture(boolean auto, boolean strict) {
        // When canTakePicture fails, onTakePictureFailed is called. Otherwise strict is kept for
        // retryPendingCapture, and the JPEG rotation is computed from cameraInfo and the
        // listener's last rounded orientation.
        if (!canTakePicture()) {
            AccountSdkLog.e("Current camera state is not allow to take jpeg picture.");
            onTakePictureFailed();
        } else if (stateCamera.canCapture()) {
            pendingCapture = strict;
            jpegOrientation = orientationListener.getLastOrientation();
            final int rotation = ModeSupportChecker.computeJpegRotation(cameraInfo, jpegOrientation);
            stateCamera.capture(rotation, false, auto);
        }
    }

    @Override
    public void onCameraReleased() {
    }

    @Override
    public void onPreviewReady() {
    }

    /**
     * Keeps lastOrientation rounded to 0, 90, 180 or 270 with a dead band between them; it starts
     * at 0.
     */
    public class OrientationListener extends OrientationEventListener {

        public int lastOrientation;

        public int getLastOrientation() {
            return lastOrientation;
        }

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // An unknown orientation (device lying flat) is dropped entirely, including the raw
            // onDeviceOrientationChanged call.
            if (orientation == ORIENTATION_UNKNOWN) return;
            int newOrientation = roundOrientation(orientation, lastOrientation);
            if (lastOrientation != newOrientation) {
                lastOrientation = newOrientation;
                onPreviewOrientationChanged(newOrientation);
            }
            onDeviceOrientationChanged(orientation);
        }

        public final int roundOrientation(int orientation, int previousOrientation) {
            boolean isOrientationChanged = true;
            // Readings within 40 degrees of a right angle snap to it; readings in the gaps 41-49,
            // 131-139, 221-229 and 311-319, and values outside 0-359, keep previousOrientation.
            // Example: 45 after 0 stays 0, 100 becomes 90, and 330 becomes 0.
            if (orientation >= 0 && orientation <= 40 ||
                    orientation < 360 && orientation >= 320) {
                orientation = 0;
            } else if (orientation >= 50 && orientation <= 130) {
                orientation = 90;
            } else if (orientation >= 140 && orientation <= 220) {
                orientation = 180;
            } else if (orientation >= 230 && orientation <= 310) {
                orientation = 270;
            } else {
                isOrientationChanged = false;
            }

            if (isOrientationChanged) {
                return orientation;
            }
            return previousOrientation;
        }
    }


    /**
     * Holds the presenter weakly so queued messages do not keep it reachable; once it has been
     * collected, messages are dropped.
     */
    public static class CameraHandler extends Handler {

        public WeakReference<CameraPresenter> presenterRef;

        public CameraHandler(CameraPresenter presenter) {
            super(Looper.getMainLooper());
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            final CameraPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Message 0 is the missing-frame check armed by postDelayedOpen and cancelled
                    // in onCameraResumed.
                    final StateCamera camera = presenter.stateCamera;
                    final Context context = presenter.host.getContext2();
                    final boolean frameAvailable = presenter.frameAvailable.get();
                    // 预览已启动却一直未收到帧，安装了该安全软件时按相机权限被拒处理
                    if (context != null && camera != null && camera.canClose() && !frameAvailable) {
                        // Only when one particular security package is installed is the silence
                        // reported as a denied permission; otherwise nothing happens.
                        if (ModeSupportChecker.isPackageInstalled(context, "com.iqoo.secure")) {
                            AccountSdkLog.e("Failed to open camera, maybe the camera permission is denied.");
                            presenter.onCameraError(camera, MTCamera.CameraError.CAMERA_PERMISSION_DENIED);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empty override; the cover is actually shown and hidden through onShowPreviewCover2 and
     * onHidePreviewCover2.
     */
    @Override
    public void onShowPreviewCover() {

    }

    @Override
    public void onHidePreviewCover() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // tag ends as the last index of CAMERA in permissions. The grant is acted on only on API
        // 23 or higher with a non-empty result array; other permissions in the request are
        // ignored.
        int tag = -1;
        for (int i = 0; i < permissions.length; ++i) {
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                tag = i;
            }
        }
        if (tag != -1 && grantResults.length > 0
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && grantResults[tag] == PackageManager.PERMISSION_GRANTED) {
            onCameraPermissionGranted();
        }
    }

    public void showDoubtfulPrograms(@NonNull List<MTCamera.SecurityProgram> programs) {
        // Only logs the list; subclasses can override it to present the programs.
        AccountSdkLog.e("Doubtful security programs: " + programs);
    }

}
