/*
 * Base class for camera plug-ins, giving an empty default for every camera, controller, lifecycle
 * and gesture callback so subclasses override only what they need. It keeps the state a plug-in
 * reads back: context, camera, layout, camera info, orientation and the enabled flag. Each of
 * these is filled only by its setter or by onAttachLayout or onCameraReady. onCameraReady stores
 * the camera info and, for the legacy Camera implementation, passes its Camera.Parameters on to
 * onCameraParametersApplied. Every gesture method that returns a boolean returns false unless
 * overridden.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;

import java.util.List;

public abstract class CameraCallbackAdapter {
    /**
     * Stays 0 until setOrientation is called.
     */
    public int orientation;
    /**
     * Null until onCameraReady runs.
     */
    public MTCamera.CameraInfo cameraInfo;
    /**
     * False until setEnabled(true) is called.
     */
    public boolean enabled;
    public Context context;
    public MTCameraLayout cameraLayout;
    public MTCamera camera;


    public void setContext(Context context) {
        this.context = context;
    }


    public void onPause() {
    }


    @Nullable
    public MTCameraLayout getCameraLayout() {
        return cameraLayout;
    }


    public Context getContext() {
        return context;
    }


    public void onControllerAttached(@NonNull CameraHost controller) {
    }


    public int getOrientation() {
        return orientation;
    }


    @Nullable
    public MTCamera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }


    public boolean isEnabled() {
        return enabled;
    }


    public void setCamera(MTCamera camera) {
        this.camera = camera;
    }


    @NonNull
    public MTCamera getCamera() {
        return camera;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    @CallSuper
    public void onAttachLayout(@NonNull CameraHost controller, @NonNull MTCameraLayout cameraLayout, Bundle savedInstanceState) {
        this.cameraLayout = cameraLayout;
    }

    public void onCreate(@NonNull CameraHost controller, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Takes the controller; the no-argument onStart, onStop and onPause hooks are separate
     * methods.
     */
    public void onStart(@NonNull CameraHost controller) {
    }

    public void onStop(@NonNull CameraHost controller) {
    }

    public void onFocusStart(@NonNull MTCamera camera) {
    }

    public void onFocusSuccess(@NonNull MTCamera camera) {
    }

    public void onFocusFailed(@NonNull MTCamera camera) {
    }

    public boolean onTap(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    /**
     * Overloaded by onPreviewSizeChanged(Rect, Rect) below: this one receives the new size object,
     * and the other receives the old and new rectangles.
     */
    public void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize size) {
    }

    public void onPictureSizeChanged(@NonNull MTCamera.PictureSize size) {
    }

    public void onControllerDetached(@NonNull CameraHost controller) {
    }

    public void onControllerReleased(@NonNull CameraHost controller) {
    }

    public void onControllerSaveState(@NonNull CameraHost controller, @NonNull Bundle outState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPictureCaptured(@NonNull MTCamera.PictureData data) {
    }

    public void onStop() {
    }

    public void onSwitchStart(@NonNull MTCamera camera) {

    }

    public void onSwitchEnd(@NonNull MTCamera camera) {

    }

    public void onRecordStart(@NonNull MTCamera camera) {
    }

    public void onRecordEnd(@NonNull MTCamera camera) {
    }

    public void onFocusEnded(@NonNull MTCamera camera) {
    }

    /**
     * 当拍摄的设置改变时回调。
     *
     * @param newSettings 当前改变后的配置
     */
    public void onSettingChanged(@NonNull MTCamera.CameraSettings newSettings) {
    }

    public void onAspectRatioChanged(@NonNull MTCamera.AspectRatio aspectRatio) {
    }

    @CallSuper
    public void onCameraReady(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
        // Stored before the type check, so getCameraInfo works for every camera implementation,
        // not only CameraInfoImpl.
        this.cameraInfo = info;
        if (info instanceof CameraInfoImpl) {
            Camera.Parameters params = ((CameraInfoImpl) info).getParameters();
            // When the parameters are null, onCameraParametersApplied is skipped, but cameraInfo
            // is already set.
            if (params == null) {
                return;
            }
            onCameraParametersApplied(info.getCameraId(), info.getFacing(), params);
        }
    }

    public void onCameraError(@NonNull MTCamera camera, @NonNull MTCamera.CameraError exception) {
    }

    public void onPreviewSizeChanged(@NonNull Rect oldRect, @NonNull Rect newRect) {

    }


    public void onPictureSizeChanged(@NonNull Rect oldRect, @NonNull Rect newRect) {

    }

    public void onPictureAspectRatioChanged(@NonNull MTCamera.AspectRatio aspectRatio) {

    }

    @WorkerThread
    public void onPreviewFrame(byte[] data) {
    }

    @CallSuper
    public void onOrientationChanged(int orientation) {
    }



    public void onPreviewStarted(@NonNull MTCamera camera) {
    }

    @CallSuper
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void onCameraOpened(@NonNull MTCamera camera) {
    }

    public void onCameraOpenFailed(@NonNull MTCamera camera, @NonNull MTCamera.CameraError error) {
    }

    public void onCameraClosed(@NonNull MTCamera camera) {
    }

    public void onCameraStatus(@NonNull MTCamera camera, MTCamera.CameraStatus status) {

    }

    public void onCameraParametersApplied(@NonNull String cameraId, @NonNull MTCamera.Facing facing, @NonNull Camera.Parameters parameters) {
        // do nothing
    }

    public void onFaceDetected(@NonNull MTCamera camera) {

    }

    public void onFocusStarted(@NonNull MTCamera camera) {

    }

    public void onPreviewStopped(@NonNull MTCamera camera) {
    }


    public void onCaptureStarted(@NonNull MTCamera camera) {
    }

    public void onCaptureEnded(@NonNull MTCamera camera) {
    }

    public void onTouchFocus(PointF focalPoint, MotionEvent event) {
    }

    public void onSecurityProgramsLoaded(@NonNull List<MTCamera.SecurityProgram> programs) {
    }

    public void onFocusAreaChanged(@NonNull Rect oldRect, @NonNull Rect newRect) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {

    }

    public void onListenersChanged(List<CameraCallbackAdapter> listeners) {

    }

    public void onControllerShown(@NonNull CameraHost controller) {

    }

    public void onControllerHidden(@NonNull CameraHost controller) {

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @CallSuper
    public void onControllerRestored(@NonNull CameraHost controller, @Nullable Bundle state) {

    }

    public void onTouchMove(MotionEvent e) {

    }

    public boolean onUp(MotionEvent e) {
        return false;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onTouchCancel(MotionEvent e) {
        return false;
    }

    public void onDragEvent(MotionEvent e1, MotionEvent e2, boolean isScaleRatio) {
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    public boolean onHover(MotionEvent event) {
        return false;
    }

    public boolean onScale(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public boolean onRotate(MotionEvent e1, MotionEvent e2, float x, float y) {
        return false;
    }

    public boolean onSwipe(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public boolean onGestureEvent(MotionEvent mEvent,MotionEvent firstDownEvent, MotionEvent currentDownEvent) {
        return false;
    }

    public boolean onSingleTap(MotionEvent event) {
        return false;
    }

    public boolean onPinch(MotionEvent event0, MotionEvent event1, float x, float y) {
        return false;
    }

    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    public boolean onMove(MotionEvent source, MotionEvent event, float x, float y) {
        return false;
    }

    public boolean onDrag(MotionEvent down, MotionEvent motion, float x, float y) {
        return false;
    }

    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    public void onZoomChanged(float zoom) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
