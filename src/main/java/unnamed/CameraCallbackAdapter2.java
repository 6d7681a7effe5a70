/*
 * Abstract camera base that registers itself with a StateCamera as error, event, lifecycle,
 * picture, state and shutter listener. It gives every callback from those listeners and from the
 * layout and gesture interfaces a default body. Every void callback here does nothing and every
 * boolean callback returns false, so a subclass overrides only the events it cares about.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;

public abstract class CameraCallbackAdapter2 extends MTCamera
        implements
        MTCameraLayout.CameraLayoutCallback,
        CameraController.CameraErrorListener,
        CameraController.CameraEventListener,
        CameraController.CameraLifecycleListener,
        CameraController.PictureCallback,
        CameraController.CameraStateListener,
        CameraController.ShutterListener {

    /**
     * Passes this to the StateCamera before any subclass constructor body has run, so a callback
     * that arrives during construction sees the subclass with its fields still unset.
     */
    public CameraCallbackAdapter2(StateCamera stateCamera) {
        stateCamera.addErrorListener(this);
        stateCamera.addEventListener(this);
        stateCamera.addLifecycleListener(this);
        stateCamera.addPictureCallback(this);
        stateCamera.addStateListener(this);
        stateCamera.addShutterListener(this);
    }

    /**
     * Layout tap callback; empty by default, so taps inside the layout area trigger nothing unless
     * overridden.
     */
    @Override
    public void onSingleTapInArea(MotionEvent e, MotionEvent first, boolean isDown) {
    }

    @Override
    public void onCameraError(CameraError error) {
    }

    @Override
    public void onFlashModeChanged(@NonNull FlashMode changeTo) {
    }

    @Override
    public void onFocusModeChanged(@NonNull FocusMode changeTo) {
    }

    /**
     * Returns false for every touch event; subclasses that want to act on raw touches override
     * this.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Camera state changes reported through the StateCamera registration land here and are ignored
     * by default.
     */
    @Override
    public void onCameraStateChanged(@NonNull CameraState state) {

    }

    @Override
    public void onDisplayAreaChanged(MTCameraLayout MTCameraLayout, Rect oldArea, Rect newArea) {
    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewRectChanged(MTCameraLayout MTCameraLayout, Rect oldArea, Rect newArea) {

    }

    @Override
    public void onSurfaceBoundsChanged(MTCameraLayout MTCameraLayout, Rect oldBounds, Rect newBounds) {

    }

    /**
     * Paired with onStateExited below; both are empty, so state transitions have no effect unless
     * a subclass overrides them.
     */
    @Override
    public void onStateEntered(CameraController previousState) {
    }

    @Override
    public void onStateExited(CameraController exitedState) {
    }

    @Override
    public void onCameraReleased() {

    }

    @Override
    public void onShutter() {

    }

    /**
     * The gesture callbacks from here to the end of the class all return false or do nothing, and
     * none calls another, so each one must be overridden on its own.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    /**
     * The pinch callbacks read nothing from the detector they receive; onPinchBegin and onPinch
     * return false and onPinchEnd is empty.
     */
    @Override
    public boolean onPinchBegin(MTGestureDetector oldDetector) {
        return false;
    }

    @Override
    public boolean onPinch(MTGestureDetector oldDetector) {
        return false;
    }

    @Override
    public void onPinchEnd(MTGestureDetector oldDetector) {

    }

    @Override
    public void onCancel(PointF pointF, MotionEvent motionEvent) {

    }

    /**
     * The four directional fling callbacks share one signature, and each returns false
     * independently of the generic onFling above.
     */
    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e0, MotionEvent e1, float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e0, MotionEvent e1, float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e0, MotionEvent e1, float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e0, MotionEvent e1, float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTap(MotionEvent first, MotionEvent second) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent first, MotionEvent s, MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e0, MotionEvent e1, float deltaX, float deltaY) {
        return false;
    }

}
