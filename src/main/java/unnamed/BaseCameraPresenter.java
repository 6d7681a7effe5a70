/*
 * Bridges a StateCamera and the fragment that owns it to a set of overridable hooks. The
 * constructor installs six listeners on the camera, and each device event they receive is routed
 * to one or two hook methods, which all do nothing until a subclass overrides them. Fragment
 * lifecycle calls and surface changes are forwarded the same way to the suffixed hooks. The
 * layout's surface, preview, display-area and tap callbacks go to the onLayout family. The only
 * state held here is the camera, whose state answers isTakingPicture, and a main-thread handler
 * that carries JPEG results.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;

/**
 * The camera as the fragment holds it: passes the fragment's lifecycle and surface on to the
 * hooks CameraPresenter fills in, and listens to its StateCamera, turning the device camera's
 * events into those hooks (a taken picture comes to onJpegPictureTaken on the main thread).
 */
public abstract class BaseCameraPresenter extends MTCamera implements MTCameraLayout.CameraLayoutCallback {

    /**
     * Set once in the constructor, which installs all of its listeners; its getState answers
     * isTakingPicture.
     */
    public final StateCamera camera;
    /**
     * Bound to the main looper at construction, so its posts run on the UI thread whatever thread
     * builds the presenter.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Wires all six StateCamera listeners, and each callback forwards to a hook of this class, so
     * a subclass reacts to the device camera by overriding those hooks rather than by setting
     * listeners on camera itself.
     */
    public BaseCameraPresenter(StateCamera stateCamera) {
        this.camera = stateCamera;
        // Open, error and close of the device pass straight through to the hooks of the same name,
        // with the controller and camera info unchanged.
        stateCamera.setLifecycleListener(new CameraController.CameraLifecycleListener() {
            @Override
            public void onCameraOpened(CameraController controller, @NonNull CameraInfoImpl cameraInfo) {
                BaseCameraPresenter.this.onCameraOpened(controller, cameraInfo);
            }

            @Override
            public void onCameraError(CameraController controller, @NonNull CameraError error) {
                BaseCameraPresenter.this.onCameraError(controller, error);
            }

            @Override
            public void onCameraClosed(CameraController controller) {
                BaseCameraPresenter.this.onCameraClosed(controller);
            }
        });
        // A bare error with no controller goes to onFatalError; it is kept apart from
        // onCameraError, which the lifecycle listener calls with its controller.
        stateCamera.setErrorListener(new CameraController.CameraErrorListener() {
            @Override
            public void onError(CameraError error) {
                onFatalError(error);
            }
        });
        // Some state changes fan out to two hooks, and the order of the two calls is the order
        // subclasses see them in.
        stateCamera.setStateListener(new CameraController.CameraStateListener() {
            @Override
            public void onPrepared(CameraController controller) {
                // onPrepared is reported as onCameraPreviewReady; the hook onPreviewReady is
                // separate and is driven by the event listener's onPreviewReady below.
                onCameraPreviewReady(controller);
            }

            @Override
            public void onPreviewStarted(CameraController controller) {
                // For the same preview start, onCameraStarted always runs before
                // onCaptureFinished.
                onCameraStarted(controller);
                onCaptureFinished(controller);
            }

            @Override
            public void onPreviewStopped(CameraController controller) {
                onCameraStopped(controller);
                onCameraResumed(controller);
            }

            @Override
            public void onClosed(CameraController controller) {
                onCameraClosing(controller);
            }
        });
        // Of this listener's callbacks, onCallback, onShutter and onMeteringReset do nothing; the
        // shutter reaches the subclass through the ShutterListener set further down instead.
        stateCamera.setEventListener(new CameraController.CameraEventListener() {
            @Override
            public void onPreviewReady() {
                BaseCameraPresenter.this.onPreviewReady();
            }

            @Override
            public void onCallback(CaptureListener captureListener) {
            }

            @Override
            public void onCaptureFinished(CameraController controller) {
                // A finished capture is reported only as retryPendingCapture, and no hook receives
                // the controller for this event.
                retryPendingCapture();
            }

            @Override
            public void onShutter() {
            }

            @Override
            public void onFocusStarted() {
                // The start of focusing is reported as onCameraStatusUpdate.
                onCameraStatusUpdate();
            }

            @Override
            public void onFocusFinished() {
                // Finished, aborted and canceled focus all end in notifyFocusEnded, so a hook that
                // clears focus UI there runs for every way focus stops; the first two call one
                // more hook before it.
                onPreviewDisplayChanged();
                notifyFocusEnded();
            }

            @Override
            public void onFocusAborted() {
                notifyFaceDetected();
                notifyFocusEnded();
            }

            @Override
            public void onFocusCanceled() {
                notifyFocusEnded();
            }

            @Override
            public void onMeteringReset() {
            }

            @Override
            public void onFlashModeChanged(@NonNull FlashMode flashMode) {
                // Flash and focus mode changes reach hooks of the same name with the new mode.
                BaseCameraPresenter.this.onFlashModeChanged(flashMode);
            }

            @Override
            public void onFocusModeChanged(@NonNull FocusMode focusMode) {
                BaseCameraPresenter.this.onFocusModeChanged(focusMode);
            }

            @Override
            public void onPictureSizeChanged(@NonNull PictureSize size) {
                // A change of picture size reaches the subclass as onDataUpdated, with the new
                // size.
                onDataUpdated(size);
            }
        });
        stateCamera.setPictureCallback(new CameraController.PictureCallback() {
            @Override
            public void onJpegPictureTaken(final PictureData picture) {
                // Handler.post queues the call, so the hook runs on a later pass of the main loop
                // after the camera's callback has returned, even when that callback was already on
                // the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BaseCameraPresenter.this.onJpegPictureTaken(picture);
                    }
                });
            }

