/*
 * Fans camera lifecycle, capture, layout, orientation, permission and touch-gesture events out to
 * several receivers. Each override first runs the CameraPresenter handling, then calls every
 * adapter in listeners in list order, then the matching optional callback taken from the builder,
 * so the superclass has handled the event before any receiver hears of it. Boolean gesture
 * handlers OR all results together, so an event counts as handled when any party claims it. Pinch
 * dispatch keeps state: onPinchBegin stores an enabled flag on each adapter, which onPinch and
 * onPinchEnd then read, so a pinch must begin before its updates are routed.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;

import java.util.List;

public class CameraEventDispatcher2 extends CameraPresenter {
    /**
     * Adapters that receive nearly every forwarded event. The constructor assigns the builder's
     * list itself rather than a copy, so adapters added to that list later are also reached. It is
     * never null-checked, so it must be non-null before the first event, and an empty list simply
     * passes straight to the callbacks.
     */
    public List<CameraCallbackAdapter> listeners;
    /**
     * Gets focus start, complete, end and failure notices; it is filled from the same builder
     * field as lifecycleListener, so both fields refer to one object.
     */
    public MTCamera.PictureCallback focusListener;
    /**
     * Taken from the builder's securityCallback; it gets the permission-denied notice and the
     * detected program list.
     */
    public MTCamera.SecurityCallback startListener;
    /**
     * Gets open, ready, preview start and stop, switch, close and open-failure notices, plus flash
     * mode, focus mode and aspect ratio changes.
     */
    public MTCamera.CameraStateCallback stateListener;
    /**
     * Gets attach, record-end, picture-taken and capture-restart notices.
     */
    public MTCamera.PictureCallback lifecycleListener;
    /**
     * Taken from the builder's previewFrameCallback; it gets the first-frame notice and every
     * preview frame.
     */
    public MTCamera.PreviewFrameCallback pictureListener;
    public MTCamera.ShutterCallback shutterListener;
    /**
     * Gets the touch gestures and the layout-created notice.
     */
    public MTCamera.GestureCallback gestureListener;
    /**
     * Taken from the builder's orientationCallback; device and preview orientation changes go to
     * separate methods on it.
     */
    public MTCamera.OrientationCallback zoomListener;

    /**
     * Each callback is read from the builder once, so a builder field set after construction is
     * not seen here; any of them may be null, and every use below checks for that.
     */
    public CameraEventDispatcher2(StateCamera camera, MTCamera.Builder config) {
        super(camera, config);
        startListener = config.securityCallback;
        stateListener = config.stateCallback;
        lifecycleListener = config.pictureCallback;
        pictureListener = config.previewFrameCallback;
        focusListener = config.pictureCallback;
        gestureListener = config.gestureCallback;
        zoomListener = config.orientationCallback;
        listeners = config.adapters;
        shutterListener = config.shutterCallback;
    }

    /**
     * Adapters get their no-argument onStart here, which is a different method from the
     * onStart(host) called by onStart2.
     */
    @Override
    public void onPermissionDenied() {
        super.onPermissionDenied();
        // size() is read on each pass, so an adapter appended during dispatch is reached in the
        // same pass, while removing one shifts later indices and can skip the next adapter; this
        // holds for every loop in the class.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStart();
        }

        if (this.startListener != null) {
            this.startListener.onCameraPermissionDenied();
        }

    }

    /**
     * Adapters get the same no-argument onResume that onResume2 calls, so the two events reach
     * them through one method.
     */
    @Override
    public void onFirstFrameAvailable() {
        super.onFirstFrameAvailable();
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onResume();
        }

        if (this.pictureListener != null) {
            this.pictureListener.onFirstFrameAvailable();
        }

    }

    /**
     * Only the adapters hear of this; no callback is involved.
     */
    @Override
    public void onPauseCamera() {
        super.onPauseCamera();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onPause();
        }

    }

    /**
     * Adapters only; each gets its onDestroy.
     */
    @Override
    public void onShowPreviewCover2() {
        super.onShowPreviewCover2();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onDestroy();
        }

    }

    /**
     * Adapters receive getHost() rather than the host argument, so they see whatever host the
     * presenter holds once super has run.
     */
    @Override
    public void openCameraOnCreate(CameraHost host, @Nullable Bundle bundle) {
        super.openCameraOnCreate(host, bundle);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onCreate(this.getHost(), bundle);
        }

    }

    /**
     * Adapters write into the same bundle after the superclass, so if both put a value under one
     * key, the adapter's value is the one kept.
     */
    @Override
    public void onSaveInstanceState3(@NonNull Bundle bundle) {
        super.onSaveInstanceState3(bundle);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onControllerSaveState(this.getHost(), bundle);
        }

    }

    /**
     * Every adapter gets the same two Rect objects, so a change one adapter makes to them is seen
     * by the adapters after it.
     */
    @Override
    public void onLayout(MTCameraLayout layout, Rect previewRect, Rect pictureRect) {
        super.onLayout(layout, previewRect, pictureRect);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onPreviewSizeChanged(previewRect, pictureRect);
        }

    }

    /**
     * Adapters get this dispatcher, not the camera argument; the camera info passed to
     * stateListener is read after super and all adapters have run.
     */
    @Override
    public void onCameraStarted(CameraController camera) {
        super.onCameraStarted(camera);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onCaptureStarted(this);
        }

        if (this.stateListener != null) {
            this.stateListener.onPreviewStarted(this, this.getCameraInfo());
        }

    }

    /**
     * Adapters hear of this through onCameraClosed while stateListener hears it as a preview stop.
     */
    @Override
    public void onCameraResumed(CameraController camera) {
        super.onCameraResumed(camera);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onCameraClosed(this);
        }

        if (this.stateListener != null) {
            this.stateListener.onPreviewStopped(this, this.getCameraInfo());
        }

    }

    @Override
    public void onCameraClosing(CameraController camera) {
        super.onCameraClosing(camera);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onCaptureEnded(this);
        }

        if (this.stateListener != null) {
            this.stateListener.onCameraClosing(this, this.getCameraInfo());
        }

    }

    /**
     * Adapters only, each given the current host through onControllerAttached.
     */
    @Override
    public void onDestroy2() {
        super.onDestroy2();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onControllerAttached(this.getHost());
        }

    }

    /**
     * Routed to the focus-complete side: adapters' onFocusSuccess, then
     * focusListener.onFocusComplete.
     */
    @Override
    public void onPreviewDisplayChanged() {
        super.onPreviewDisplayChanged();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onFocusSuccess(this);
        }

        if (this.focusListener != null) {
            this.focusListener.onFocusComplete(this, this.getCameraInfo());
        }

    }

    /**
     * Adapters only, each given the current host through onControllerDetached.
     */
    @Override
    public void onPause2() {
        super.onPause2();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onControllerDetached(this.getHost());
        }

    }

    @Override
    public void onResume2() {
        super.onResume2();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onResume();
        }

    }

    @Override
    public void onStart2() {
        super.onStart2();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onStart(this.getHost());
        }

    }

    @Override
    public void onStop2() {
        super.onStop2();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onStop(this.getHost());
        }

    }

    /**
     * Adapters see this as onPreviewStarted, stateListener as a camera switch, both with this
     * dispatcher as the source.
     */
    @Override
    public void onSwitchCameraSuccess() {
        super.onSwitchCameraSuccess();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onPreviewStarted(this);
        }

        if (this.stateListener != null) {
            this.stateListener.onCameraSwitched(this, this.getCameraInfo());
        }

    }

    /**
     * Routed as a focus start to both adapters and focusListener.
     */
    @Override
    public void onCameraStatusUpdate() {
        super.onCameraStatusUpdate();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onFocusStart(this);
        }

        if (this.focusListener != null) {
            this.focusListener.onFocusStart(this, this.getCameraInfo());
        }

    }

    /**
     * Void handler: receivers are notified but cannot mark the event as handled.
     */
    @Override
    public void onCancel(PointF point, MotionEvent event) {
        super.onCancel(point, event);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onTouchFocus(point, event);
        }

        if (this.gestureListener != null) {
            this.gestureListener.onCancel(point, event);
        }

    }

    /**
     * |= does not short-circuit, so every adapter and the callback are still called after one
     * returns true. Example: super false, two adapters returning false then true, callback false
     * gives a result of true.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
        boolean handle = super.onDoubleTap(e1, e2, e3);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onGestureEvent(e1, e2, e3);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onDoubleTap(e1, e2, e3);
        }

        return handle;
    }

    /**
     * Same OR rule as onDoubleTap; adapters see the press through onTouchEvent.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        boolean handle = super.onDown(event);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onTouchEvent(event);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onDown(event);
        }

        return handle;
    }

    /**
     * Velocities are passed unchanged to each adapter's onScroll and to the callback's onFling.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handle = super.onFling(e1, e2, velocityX, velocityY);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onScroll(e1, e2, velocityX, velocityY);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onFling(e1, e2, velocityX, velocityY);
        }

        return handle;
    }

    /**
     * Each of the four directional flings goes to a different adapter method (onScale, onRotate,
     * onPinch, onSwipe) but to the same-named callback method, with the same OR result.
     */
    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handle = super.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onScale(e1, e2, velocityX, velocityY);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
        }

        return handle;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handle = super.onFlingFromLeftToRight(e1, e2, velocityX, velocityY);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onRotate(e1, e2, velocityX, velocityY);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onFlingFromLeftToRight(e1, e2, velocityX, velocityY);
        }

        return handle;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handle = super.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onPinch(e1, e2, velocityX, velocityY);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
        }

        return handle;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handle = super.onFlingFromTopToBottom(e1, e2, velocityX, velocityY);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onSwipe(e1, e2, velocityX, velocityY);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onFlingFromTopToBottom(e1, e2, velocityX, velocityY);
        }

        return handle;
    }

    /**
     * Adapters see a long press through onSingleTap; the result follows the same OR rule.
     */
    @Override
    public boolean onLongPress(MotionEvent event) {
        boolean handle = super.onLongPress(event);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onSingleTap(event);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onLongPress(event);
        }

        return handle;
    }

    @Override
    public boolean onLongPressUp(MotionEvent event) {
        boolean handle = super.onLongPressUp(event);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onDoubleTap(event);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onLongPressUp(event);
        }

        return handle;
    }

    /**
     * Major and minor finger down and up each map to a separate adapter method (onLongPress,
     * onDown, onUp, onHover).
     */
    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        boolean handle = super.onMajorFingerDown(event);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onLongPress(event);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onMajorFingerDown(event);
        }

        return handle;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        boolean handle = super.onMajorFingerUp(event);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onDown(event);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onMajorFingerUp(event);
        }

        return handle;
    }

    /**
     * Scroll distances are passed unchanged to each adapter's onDrag and the callback.
     */
    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handle = super.onMajorScroll(e1, e2, distanceX, distanceY);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onDrag(e1, e2, distanceX, distanceY);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onMajorScroll(e1, e2, distanceX, distanceY);
        }

        return handle;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        boolean handle = super.onMinorFingerDown(event);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onUp(event);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onMinorFingerDown(event);
        }

        return handle;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        boolean handle = super.onMinorFingerUp(event);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onHover(event);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onMinorFingerUp(event);
        }

        return handle;
    }

    /**
     * Unlike the other gesture handlers, this one does not call super and does not OR any results.
     */
    @Override
    public boolean onPinch(MTGestureDetector mtGestureDetector) {
        // Read once before the loop so every enabled adapter and this update agree on the same
        // factor.
        float factor = mtGestureDetector.getScaleFactor();

        // only listeners that accepted the pinch in onPinchBegin receive the scale factor
        for (int i = 0; i < this.listeners.size(); i++) {
            if (this.listeners.get(i).isEnabled()) {
                this.listeners.get(i).onZoomChanged(factor);
            }
        }

        if (this.gestureListener != null) {
            this.gestureListener.onPinch(mtGestureDetector);
        }

        // The result is true even when no adapter is enabled and there is no callback.
        return true;
    }

    /**
     * Sets the flag on every adapter at each pinch start, so a flag left from an earlier pinch is
     * overwritten. Example: adapters returning true and false means only the first gets zoom
     * updates and onStop, and the result is true.
     */
    @Override
    public boolean onPinchBegin(MTGestureDetector mtGestureDetector) {
        boolean handle = super.onPinchBegin(mtGestureDetector);

        for (int i = 0; i < this.listeners.size(); i++) {
            // The adapter's answer is both stored as its enabled flag and folded into the result.
            boolean enabled = this.listeners.get(i).onBackPressed();
            this.listeners.get(i).setEnabled(enabled);
            handle |= enabled;
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onPinchBegin(mtGestureDetector);
        }

        return handle;
    }

    /**
     * Flags are not cleared here, so they keep their values until the next onPinchBegin.
     */
    @Override
    public void onPinchEnd(MTGestureDetector mtGestureDetector) {
        super.onPinchEnd(mtGestureDetector);

        for (int i = 0; i < this.listeners.size(); i++) {
            if (this.listeners.get(i).isEnabled()) {
                this.listeners.get(i).onStop();
            }
        }

        if (this.gestureListener != null) {
            this.gestureListener.onPinchEnd(mtGestureDetector);
        }

    }

    /**
     * Scroll distances go unchanged to each adapter's onMove and the callback.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handle = super.onScroll(e1, e2, distanceX, distanceY);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onMove(e1, e2, distanceX, distanceY);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onScroll(e1, e2, distanceX, distanceY);
        }

        return handle;
    }

    /**
     * Void handler; adapters see the press through onTouchMove.
     */
    @Override
    public void onShowPress(MotionEvent event) {
        super.onShowPress(event);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onTouchMove(event);
        }

        if (this.gestureListener != null) {
            this.gestureListener.onShowPress(event);
        }

    }

    /**
     * Only the shutter callback hears of this; adapters are not notified.
     */
    @Override
    public void onShutter() {
        super.onShutter();

        if (this.shutterListener != null) {
            this.shutterListener.onShutter();
        }

    }

    @Override
    public boolean onTap(MotionEvent e1, MotionEvent e2) {
        boolean handle = super.onTap(e1, e2);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onTap(e1, e2);
        }

        if (this.gestureListener != null) {
            handle |= this.gestureListener.onTap(e1, e2);
        }

        return handle;
    }

    /**
     * gestureListener is not consulted here, so the result is only super's answer ORed with the
     * adapters' onTouchCancel answers.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = super.onTouchEvent(event);

        for (int i = 0; i < this.listeners.size(); i++) {
            handle |= this.listeners.get(i).onTouchCancel(event);
        }

        return handle;
    }

    /**
     * Adapters get onFocusStarted while lifecycleListener gets onCameraAttached.
     */
    @Override
    public void onCameraAttach() {
        super.onCameraAttach();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onFocusStarted(this);
        }

        if (this.lifecycleListener != null) {
            this.lifecycleListener.onCameraAttached(this, this.getCameraInfo());
        }

    }

    /**
     * Order differs from the rest of the class: the gesture callback runs before the adapters and
     * receives only the layout.
     */
    @Override
    public void onLayoutCreated(@NonNull CameraHost cameraHost, @NonNull MTCameraLayout mtCamera, Bundle bundle) {
        super.onLayoutCreated(cameraHost, mtCamera, bundle);
        if (this.gestureListener != null) {
            this.gestureListener.onLayoutCreated(mtCamera);
        }

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onAttachLayout(this.getHost(), mtCamera, bundle);
        }

    }

    /**
     * Adapters get onCameraOpened here, while stateListener gets onCameraReady.
     */
    @Override
    public void onCameraReady(CameraController camera) {
        super.onCameraReady(camera);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onCameraOpened(this);
        }

        if (this.stateListener != null) {
            this.stateListener.onCameraReady(this, this.getCameraInfo());
        }

    }

    @Override
    public void notifyFocusEnded() {
        super.notifyFocusEnded();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onFocusEnded(this);
        }

        if (this.focusListener != null) {
            this.focusListener.onFocusEnded(this, this.getCameraInfo());
        }

    }

    /**
     * Routed to the focus-failed methods of adapters and focusListener.
     */
    @Override
    public void notifyFaceDetected() {
        super.notifyFaceDetected();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onFocusFailed(this);
        }

        if (this.focusListener != null) {
            this.focusListener.onFocusFailed(this, this.getCameraInfo());
        }

    }

    /**
     * Only adapters hear of this; stateListener is not called, unlike in onCameraError.
     */
    @Override
    public void onFatalError(MTCamera.CameraError error) {
        super.onFatalError(error);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onCameraError(this, error);
        }

    }

    @Override
    public void onRecordEnded() {
        super.onRecordEnded();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onRecordEnd(this);
        }

        if (this.lifecycleListener != null) {
            this.lifecycleListener.onRecordEnded(this, this.getCameraInfo());
        }

    }

    /**
     * The same result object goes to each adapter and then to lifecycleListener, so any change an
     * adapter makes is seen by the receivers after it.
     */
    @Override
    public void onJpegPictureTaken(MTCamera.PictureData result) {
        super.onJpegPictureTaken(result);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onPictureCaptured(result);
        }

        if (this.lifecycleListener != null) {
            this.lifecycleListener.onPictureTaken(this, this.getCameraInfo(), result);
        }

    }

    /**
     * Adapters only, through onFocusAreaChanged with the layout and preview rectangles.
     */
    @Override
    public void onLayoutResized(MTCameraLayout mtCamera, Rect layoutRect, Rect previewRect) {
        super.onLayoutResized(mtCamera, layoutRect, previewRect);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onFocusAreaChanged(layoutRect, previewRect);
        }

    }

    /**
     * Adapters get onPreviewStopped; lifecycleListener gets onCaptureRestarted with the current
     * camera info.
     */
    @Override
    public void retryPendingCapture() {
        super.retryPendingCapture();

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onPreviewStopped(this);
        }

        if (this.lifecycleListener != null) {
            this.lifecycleListener.onCaptureRestarted(this, this.getCameraInfo());
        }

    }

    /**
     * The orientation value is passed unchanged; this device orientation goes to the callback's
     * onDeviceOrientationChanged, while the preview orientation handler uses onOrientationChanged.
     */
    @Override
    public void onDeviceOrientationChanged(int orientation) {
        super.onDeviceOrientationChanged(orientation);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onOrientationChanged(orientation);
        }

        if (this.zoomListener != null) {
            this.zoomListener.onDeviceOrientationChanged(orientation);
        }

    }

    /**
     * Every adapter and the callback run on the calling worker thread and share one data array, so
     * a receiver that changes it alters the frame the later receivers see.
     */
    @Override
    @WorkerThread
    public void onPreviewFrame(byte[] data) {
        super.onPreviewFrame(data);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onPreviewFrame(data);
        }

        if (this.pictureListener != null) {
            // Camera info is fetched only when the callback exists, so frames with no callback
            // skip that call.
            MTCamera.CameraInfo info = this.getCameraInfo();
            this.pictureListener.onPreviewFrame(this, info, data);
        }

    }

    /**
     * Uses the cameraInfo argument rather than getCameraInfo(), unlike most other notices in this
     * class.
     */
    @Override
    public void onCameraOpened(CameraController camera, @NonNull CameraInfoImpl cameraInfo) {
        super.onCameraOpened(camera, cameraInfo);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onCameraReady(this, cameraInfo);
        }

        if (this.stateListener != null) {
            this.stateListener.onCameraOpened(this, cameraInfo);
        }

    }

    /**
     * Both adapters and stateListener are told, each receiving this dispatcher and the error as
     * given.
     */
    @Override
    public void onCameraError(CameraController camera, @NonNull MTCamera.CameraError error) {
        super.onCameraError(camera, error);

        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onCameraOpenFailed(this, error);
        }

        if (this.stateListener != null) {
            this.stateListener.onCameraOpenFailed(this, error);
        }

    }

    /**
     * Adapters hear of the close through onRecordStart; stateListener gets onCameraClosed with the
     * current camera info.
     */
    @Override
    public void onCameraClosed(CameraController camera) {
        super.onCameraClosed(camera);

        for (int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).onRecordStart(this);
        }

        if (this.stateListener != null) {
            this.stateListener.onCameraClosed(this, this.getCameraInfo());
        }

    }

    /**
     * Adapters get the rectangle-pair form of onPictureSizeChanged; the size-object form is used
     * by onDataUpdated.
     */
    @Override
    public void onLayoutChange(MTCameraLayout mtCamera, Rect previewRect, Rect pictureRect) {
        super.onLayoutChange(mtCamera, previewRect, pictureRect);

        for (int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).onPictureSizeChanged(previewRect, pictureRect);
        }

    }

    /**
     * Adapters get the PreviewSize form of onPreviewSizeChanged, separate from the rectangle form
     * used by onLayout.
     */
    @Override
    public void applyPreviewSize(@NonNull MTCamera.PreviewSize key) {
        super.applyPreviewSize(key);

        for (int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).onPreviewSizeChanged(key);
        }

    }

    /**
     * Adapters only; no callback hears of picture size changes.
     */
    @Override
    public void onDataUpdated(@NonNull MTCamera.PictureSize type) {
        super.onDataUpdated(type);

        for (int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).onPictureSizeChanged(type);
        }

    }

    /**
     * The same list object is handed to every adapter and then startListener.
     */
    @Override
    public void showDoubtfulPrograms(@NonNull List<MTCamera.SecurityProgram> programs) {
        super.showDoubtfulPrograms(programs);

        for (int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).onSecurityProgramsLoaded(programs);
        }

        if (this.startListener != null) {
            this.startListener.onDetectSecurityPrograms(programs);
        }

    }

    /**
     * The orientation value goes unchanged to each adapter's setOrientation and to the callback's
     * onOrientationChanged.
     */
    @Override
    public void onPreviewOrientationChanged(int orientation) {
        super.onPreviewOrientationChanged(orientation);

        for (int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).setOrientation(orientation);
        }

        if (this.zoomListener != null) {
            this.zoomListener.onOrientationChanged(orientation);
        }

    }

    /**
     * Only stateListener is told; adapters do not hear of flash or focus mode changes.
     */
    @Override
    public void onFlashModeChanged(@NonNull MTCamera.FlashMode mode) {
        super.onFlashModeChanged(mode);
        if (this.stateListener != null) {
            this.stateListener.onFlashModeChanged(mode);
        }

    }

    @Override
    public void onFocusModeChanged(@NonNull MTCamera.FocusMode mode) {
        super.onFocusModeChanged(mode);
        if (this.stateListener != null) {
            this.stateListener.onFocusModeChanged(mode);
        }

    }

    /**
     * The two boolean flags reach only the superclass; receivers get just the ratio, with
     * stateListener told it is changing.
     */
    @Override
    public void restartPreviewIfChanged(@NonNull MTCamera.AspectRatio mode, boolean front, boolean listener) {
        super.restartPreviewIfChanged(mode, front, listener);

        for (int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).onPictureAspectRatioChanged(mode);
        }

        if (this.stateListener != null) {
            this.stateListener.onAspectRatioChanging(mode);
        }

    }

    /**
     * The int argument reaches only the superclass; adapters and stateListener get just the new
     * ratio.
     */
    @Override
    public void onAspectRatioSwitched(@NonNull MTCamera.AspectRatio mode, int listener) {
        super.onAspectRatioSwitched(mode, listener);

        for (int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).onAspectRatioChanged(mode);
        }

        if (this.stateListener != null) {
            this.stateListener.onAspectRatioChanged(mode);
        }

    }

    /**
     * The inside flag is passed through to the adapters' onDragEvent and to the callback's
     * onSingleTap.
     */
    @Override
    public void onTouchSequence(MotionEvent e1, MotionEvent e2, boolean inside) {
        super.onTouchSequence(e1, e2, inside);

        for (int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).onDragEvent(e1, e2, inside);
        }

        if (this.gestureListener != null) {
            this.gestureListener.onSingleTap(e1, e2, inside);
        }

    }

    /**
     * Adapters receive the same permission and result arrays the superclass saw; no callback is
     * told.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (int i = 0; i < this.listeners.size(); ++i) {
            this.listeners.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
