/*
 * Wraps a CameraController and runs its open, close, start-preview, stop-preview and release calls
 * as queued CameraAction objects on the wrapped camera's Handler. At the same time it tracks a
 * State that the controller's callbacks move forward. A queued action waits at the head until its
 * isExecutable accepts the current state, or is dropped once it is older than a second. Capture,
 * focus areas, surfaces and rotation are not queued: they run at once if the state allows and are
 * otherwise ignored. Capability queries go straight to the wrapped camera.
 */
package com.renvozo.library.account.camera.library.basecamera;

import static com.renvozo.library.account.camera.library.basecamera.StateCamera.State.*;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.CameraController;
import unnamed.CameraController.CameraStateListener;
import unnamed.CameraController.CameraErrorListener;
import unnamed.CameraController.CameraLifecycleListener;
import unnamed.CameraController.PictureCallback;
import unnamed.CameraController.ShutterListener;
import unnamed.CameraController.CameraEventListener;
import unnamed.CameraController.CameraSettingsBuilder;

/**
 * The four listener interfaces let the constructor register this object, so the wrapped camera's
 * callbacks drive the state.
 */
public class StateCamera implements CameraController, CameraLifecycleListener, CameraErrorListener,
        CameraEventListener, CameraStateListener {

    /**
     * 描述：相机
     */
    private CameraController camera;

    private Handler handler = new Handler(Looper.getMainLooper());

    /** 动作队列 */
    private ArrayDeque<CameraAction> actions = new ArrayDeque<>();
    /** 动作执行器 */
    private ActionRunner actionRunner = new ActionRunner();
    /**
     * 描述：状态
     */
    private volatile AtomicReference<State> state = new AtomicReference<>(State.IDLE);

    /**
     * The casts pick which listener interface each setter receives. Without this registration the
     * state would never leave OPENING after the first openCamera action.
     */
    public StateCamera(CameraController camera) {
        this.camera = camera;
        this.camera.setErrorListener((CameraErrorListener) this);
        this.camera.setLifecycleListener((CameraLifecycleListener) this);
        this.camera.setEventListener((CameraEventListener) this);
        this.camera.setStateListener((CameraStateListener) this);
    }

    /**
     * Whether the Camera is in the state which allow capture
     *
     * @return true if the camera in state Previewing or Focusing.
     */
    public synchronized boolean canCapture() {
        return isPreviewActive();
    }

    /**
     * removeCallbacksAndMessages(null) drops everything pending on the camera's handler, including
     * a posted ActionRunner. Resetting scheduled is therefore required, or the next addAction
     * would never post the runner again.
     */
    public synchronized void clearActions() {
        actions.clear();
        getHandler().removeCallbacksAndMessages(null);
        actionRunner.scheduled.set(false);
    }

    public State getState() {
        return state.get();
    }

    /**
     * Each run handles at most the head action. It executes and removes it when executable,
     * removes it when timed out, and otherwise leaves it. It then reposts itself while actions
     * remain, so a blocked head is re-checked on every handler turn until the state allows it or
     * it times out.
     */
    public class ActionRunner implements Runnable {

        /**
         * True from the moment a run is posted until the queue drains, so addAction posts only one
         * runner at a time.
         */
        volatile AtomicBoolean scheduled = new AtomicBoolean(false);

        @Override
        public void run() {
            CameraAction action = null;
            try {
                action = actions.peek();
                if (action != null) {
                    if (action.isExecutable()) {
                        action.execute();
                        // The executed action may have led to the queue being cleared, so the head
                        // is removed only if the action is still queued.
                        if (actions.contains(action)) {
                            actions.removeFirst();
                        }
                    } else {
                        if (action.isTimedOut()) {
                            AccountSdkLog.e("Action[" + action + "] timeout.");
                            if (actions.contains(action)) {
                                actions.removeFirst();
                            }
                        }
                    }
                }
                Handler handler = getHandler();
                if (handler != null && !actions.isEmpty()) {
                    handler.post(this);
                } else {
                    scheduled.set(false);
                }
            } catch (Exception e) {
                // An action that throws is removed if it is still the head, so one failure doesn't
                // block the queue; rescheduling then follows the same rule as the normal path.
                e.printStackTrace();
                if (action != null && actions.peek() == action) {
                    actions.removeFirst();
                }
                Handler handler = getHandler();
                if (handler != null && !actions.isEmpty()) {
                    handler.post(this);
                } else {
                    scheduled.set(false);
                }
            }
        }
    }

    /**
     * True while a queued action or capture has started and its completion callback hasn't arrived
     * yet.
     */
    public synchronized boolean isTransitioning() {
        return isAnyOf(OPENING, STARTING_PREVIEW, STOPPING_PREVIEW, CAPTURING, CLOSING);
    }

    public synchronized boolean isPreviewActive() {
        return isAnyOf(PREVIEWING, FOCUSING);
    }

    @Override
    public synchronized boolean isAvailable() {
        return camera.isAvailable();
    }

    /**
     * Reaching preview-ready sets PREVIEWING.
     */
    @Override
    public synchronized void onPreviewReady() {
        setState(PREVIEWING);
    }

    @Override
    public synchronized void onCallback(MTCamera.CaptureListener captureListener) {

    }

    /**
     * A taken (or failed) picture leaves the preview stopped, so the camera is PREPARED again and
     * startPreview may run.
     */
    @Override
    public synchronized void onCaptureFinished(CameraController camera) {
        // Only CAPTURING moves to PREPARED, so a late capture callback can't override a state such
        // as CLOSING or IDLE.
        if (state.get() == CAPTURING) {
            setState(PREPARED);
        }
    }

    @Override
    public synchronized void onShutter() {

    }

    @Override
    public synchronized void onFocusFinished() {
        // Focus callbacks return to PREVIEWING only from FOCUSING, so a late callback after
        // stopPreview or capture changes nothing.
        if (state.get() == FOCUSING) {
            setState(PREVIEWING);
        }
    }

    @Override
    public synchronized void onFocusAborted() {
        if (state.get() == FOCUSING) {
            setState(PREVIEWING);
        }
    }

    @Override
    public synchronized boolean isFlashSupported() {
        return camera.isFlashSupported();
    }

    @Override
    public synchronized void onFocusCanceled() {
        if (state.get() == FOCUSING) {
            setState(PREVIEWING);
        }
    }

    @Override
    public synchronized void onMeteringReset() {
    }

    @Override
    public synchronized void onFocusStarted() {
        // Only PREVIEWING may enter FOCUSING; a focus start during capture or transitions is not
        // recorded.
        if (state.get() == PREVIEWING) {
            setState(FOCUSING);
        }
    }

    /**
     * Usual path: IDLE, then OPENING (openCamera action), OPENED (onCameraOpened), PREPARED
     * (onPrepared), STARTING_PREVIEW, PREVIEWING, then STOPPING_PREVIEW or CAPTURING back to
     * PREPARED, then CLOSING and IDLE (onCameraClosed).
     */
    public enum State {
        IDLE,
        OPENING,
        OPENED,
        PREPARED,
        STARTING_PREVIEW,
        PREVIEWING,
        STOPPING_PREVIEW,
        CAPTURING,
        FOCUSING,
        CLOSING,
    }

    @Override
    public synchronized void onPreviewStarted(CameraController camera) {
        // Unlike the stop and focus callbacks, this sets PREVIEWING from any state.
        setState(PREVIEWING);
    }

    @Override
    public synchronized void onPreviewStopped(CameraController camera) {
        if (state.get() == STOPPING_PREVIEW) {
            setState(PREPARED);
        }
    }

    /**
     * Not synchronized; it reads the atomic reference once per candidate. An empty argument list
     * returns true, while isAnyOf returns false for one.
     */
    public boolean isNoneOf(State... states) {
        for (State item : states) {
            if (state.get() == item) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized void onPrepared(CameraController camera) {
        setState(PREPARED);
    }

    @Override
    public synchronized void onClosed(CameraController camera) {
    }

    public boolean isAnyOf(State... states) {
        for (State item : states) {
            if (state.get() == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * A plain set, not compare-and-set: the last caller wins, and the log shows the value it
     * replaced.
     */
    private void setState(State state) {
        AccountSdkLog.a("Camera state change from " + this.state.get() + " to " + state);
        this.state.set(state);
    }

    /**
     * createdAt is fixed when the action object is built in the public method. An action created
     * at time t that is still not executable after t+1000 ms is dropped by the runner.
     */
    public abstract static class CameraAction {
        private long createdAt = System.currentTimeMillis();

        public abstract boolean isExecutable();

        public abstract void execute();

        public boolean isTimedOut() {
            return System.currentTimeMillis() - createdAt > 1000;
        }
    }

    /**
     * Without a handler the action is discarded silently. Otherwise it is appended, and the runner
     * is posted only if none is already scheduled.
     */
    private void addAction(CameraAction action) {
        Handler handler = getHandler();
        if (handler != null) {
            actions.add(action);
            if (!actionRunner.scheduled.get()) {
                actionRunner.scheduled.set(true);
                handler.post(actionRunner);
            }
        }
    }

    @Override
    public synchronized void onError(MTCamera.CameraError error) {
        // A failed start returns to PREPARED so another startPreview can run. A failed stop
        // returns to PREVIEWING, so stopPreview's isExecutable (preview active) holds again.
        switch (error) {
            case START_PREVIEW_ERROR:
                setState(PREPARED);
                break;
            case STOP_PREVIEW_ERROR:
                setState(PREVIEWING);
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void onCameraOpened(CameraController camera, @NonNull CameraInfoImpl cameraInfo) {
        setState(OPENED);
    }

    @Override
    public synchronized void onCameraError(CameraController camera, @NonNull MTCamera.CameraError error) {
        // Any camera error resets to IDLE, after which close actions stay blocked until they time
        // out.
        setState(IDLE);
    }

    @Override
    public synchronized void onCameraClosed(CameraController camera) {
        setState(IDLE);
    }

    //----------------------
    //  BEGIN: controlling
    // ---------------------
    @Override
    public synchronized void openCamera(final String cameraId, final long timeWaitForCamera) {
        // Always executable, so it runs on the next runner turn whatever the state; OPENING is set
        // before the wrapped call so callbacks see it.
        AccountSdkLog.a("Add camera action: openCamera");
        addAction(new CameraAction() {
            @Override
            public boolean isExecutable() {
                return true;
            }

            @Override
            public void execute() {
                setState(OPENING);
                camera.openCamera(cameraId, timeWaitForCamera);
            }

            @Override
            public String toString() {
                return "Open Camera";
            }
        });
    }

    @Override
    @Nullable
    public synchronized String getCameraId() {
        return camera.getCameraId();
    }

    @Override
    public synchronized boolean hasFrontCamera() {
        return camera.hasFrontCamera();
    }

    @Override
    public synchronized boolean hasBackCamera() {
        return camera.hasBackCamera();
    }

    @Override
    @Nullable
    public synchronized String getFrontCameraId() {
        return camera.getFrontCameraId();
    }

    @Override
    @Nullable
    public synchronized String getBackCameraId() {
        return camera.getBackCameraId();
    }

    @Override
    public CameraSettingsBuilder getCameraInfo() {
        return camera.getCameraInfo();
    }

    @Override
    public synchronized boolean isZoomSupported() {
        return camera.isZoomSupported();
    }

    /**
     * The action queue runs on this handler, the wrapped camera's; a null here makes addAction
     * drop every action.
     */
    @Override
    public Handler getHandler() {
        return camera.getHandler();
    }

    @Override
    @Nullable
    public synchronized String getFlashMode() {
        return camera.getFlashMode();
    }

    @Override
    public synchronized boolean isFocusSupported() {
        return camera.isFocusSupported();
    }

    /**
     * Close needs a camera that has finished opening and isn't already closing.
     */
    public synchronized boolean canClose() {
        return isNoneOf(IDLE, OPENING, CLOSING);
    }

    public synchronized boolean canOpen() {
        return isNoneOf(IDLE, OPENING);
    }

    public synchronized boolean isOpened() {
        return isAnyOf(OPENED);
    }

    /**
     * States from which a preview can be started or is already running.
     */
    public synchronized boolean isPreviewable() {
        return isAnyOf(OPENED, PREPARED, PREVIEWING);
    }

    /**
     * Surface changes are refused while no camera is open or while it is opening or closing.
     */
    public synchronized boolean canSetSurface() {
        return this.isNoneOf(IDLE, OPENING, CLOSING);
    }

    public synchronized boolean isPrepared() {
        return this.isAnyOf(PREPARED);
    }

    /**
     * Focus and metering areas are applied only while the preview runs.
     */
    public synchronized boolean canSetAreas() {
        return isAnyOf(PREVIEWING, FOCUSING);
    }

    public synchronized boolean canStopPreview() {
        return isPreviewActive();
    }

    @Override
    public synchronized void stopPreview() {
        AccountSdkLog.a("Add camera action: stopPreview");
        addAction(new CameraAction() {
            @Override
            public boolean isExecutable() {
                return canStopPreview();
            }

            @Override
            public void execute() {
                AccountSdkLog.a("Execute stop preview action.");
                // STOPPING_PREVIEW is entered only from an active preview; the wrapped stopPreview
                // is called either way.
                if (isPreviewActive()) {
                    setState(STOPPING_PREVIEW);
                }
                camera.stopPreview();
            }

            @Override
            public String toString() {
                return "Stop Preview";
            }
        });
    }

    @Override
    public synchronized void closeCamera() {
        AccountSdkLog.a("Add camera action: closeCamera");
        addAction(new CameraAction() {

            @Override
            public boolean isExecutable() {
                // Blocked in IDLE, OPENING and CLOSING. Closing an unopened camera therefore waits
                // up to a second and is dropped.
                return canClose();
            }

            @Override
            public void execute() {
                AccountSdkLog.a("Execute close camera action.");
                setState(CLOSING);
                camera.closeCamera();
            }

            @Override
            public String toString() {
                return "Close Camera";
            }
        });
    }

    @Override
    public synchronized void startPreview() {
        AccountSdkLog.a("Add camera action: startPreview");
        addAction(new CameraAction() {

            @Override
            public boolean isExecutable() {
                // Waits for PREPARED: queued right after openCamera, it stays at the head through
                // OPENED until onPrepared arrives, or is dropped after 1000 ms.
                return isPrepared();
            }

            @Override
            public void execute() {
                AccountSdkLog.a("Execute start preview action.");
                setState(STARTING_PREVIEW);
                camera.startPreview();
            }

            @Override
            public String toString() {
                return "Start Preview";
            }
        });
    }

    @Override
    public synchronized void release() {
        // Always executable and changes no state; it runs once the actions ahead of it are
        // executed or dropped.
        addAction(new CameraAction() {
            @Override
            public boolean isExecutable() {
                return true;
            }

            @Override
            public void execute() {
                camera.release();
            }

            @Override
            public String toString() {
                return "Release Camera";
            }
        });
    }

    @Override
    public void setPreviewSize(@NonNull MTCamera.PreviewSize size) {
    }

    @Override
    public void setPictureSize(@NonNull MTCamera.PictureSize size) {
    }

    @Override
    public void setFocusAreas(List<MTCamera.MeteringArea> foci, List<MTCamera.MeteringArea> meteringAreas) {
        // Calls outside PREVIEWING or FOCUSING are ignored without notice.
        if (canSetAreas()) {
            camera.setFocusAreas(foci, meteringAreas);
        }
    }

    @Override
    public void setFlashMode(@NonNull MTCamera.FlashMode flashMode) {
    }

    @Override
    public void setFocusMode(@NonNull MTCamera.FocusMode focusMode) {
    }


    //----------------------
    //  BEGIN: Setting
    // ---------------------
    @Override
    public synchronized void setPreviewDisplay(SurfaceHolder holder) {
        if (canSetSurface()) {
            camera.setPreviewDisplay(holder);
            // Clearing the surface drops the state to OPENED. A later startPreview then waits for
            // PREPARED again, which requires a new onPrepared.
            if (holder == null) {
                setState(OPENED);
            }
        }
    }

    @Override
    public synchronized void setPreviewTexture(SurfaceTexture texture) {
        if (canSetSurface()) {
            camera.setPreviewTexture(texture);
            if (texture == null) {
                setState(OPENED);
            }
        }
    }

    @Override
    public synchronized void setRotation(int rotation) {
        // Rotation is applied only in OPENED; calls in PREPARED or during preview are ignored.
        if (isOpened()) {
            camera.setRotation(rotation);
        }
    }

    @Override
    public synchronized void setErrorListener(CameraErrorListener listener) {
        // Forwarded to the same wrapped setter the constructor used to register this object.
        camera.setErrorListener(listener);
    }

    @Override
    public void setShutterListener(ShutterListener listener) {
        camera.setShutterListener(listener);
    }

    @Override
    public synchronized void setLifecycleListener(CameraLifecycleListener listener) {
        camera.setLifecycleListener(listener);
    }

    @Override
    public synchronized void setEventListener(CameraEventListener listener) {
        camera.setEventListener(listener);
    }

    @Override
    public synchronized void setPictureCallback(PictureCallback callback) {
        camera.setPictureCallback(callback);
    }

    @Override
    public synchronized void setStateListener(CameraStateListener listener) {
        camera.setStateListener(listener);
    }

    @Override
    public synchronized void capture(int rotation, boolean normalCapture, boolean needMirrorSaved) {
        // CAPTURING is set before the wrapped call, so a second capture is ignored until
        // onCaptureFinished returns the state to PREPARED.
        if (canCapture()) {
            setState(CAPTURING);
            camera.capture(rotation, normalCapture, needMirrorSaved);
        }
    }
}