            @Override
            public void onPreviewFrame(byte[] data) {
                // Preview frames are not posted: onPreviewFrame runs on the thread that delivers
                // the frame, with the same array the camera passed.
                BaseCameraPresenter.this.onPreviewFrame(data);
            }
        });
        // This listener, not the event listener's onShutter, is the one that reaches the onShutter
        // hook.
        stateCamera.setShutterListener(new CameraController.ShutterListener() {
            @Override
            public void onShutter() {
                BaseCameraPresenter.this.onShutter();
            }
        });
    }

    // The fragment's lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The fragment callbacks only forward, so a subclass overrides the suffixed hook (here
        // onCreate3) rather than the callback itself, which keeps the forwarding in place.
        onCreate3(savedInstanceState);
    }

    @Override
    public void onStart() {
        onStart2();
    }

    @Override
    public void onResume() {
        onResume2();
    }

    @Override
    public void onPause() {
        // onPauseCamera runs before onPause2, so the camera-side pause is done by the time the
        // subclass's own pause hook runs.
        onPauseCamera();
        onPause2();
    }

    @Override
    public void onStop() {
        onStop2();
    }

    @Override
    public void onDestroy() {
        onDestroy2();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        onSaveInstanceState3(outState);
    }

    @Override
    public boolean isTakingPicture() {
        // True only while the camera's state is CAPTURING; any other state gives false.
        return camera.getState() == StateCamera.State.CAPTURING;
    }

    @Override
    public void setSurface(SurfaceHolder holder) {
        // Setting and clearing the surface arrive as onSurfaceChanged2 and onSurfaceDestroyed2,
        // with the same holder.
        onSurfaceChanged2(holder);
    }

    @Override
    public void clearSurface(SurfaceHolder holder) {
        onSurfaceDestroyed2(holder);
    }

    /**
     * The hooks from here on are empty defaults, and a subclass overrides only those it needs.
     */
    public void onCreate3(@Nullable Bundle savedInstanceState) {
    }

    public void onStart2() {
    }

    public void onResume2() {
    }

    public void onPause2() {
    }

    public void onStop2() {
    }

    public void onDestroy2() {
    }

    public void onSaveInstanceState3(@NonNull Bundle outState) {
    }

    public void onSurfaceChanged2(SurfaceHolder holder) {
    }

    public void onSurfaceDestroyed2(SurfaceHolder holder) {
    }

    // The device camera's events

    public void onCameraOpened(CameraController controller, @NonNull CameraInfoImpl cameraInfo) {
    }

    public void onCameraError(CameraController controller, @NonNull CameraError error) {
    }

    public void onCameraClosed(CameraController controller) {
    }

    public void onCameraPreviewReady(CameraController controller) {
    }

    public void onCameraStarted(CameraController controller) {
    }

    public void onCaptureFinished(CameraController controller) {
    }

    public void onCameraStopped(CameraController controller) {
    }

    public void onCameraResumed(CameraController controller) {
    }

    public void onCameraClosing(CameraController controller) {
    }

    public void onCameraReady(CameraController controller) {
    }

    public void onFatalError(CameraError error) {
    }

    public void onPreviewReady() {
    }

    public void retryPendingCapture() {
    }

    public void onCameraReleased() {
    }

    public void onShutter() {
    }

    public void onJpegPictureTaken(PictureData picture) {
    }

    public void onPreviewFrame(byte[] data) {
    }

    public void onTakePictureFailed() {
    }

    public void onPauseCamera() {
    }

    public void onCameraAttach() {
    }

    public void onRecordEnded() {
    }

    public void onCameraStatusUpdate() {
    }

    public void onPreviewDisplayChanged() {
    }

    public void notifyFocusEnded() {
    }

    public void notifyFaceDetected() {
    }

    public void onFlashModeChanged(@NonNull FlashMode flashMode) {
    }

    public void onFocusModeChanged(@NonNull FocusMode focusMode) {
    }

    public void onDataUpdated(@NonNull PictureSize pictureSize) {
    }

    public void applyPreviewSize(@NonNull PreviewSize previewSize) {
    }

    /**
     * By default the camera is reported as neither busy nor running until a subclass says
     * otherwise.
     */
    public boolean isBusy() {
        return false;
    }

    public boolean isCameraRunning() {
        return false;
    }

    public void onShowPreviewCover() {
    }

    public void onHidePreviewCover() {
    }

    // The camera layout

    public void onLayoutCreated(@NonNull CameraHost host, @NonNull MTCameraLayout layout, Bundle savedInstanceState) {
    }

    /**
     * The default layout hooks ignore the bounds they get, so any sizing of the preview happens in
     * a subclass.
     */
    public void onLayout(MTCameraLayout layout, Rect layoutBounds, Rect surfaceBounds) {
    }

    public void onLayoutChange(MTCameraLayout layout, Rect previewRect, Rect displayArea) {
    }

    public void onLayoutResized(MTCameraLayout layout, Rect displayArea, Rect previousDisplayArea) {
    }

    public void onTouchSequence(MotionEvent e1, MotionEvent e2, boolean inDisplayArea) {
    }

    /**
     * The four layout callbacks pass their arguments through unchanged and in the same order to
     * onLayout, onLayoutChange, onLayoutResized and onTouchSequence.
     */
    @Override
    public void onSurfaceBoundsChanged(MTCameraLayout cameraLayout, Rect layoutBounds, Rect surfaceBounds) {
        onLayout(cameraLayout, layoutBounds, surfaceBounds);
    }

    @Override
    public void onPreviewRectChanged(MTCameraLayout cameraLayout, Rect previewRect, Rect displayAreaCopy) {
        onLayoutChange(cameraLayout, previewRect, displayAreaCopy);
    }

    @Override
    public void onDisplayAreaChanged(MTCameraLayout cameraLayout, Rect displayArea, Rect previousDisplayArea) {
        onLayoutResized(cameraLayout, displayArea, previousDisplayArea);
    }

    @Override
    public void onSingleTapInArea(MotionEvent e, MotionEvent e2, boolean inArea) {
        onTouchSequence(e, e2, inArea);
    }

    /**
     * Every gesture callback from here on does nothing and returns false; a subclass overrides the
     * ones it reacts to and decides there what its return value means.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onCancel(PointF pointF, MotionEvent eventUp) {
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onPinchBegin(MTGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onPinch(MTGestureDetector detector) {
        return false;
    }

    @Override
    public void onPinchEnd(MTGestureDetector detector) {
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTap(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return false;
    }
}
