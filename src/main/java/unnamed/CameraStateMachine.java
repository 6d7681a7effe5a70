/*
 * Wraps a camera object and turns lifecycle commands into actions that run one at a time on the
 * camera's Handler thread, each gated by a string state. Each command method posts a runnable that
 * appends a CameraAction to the deque. ActionExecutor repeatedly takes the head action: it runs it
 * if enabled, drops it if timed out, and reposts itself while the deque is non-empty. Actions set
 * transitional states such as OPENING, STARTING_PREVIEW, STOPPING_PREVIEW or CLOSING. The camera
 * callbacks this object registers for then set settled states such as OPENED, PREPARED, PREVIEWING
 * or IDLE. Queries, listener registration and orientation setters pass straight through to the
 * camera.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class CameraStateMachine implements CameraApi, CameraApi.CameraPreviewControl, CameraApi.CameraStateListener, CameraApi.PreviewStateListener, CameraApi.ErrorListener, CameraStateObserver {
    /**
     * Wrapped camera; every command, query and listener call is forwarded to it, so it must be
     * non-null from construction on.
     */
    public CameraApi camera;
    /**
     * Pending actions in FIFO order, appended only from runnables posted to the camera Handler;
     * the head action stays in place until it is executed, times out or throws.
     */
    public ArrayDeque<CameraAction> actionQueue = new ArrayDeque();
    /**
     * The single drain loop for actionQueue; its running flag keeps addAction from starting a
     * second loop while one is still reposting itself.
     */
    public ActionExecutor executor = new ActionExecutor();
    /**
     * Current state name, starting at "IDLE"; every check compares it with equals against
     * literals, so a new state must be spelled identically everywhere.
     */
    public volatile AtomicReference<String> state = new AtomicReference("IDLE");

    /**
     * Registers this object for the camera's state, preview, error and preview-control callbacks;
     * those callbacks are what move the state forward after each queued action.
     */
    public CameraStateMachine(CameraApi camera) {
        this.camera = camera;
        camera.addCameraStateListener((CameraApi.CameraStateListener)this);
        camera.addPreviewStateListener((CameraApi.PreviewStateListener)this);
        camera.addErrorListener((CameraApi.ErrorListener)this);
        camera.addPreviewControl((CameraApi.CameraPreviewControl)this);
    }

    /**
     * Reads the state afresh for each candidate and returns false on the first match; with no
     * arguments it returns true.
     */
    public boolean isNotInStates(String... states) {
        String[] candidates = states;
        int count = states.length;

        for(int index = 0; index < count; ++index) {
            String state = candidates[index];
            if (state.equals(this.state.get())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Mirror of isNotInStates: true on the first match, false with no arguments. For example,
     * state "PREPARED" and arguments ("OPENED", "PREPARED") give true on the second candidate.
     */
    public boolean isInAnyState(String... states) {
        String[] candidates = states;
        int count = states.length;

        for(int index = 0; index < count; ++index) {
            String state = candidates[index];
            if (((String)this.state.get()).equals(state)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean removePreviewFrameListener(CameraApi.PreviewFrameListener listener) {
        return this.camera.removePreviewFrameListener(listener);
    }

    @Override
    public void onPause() {
        if (this.camera != null) {
            this.camera.onPause();
        }

    }

    @Override
    public void onResume() {
        if (this.camera != null) {
            this.camera.onResume();
        }

    }

    @Override
    public void tryClosePreviewCallbackWithBuffer() {
        // Runs only while PREVIEWING or FOCUSING. Because isTimedOut is overridden to return true,
        // a disabled action at the head is dropped on the first executor pass instead of blocking
        // the queue for a second.
        this.addAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return CameraStateMachine.canStopOf(CameraStateMachine.this);
            }

            @Override
            public void execute() {
                CameraStateMachine.getCamera(CameraStateMachine.this).tryClosePreviewCallbackWithBuffer();
            }

            @Override
            public boolean isTimedOut() {
                return true;
            }

            @Override
            public String toString() {
                return "tryClosePreviewCallbackWithBuffer";
            }
        });
    }

    @Override
    public synchronized boolean hasFrontCamera() {
        return this.camera.hasFrontCamera();
    }

    @Override
    public synchronized boolean hasBackCamera() {
        return this.camera.hasBackCamera();
    }

    @Override
    public synchronized boolean isCameraOpened() {
        return this.camera.isCameraOpened();
    }

    @Override
    public synchronized boolean isFrontCameraOpened() {
        return this.camera.isFrontCameraOpened();
    }

    @Override
    public synchronized boolean isBackCameraOpened() {
        return this.camera.isBackCameraOpened();
    }

    @Override
    public void addPreviewFrameListener(CameraApi.PreviewFrameListener listener) {
        this.camera.addPreviewFrameListener(listener);
    }

    @Override
    public int getCameraCount() {
        return this.camera.getCameraCount();
    }

    @Override
    @Nullable
    public synchronized String getFrontCameraId() {
        return this.camera.getFrontCameraId();
    }

    @Override
    @Nullable
    public synchronized String getBackCameraId() {
        return this.camera.getBackCameraId();
    }

    @Override
    public CameraApi.CameraParams getCameraParams() {
        return this.camera.getCameraParams();
    }

    @Override
    public CameraComponent getCameraComponent() {
        return this.camera.getCameraComponent();
    }

    @Override
    public Handler getCameraHandler() {
        return this.camera.getCameraHandler();
    }

    @Override
    public synchronized void onShutter() {
    }

    @Override
    public synchronized void closeCamera() {
        // Enabled outside IDLE, OPENING and CLOSING. It sets CLOSING before the call, and
        // onCameraClosed later moves the state to IDLE. While it stays disabled it holds the head
        // of the queue for up to 1000 ms and is then dropped.
        this.addAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return CameraStateMachine.this.canClose();
            }

            @Override
            public void execute() {
                if (Logger6.isEnabled()) {
                    Logger6.debug("StateCamera", "Execute close camera action.");
                }

                CameraStateMachine.changeState(CameraStateMachine.this, "CLOSING");
                CameraStateMachine.getCamera(CameraStateMachine.this).closeCamera();
            }

            @Override
            public String toString() {
                return "Close Camera";
            }
        });
    }

    @Override
    public synchronized void releaseCamera() {
        // Always enabled and leaves the state untouched.
        this.addAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void execute() {
                CameraStateMachine.getCamera(CameraStateMachine.this).releaseCamera();
            }

            @Override
            public String toString() {
                return "Release Camera";
            }
        });
    }

    @Override
    public synchronized void openCamera(String cameraId, long openTime) {
        // Always enabled, even if a camera is already open. It sets OPENING first, and
        // onCameraOpenSuccess then gives OPENED while onCameraOpenFailed gives IDLE.
        this.addAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void execute() {
                CameraStateMachine.changeState(CameraStateMachine.this, "OPENING");
                CameraStateMachine.getCamera(CameraStateMachine.this).openCamera(cameraId, openTime);
            }

            @Override
            public String toString() {
                return "Open Camera";
            }
        });
    }

    @Override
    public void startPreview() {
        // Waits until the state is PREPARED and then sets STARTING_PREVIEW. onStartPreview moves
        // the state to PREVIEWING, while a START_PREVIEW_ERROR puts it back to PREPARED.
        this.addAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return CameraStateMachine.this.isPrepared();
            }

            @Override
            public void execute() {
                if (Logger6.isEnabled()) {
                    Logger6.debug("StateCamera", "Execute start preview action.");
                }

                CameraStateMachine.changeState(CameraStateMachine.this, "STARTING_PREVIEW");
                CameraStateMachine.getCamera(CameraStateMachine.this).startPreview();
            }

            @Override
            public String toString() {
                return "Start Preview";
            }
        });
    }

    @Override
    public synchronized void stopPreview() {
        // Enabled while PREVIEWING or FOCUSING. STOPPING_PREVIEW is set only if that still holds
        // at execution, and onStopPreview turns it into PREPARED.
        this.addAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return CameraStateMachine.this.canStopPreviewing();
            }

            @Override
            public void execute() {
                if (Logger6.isEnabled()) {
                    Logger6.debug("StateCamera", "Execute stop preview action.");
                }

                if (CameraStateMachine.this.isPreviewingOrFocusing()) {
                    CameraStateMachine.changeState(CameraStateMachine.this, "STOPPING_PREVIEW");
                }

                CameraStateMachine.getCamera(CameraStateMachine.this).stopPreview();
            }

            @Override
            public String toString() {
                return "Stop Preview";
            }
        });
    }

    @Override
    public synchronized void onStartPreview(CameraApi camera) {
        // Sets PREVIEWING whatever the prior state was.
        this.setState("PREVIEWING");
    }

    @Override
    public synchronized void onStopPreview(CameraApi camera) {
        // Only a stop that this object initiated leads to PREPARED; a stop notification in any
        // other state changes nothing.
        if ("STOPPING_PREVIEW".equals(this.state.get())) {
            this.setState("PREPARED");
        }

    }

    @Override
    public synchronized void onAutoFocusStart() {
    }

    @Override
    public synchronized void onAutoFocusSuccess() {
        this.setState("PREVIEWING");
    }

    @Override
    public synchronized void onAutoFocusFailed() {
        // A failed focus only returns to PREVIEWING if the state was FOCUSING; otherwise the state
        // is kept.
        if ("FOCUSING".equals(this.state.get())) {
            this.setState("PREVIEWING");
        }

    }

    @Override
    public synchronized void onCameraPrepared(CameraApi camera) {
        // PREPARED is the only state in which a queued Start Preview becomes enabled.
        this.setState("PREPARED");
    }

    @Override
    public synchronized void onCameraClosed(CameraApi camera) {
        this.setState("IDLE");
    }

    @Override
    public synchronized void onFirstFrameAvailable(CameraApi camera) {
    }

    @Override
    public synchronized void onCameraReleased(CameraApi camera) {
    }

    @Override
    public synchronized void onCameraOpenFailed(CameraApi camera, @NonNull String reason) {
        this.setState("IDLE");
    }

    @Override
    public synchronized void onCameraOpenSuccess(CameraApi camera, @NonNull MTCamera.e e) {
        this.setState("OPENED");
    }

    /**
     * Handles only the two preview error names, matched by hash and then confirmed with equals. A
     * failed start returns to PREPARED so preview can be started again, and a failed stop stays
     * PREVIEWING. Any other name returns with no change, and a null name throws.
     */
    @Override
    public synchronized void onCameraError(String action) {
        String nextState;
        byte errorIndex = -1;
        switch(action.hashCode()) {
            case -828967660:
                if (action.equals("STOP_PREVIEW_ERROR")) {
                    errorIndex = 1;
                }
                break;
            case 1357795668:
                if (action.equals("START_PREVIEW_ERROR")) {
                    errorIndex = 0;
                }
        }

        switch(errorIndex) {
            case 0:
                nextState = "PREPARED";
                break;
            case 1:
                nextState = "PREVIEWING";
                break;
            default:
                return;
        }

        this.setState(nextState);
    }

    @Override
    public void onPictureSizeChanged(@NonNull String pictureSize) {
    }

    @Override
    public void onPreviewSizeChanged(@NonNull String previewSize) {
    }

    @Override
    public void setDisplayOrientation(int displayOrientation) {
        this.camera.setDisplayOrientation(displayOrientation);
    }

    @Override
    public void setDeviceOrientation(int deviceOrientation) {
        this.camera.setDeviceOrientation(deviceOrientation);
    }

    @Override
    public void onFocusModeChanged(@NonNull MTCamera.h listener) {
    }

    @Override
    public void addCaptureListener(CameraApi.CaptureListener listener) {
        this.camera.addCaptureListener(listener);
    }

    @Override
    public void onAspectRatioChanged(@NonNull MTCamera.j listener) {
    }

    @Override
    public synchronized void onFlashModeChanged(MTCamera.g listener) {
    }

    @Override
    public synchronized void setZoom(int zoom) {
        // PREPARED is not in the isOpenedOrLater list, so zoom requests in PREPARED, IDLE, OPENING
        // or CLOSING are silently ignored.
        if (this.isOpenedOrLater()) {
            this.camera.setZoom(zoom);
        }

    }

    @Override
    @SuppressLint("WrongThread")
    public synchronized void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        // Ignored in IDLE, OPENING and CLOSING. Clearing the surface while PREPARED drops back to
        // OPENED, so a queued Start Preview waits until the state is PREPARED again.
        if (!this.isNotBusy()) {
            return;
        }

        this.camera.setSurfaceHolder(surfaceHolder);
        if (surfaceHolder == null && this.isInAnyState(new String[]{"PREPARED"})) {
            this.setState("OPENED");
        }

    }

    @Override
    public synchronized void addPreviewControl(CameraApi.CameraPreviewControl listener) {
        this.camera.addPreviewControl(listener);
    }

    @Override
    public synchronized void addCameraStateListener(CameraApi.CameraStateListener listener) {
        this.camera.addCameraStateListener(listener);
    }

    @Override
    public synchronized void addPreviewStateListener(CameraApi.PreviewStateListener listener) {
        this.camera.addPreviewStateListener(listener);
    }

    @Override
    public synchronized void addErrorListener(CameraApi.ErrorListener listener) {
        this.camera.addErrorListener(listener);
    }

    @Override
    @SuppressLint("WrongThread")
    public synchronized void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Same rules as setSurfaceHolder: ignored while busy, and a null texture in PREPARED falls
        // back to OPENED.
        if (!this.isNotBusy()) {
            return;
        }

        this.camera.setSurfaceTexture(surfaceTexture);
        if (surfaceTexture == null && this.isInAnyState(new String[]{"PREPARED"})) {
            this.setState("OPENED");
        }

    }

    @Override
    public void tryBackToOpened() {
        // Not queued: it changes the state immediately on the caller's thread, and only from
        // PREPARED; any other state just logs a warning.
        if (this.isInAnyState(new String[]{"PREPARED"})) {
            this.setState("OPENED");
        } else if (Logger6.isEnabled()) {
            Logger6.warn("StateCamera", "try to back to opened,but current state is " + (String)this.state.get());
        }
    }

    @Override
    public void tryOpenPreviewCallbackWithBuffer() {
        // Enabled only while previewing, but it keeps the default 1000 ms timeout, unlike the
        // close counterpart, which is dropped at once.
        this.addAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return isPreviewingOf(CameraStateMachine.this);
            }

            @Override
            public void execute() {
                getCamera(CameraStateMachine.this).tryOpenPreviewCallbackWithBuffer();
            }
        });
    }

    public synchronized boolean canClose() {
        return this.isNotInStates("IDLE", "OPENING", "CLOSING");
    }

    public synchronized boolean isPreviewingOrFocusing() {
        return this.isInAnyState("PREVIEWING", "FOCUSING");
    }

    public synchronized boolean isPrepared() {
        return this.isInAnyState("PREPARED");
    }

    /**
     * Empties the queue and removes every pending callback and message on the camera Handler. That
     * includes a reposted executor and addAction runnables that have not run yet. It then clears
     * running so the next addAction restarts the loop.
     */
    public synchronized void clearActions() {
        this.actionQueue.clear();
        this.getCameraHandler().removeCallbacksAndMessages((Object)null);
        this.executor.running.set(false);
    }

    public synchronized boolean canStopPreviewing() {
        return this.isPreviewingOrFocusing();
    }

    /**
     * Same state set as canClose; used by the surface setters to skip changes while no camera is
     * settled open.
     */
    public synchronized boolean isNotBusy() {
        return this.isNotInStates("IDLE", "OPENING", "CLOSING");
    }

    public synchronized boolean canStartOpen() {
        return this.isNotInStates("IDLE", "OPENING");
    }

    /**
     * True for OPENED and every preview-related state, but not PREPARED, IDLE, OPENING or CLOSING.
     */
    public synchronized boolean isOpenedOrLater() {
        return this.isInAnyState("OPENED", "STARTING_PREVIEW", "PREVIEWING", "CAPTURING", "FOCUSING", "STOPPING_PREVIEW");
    }

    /**
     * True in OPENED, PREPARED, PREVIEWING or FOCUSING.
     */
    public synchronized boolean isReadyToPreview() {
        return this.isInAnyState("OPENED", "PREPARED") || this.isPreviewingOrFocusing();
    }

    public boolean isPreviewingNow() {
        return this.isPreviewingOrFocusing();
    }

    public final synchronized boolean isPreviewing() {
        return this.isPreviewingOrFocusing();
    }

    public final synchronized boolean isFocusingOrPreviewing() {
        return this.isPreviewingOrFocusing();
    }

    public String getState() {
        return (String)this.state.get();
    }

    /**
     * The action is added inside the posted runnable, so the deque and the running flag are
     * touched on the Handler thread. If there is no Handler the action is silently dropped.
     * running is set before run() so later additions only append while the loop reposts itself.
     */
    public final void addAction(final CameraAction action) {
        Handler handler = this.getCameraHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (Logger6.isEnabled()) {
                        Logger6.debug("StateCamera", "addCameraAction :" + action.toString());
                    }

                    CameraStateMachine.getActionQueue(CameraStateMachine.this).add(action);
                    if (!CameraStateMachine.getExecutor(CameraStateMachine.this).running.get()) {
                        CameraStateMachine.getExecutor(CameraStateMachine.this).running.set(true);
                        CameraStateMachine.getExecutor(CameraStateMachine.this).run();
                    }

                }
            });
        }

    }

    /**
     * Accepts any string with no transition check; read-then-set elsewhere is not atomic, so
     * callers rely on the synchronized methods and the single Handler thread for ordering.
     */
    public final void setState(String state) {
        if (Logger6.isEnabled()) {
            Logger6.debug("StateCamera", "Camera state change from " + (String)this.state.get() + " to " + state);
        }

        this.state.set(state);
    }

    /**
     * Static accessors used by the anonymous actions and the executor to reach this instance's
     * fields and checks.
     */
    public static ArrayDeque getActionQueue(CameraStateMachine machine) {
        return machine.actionQueue;
    }

    public static void changeState(CameraStateMachine machine, String state) {
        machine.setState(state);
    }

    public static ActionExecutor getExecutor(CameraStateMachine machine) {
        return machine.executor;
    }

    public static CameraApi getCamera(CameraStateMachine machine) {
        return machine.camera;
    }

    public static boolean isPreviewingOf(CameraStateMachine machine) {
        return machine.isPreviewing();
    }

    public static boolean canStopOf(CameraStateMachine machine) {
        return machine.isFocusingOrPreviewing();
    }

    /**
     * createTime is taken when the command method builds the action, before it is posted.
     * isTimedOut becomes true once more than 1000 ms have passed: created at t, a check at t+1000
     * is not yet timed out but one at t+1001 is.
     */
    public abstract static class CameraAction {
        public long createTime = System.currentTimeMillis();

        public abstract boolean isEnabled();

        public abstract void execute();

        public boolean isTimedOut() {
            return System.currentTimeMillis() - this.createTime > 1000L;
        }
    }

    /**
     * Drain loop bound to its enclosing machine; each run() call handles at most the head action
     * and then reposts itself or stops.
     */
    public class ActionExecutor implements Runnable {
        /**
         * True while a run() pass is scheduled or executing; addAction checks it to avoid running
         * two loops at once.
         */
        public volatile AtomicBoolean running = new AtomicBoolean(false);

        public ActionExecutor() {
        }

        @Override
        public void run() {
            // Declared outside the try so the catch block can tell whether the failing action is
            // still at the head.
            CameraAction action = null;
            try {
                long t = System.currentTimeMillis();
                action = (CameraAction)CameraStateMachine.getActionQueue(CameraStateMachine.this).peek();
                boolean enabled = false;
                if (action != null) {
                    enabled = action.isEnabled();
                    if (Logger6.isEnabled() && enabled) {
                        Logger6.debug("StateCamera", "check camera action:" + action.toString() + " enabled is " + enabled);
                    }

                    if (enabled) {
                        action.execute();
                        // execute() may have emptied the queue, for example through clearActions.
                        // Checking first avoids removeFirst throwing on an empty deque.
                        if (CameraStateMachine.getActionQueue(CameraStateMachine.this).contains(action)) {
                            CameraStateMachine.getActionQueue(CameraStateMachine.this).removeFirst();
                        }
                    } else if (action.isTimedOut()) {
                        if (Logger6.isEnabled()) {
                            Logger6.error("StateCamera", "Action[" + action + "] timeout.");
                        }

                        if (CameraStateMachine.getActionQueue(CameraStateMachine.this).contains(action)) {
                            CameraStateMachine.getActionQueue(CameraStateMachine.this).removeFirst();
                        }
                    }
                }

                Handler handler = CameraStateMachine.this.getCameraHandler();
                // Reposting instead of looping lets callbacks queued on the same Handler run
                // between actions, and those callbacks may be what enables the waiting head.
                if (handler != null && !CameraStateMachine.getActionQueue(CameraStateMachine.this).isEmpty()) {
                    handler.post(this);
                } else {
                    this.running.set(false);
                }

                if (Logger6.isEnabled() && enabled) {
                    Logger6.debug("StateCamera", "run ActionExecutor action name:" + action + " cost time:" + (System.currentTimeMillis() - t));
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (action != null && CameraStateMachine.getActionQueue(CameraStateMachine.this).peekFirst() == action) {
                    CameraStateMachine.getActionQueue(CameraStateMachine.this).removeFirst();
                }

                Handler handler = CameraStateMachine.this.getCameraHandler();
                if (handler != null && !CameraStateMachine.getActionQueue(CameraStateMachine.this).isEmpty()) {
                    handler.post(this);
                } else {
                    this.running.set(false);
                }
            }
        }
    }
}
