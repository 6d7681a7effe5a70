/*
 * Turns camera events into focus and metering requests and forwards focus progress to a view that
 * implements FocusCallback. When the preview resumes, it aims at the centre of surfaceRect with
 * priority 1. When a drag starts, it aims at the touch-down point with priority 4 and then locks.
 * startAutoFocus converts view pixels into the [-1000, 1000] focus space with createFocusMatrix,
 * clamps the rects and hands them to the camera. The lock and the priority field are shared across
 * calls, and a main-looper Handler clears the lock after a delay. onAttachLayout must run before
 * any callbacks are forwarded. onPictureSizeChanged and onFocusAreaChanged must run first so that
 * surfaceRect and previewArea hold real sizes.
 */
package com.renvozo.library.account.camera.library.focusmanager;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.FocusLifecycleListener;
import unnamed.AnyThreadMarker;
import unnamed.CameraCallbackAdapter;
import unnamed.CameraLogger;
import unnamed.CameraHost;

/**
 * 相机的Focus管理类，提供自动对焦、手动对焦和对焦回调
 */
public class MTCameraFocusManager extends CameraCallbackAdapter implements Handler.Callback, AnyThreadMarker {
    private static final String TAG = "MTCameraFocusManager";

    /**
     * 是否正在进行自动对焦，onFocusStart 回调时置为 true，取消回调时置为 false
     */
    public boolean focusInProgress;

    /**
     * 是否启用Focus功能，默认启用
     */
    public boolean focusEnabled = true;

    /**
     * 锁定状态下不处理低优先级的对焦事件
     */
    public final AtomicBoolean focusLocked = new AtomicBoolean(false);
    /**
     * 预览区域
     */
    public final Rect previewArea = new Rect();
    /**
     * Surface Rect
     */
    public final Rect surfaceRect = new Rect();
    /**
     * FocusView Rect
     */
    public final Rect focusRect = new Rect();
    /**
     * 是否显示 FocusView
     */
    public boolean showFocusView;
    /**
     * 自动对焦回调接口
     */
    public FocusCallback focusCallback;
    /**
     * FocusView ID
     */
    @IdRes
    public int focusViewId;
    /**
     * FocusView 宽度 px
     */
    public int focusWidth;
    /**
     * FocusView 高度 px
     */
    public int focusHeight;
    /**
     * 当前自动对焦的优先级，默认为 0，预览就绪时为 1，触摸为 4
     */
    public int priority = 0;

    /**
     * Focus action started from onResume; NONE skips the preview-ready request, and the other
     * values set the focus-area and metering-area flags.
     */
    @NonNull
    public Action preFocusAction = Action.NONE;
    /**
     * Passed as the showFocusView argument of the preview-ready request.
     */
    public boolean showFocusViewOnReady = true;
    /**
     * Second gate for the preview-ready request; the Builder never sets it, so it stays true
     * unless assigned directly.
     */
    public boolean focusOnPreviewReady = true;

    /**
     * NONE disables drag-start focusing; the other values choose focus areas, metering areas or
     * both.
     */
    @NonNull
    public Action touchAction;
    /**
     * Copied from Builder.showFocusViewOnTouch and passed as showFocusView for touch requests.
     */
    public boolean focusOnTouchAreas;
    /**
     * Gate for onDragEvent; the Builder never sets it, so it stays true unless assigned directly.
     */
    public boolean focusOnTouch = true;
    public long lockDuration; // 单位毫秒

    /**
     * 用于保存Focus点的标准化位置
     */
    public final PointF normalizedFocusPoint = new PointF(0, 0);
    /**
     * 监听器
     */
    public FocusLifecycleListener listener;
    /**
     * What-code of the delayed unlock message, and the only code handleMessage reacts to.
     */
    private static final int MAG_LOCK_FOCUS = 23424;
    /**
     * 失焦解锁放在主线程的handler中执行
     */
    public final Handler handler;
    /**
     * 自动对焦回调接口
     */
    public interface FocusCallback {
        /**
         * 自动对焦开始
         *
         * @param focusRect focus区域
         */
        void onFocusStart(@NonNull Rect focusRect);

        /**
         * 自动对焦成功
         *
         * @param focusRect focus区域
         */
        void onFocusSuccess(@NonNull Rect focusRect);

        /**
         * 自动对焦失败
         *
         * @param focusRect  focus区域
         */
        void onFocusFailed(@NonNull Rect focusRect);

        /**
         * 自动对焦被取消
         */
        void onFocusCanceled();
    }

    /**
     * 自动对焦后可以执行的动作，对焦Only，测光Only，对焦+测光
     */
    public enum Action {
        /**
         * FOCUS_ONLY sends focus areas only, METERING_ONLY sends metering areas only, and
         * FOCUS_AND_METERING sends both; callers never call startAutoFocus for NONE.
         */
        NONE, FOCUS_ONLY, METERING_ONLY, FOCUS_AND_METERING
    }

    /**
     * build passes this Builder to the manager constructor, which copies focusViewId, both sizes,
     * focusAction, showFocusViewOnReady, touchAction, showFocusViewOnTouch and lockDuration.
     */
    public static class Builder {

        /**
         * FocusView ID
         */
        @IdRes
        public int focusViewId;
        /**
         * FocusView 宽度 px
         */
        public int focusWidth;
        /**
         * FocusView 高度 px
         */
        public int focusHeight;
        /**
         * 预览就绪时触发的对焦动作
         */
        @NonNull
        public Action focusAction = Action.NONE;
        /**
         * 预览就绪对焦时是否显示 FocusView
         */
        public boolean showFocusViewOnReady = true;

        @NonNull
        public Action focusActionOnPreview = Action.NONE;
        public boolean focusAreaOnTouch = false;
        /**
         * 触屏对焦后可以执行的动作
         */
        @NonNull
        public Action touchAction = Action.FOCUS_AND_METERING;
        /**
         * 触屏对焦时是否显示 FocusView
         */
        public boolean showFocusViewOnTouch = true;
        /**
         * 触屏对焦后锁定对焦的时间，单位毫秒
         */
        public long lockDuration = 3000;
        public long previewLockDuration = 3000;

        /**
         * Sizes are in view pixels and are later halved with integer division, so a width of 101
         * gives a half of 50 and a 100 px wide rect.
         */
        public Builder(int focusWidth, int focusHeight) {
            this.focusWidth = focusWidth;
            this.focusHeight = focusHeight;
        }

        /**
         * Returns this so the calls can be chained.
         */
        public Builder setFocusViewId(@IdRes int id) {
            this.focusViewId = id;
            return this;
        }

        /**
         * The action becomes preFocusAction, and the flag becomes showFocusViewOnReady.
         */
        public Builder setFocusAction(@NonNull Action action, boolean showFocusView) {
            this.focusAction = action;
            this.showFocusViewOnReady = showFocusView;
            return this;
        }

        /**
         * The action becomes touchAction, and the flag becomes focusOnTouchAreas.
         */
        public Builder setTouchAction(@NonNull Action action, boolean showFocusView) {
            this.touchAction = action;
            this.showFocusViewOnTouch = showFocusView;
            return this;
        }

        public MTCameraFocusManager build() {
            return new MTCameraFocusManager(this);
        }
    }

    public MTCameraFocusManager(Builder builder) {
        new Rect();
        // The handler takes this object as its Handler.Callback on the main looper, so the delayed
        // unlock always runs on the main thread, whatever thread called lockFocus.
        this.handler = new Handler(Looper.getMainLooper(), this);

        this.focusViewId = builder.focusViewId;
        this.focusWidth = builder.focusWidth;
        this.focusHeight = builder.focusHeight;
        this.preFocusAction = builder.focusAction;
        this.showFocusViewOnReady = builder.showFocusViewOnReady;
        this.touchAction = builder.touchAction;
        this.focusOnTouchAreas = builder.showFocusViewOnTouch;
        this.lockDuration = builder.lockDuration;
    }

    @Override
    public void onCreate(@NonNull CameraHost cameraHost, @Nullable Bundle savedInstanceState) {
        super.onCreate(cameraHost, savedInstanceState);
    }

    @Override
    public void onAttachLayout(@NonNull CameraHost mCameraHost, @NonNull MTCameraLayout layout, Bundle savedInstanceState) {
        super.onAttachLayout(mCameraHost, layout, savedInstanceState);
        // The view found for focusViewId must implement FocusCallback or this cast throws
        // ClassCastException; if the lookup gives null, every focus callback skips forwarding.
        FocusCallback callback = (FocusCallback) mCameraHost.findViewById2(this.focusViewId);
        this.focusCallback = callback;
    }

    @Override
    public void onStart(@NonNull CameraHost cameraHost) {
        super.onStart(cameraHost);
        // Reading the field into a local first means the null check and the call see the same
        // listener even if the field changes in between.
        FocusLifecycleListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onStart();
        }
    }

    @Override
    public void onStop(@NonNull CameraHost cameraHost) {
        super.onStop(cameraHost);
        FocusLifecycleListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Priority 1 is below the touch priority, so while a touch lock is held this request is
        // rejected inside startAutoFocus.
        if (preFocusAction != Action.NONE && focusOnPreviewReady) {
            // For surfaceRect (0,0,1080,1920) the request aims at (540,960); before
            // onPictureSizeChanged the rect is empty and the centre is (0,0).
            int centerX = surfaceRect.centerX(); //预览区域的中心坐标
            int centerY = surfaceRect.centerY();
            boolean setFocusAreas = preFocusAction == Action.FOCUS_ONLY || preFocusAction == Action.FOCUS_AND_METERING;
            boolean setMeteringAreas = preFocusAction == Action.METERING_ONLY || preFocusAction == Action.FOCUS_AND_METERING;
            if (startAutoFocus(1, centerX, centerY, focusWidth, focusHeight, setFocusAreas, setMeteringAreas, showFocusViewOnReady)) {
                CameraLogger.log(TAG, "Try to focus on preview ready.");
            }
        }
    }

    @Override
    public void onPictureSizeChanged(@NonNull Rect previewAreaRect, @NonNull Rect pictureRect) {
        super.onPictureSizeChanged(previewAreaRect, pictureRect);
        // surfaceRect supplies the preview-ready centre and the base for updateFocusPoint.
        surfaceRect.set(previewAreaRect);
    }

    @Override
    public void onFocusAreaChanged(@NonNull Rect previewAreaRect, @NonNull Rect surfaceAreaRect) {
        super.onFocusAreaChanged(previewAreaRect, surfaceAreaRect);
        // previewArea is the origin and size that startAutoFocus and createFocusMatrix work in.
        previewArea.set(previewAreaRect);
    }

    @Override
    public void onDragEvent(MotionEvent firstEvent, MotionEvent event, boolean isDragStart) {
        super.onDragEvent(firstEvent, event, isDragStart);
        // Only the event that starts a drag triggers focus, so moving a finger does not keep
        // re-focusing.
        if (touchAction != Action.NONE && focusOnTouch && isDragStart) {
            int focusX = (int) firstEvent.getX(); //Down点的坐标，而不是Up点
            int focusY = (int) firstEvent.getY();
            boolean setFocusAreas = touchAction == Action.FOCUS_ONLY || touchAction == Action.FOCUS_AND_METERING;
            boolean setMeteringAreas = touchAction == Action.METERING_ONLY || touchAction == Action.FOCUS_AND_METERING;
            CameraLogger.log(TAG, "Try to focus on touch.");
            // Priority 4 passes any earlier lock, and a successful request then locks for
            // lockDuration, so preview-ready requests at priority 1 are dropped until the handler
            // unlocks.
            if (startAutoFocus(4, focusX, focusY, focusWidth, focusHeight, setFocusAreas, setMeteringAreas, focusOnTouchAreas)) {
                lockFocus(lockDuration);
            }
        }
    }

    @Override
    public void onFocusStart(@NonNull MTCamera camera) {
        super.onFocusStart(camera);
        // showFocusView is the flag stored by the latest accepted startAutoFocus call, so requests
        // made without a focus view send nothing.
        if (focusCallback != null && showFocusView) {
            CameraLogger.log(TAG, "Callback FocusView.onAutoFocusStart()");
            // Set so that onFocusEnded still cancels the view even if a later request turned
            // showFocusView off.
            focusInProgress = true;
            focusCallback.onFocusStart(focusRect);
        }
    }

    @Override
    public void onFocusSuccess(@NonNull MTCamera camera) {
        super.onFocusSuccess(camera);
        if (focusCallback != null && showFocusView) {
            CameraLogger.log(TAG, "Callback FocusView.onAutoFocusSuccess()");
            focusCallback.onFocusSuccess(focusRect);
        }
    }

    @Override
    public void onFocusFailed(@NonNull MTCamera camera) {
        super.onFocusFailed(camera);
        if (focusCallback != null && showFocusView) {
            CameraLogger.log(TAG, "Callback FocusView.onAutoFocusFailed()");
            focusCallback.onFocusFailed(focusRect);
        }
    }

    @Override
    public void onFocusEnded(@NonNull MTCamera camera) {
        super.onFocusEnded(camera);
        // Either flag is enough, so a focus view that was started is always told to cancel, then
        // focusInProgress is cleared.
        if (focusCallback != null && (showFocusView || focusInProgress)) {
            focusInProgress = false;
            CameraLogger.log(TAG, "Callback FocusView.onAutoFocusCanceled()");
            focusCallback.onFocusCanceled();
        }
    }

    /**
     * Normalises the point to surfaceRect and rotates it about (0.5,0.5) by getOrientation
     * degrees. For surfaceRect (0,0,1000,2000) and touch (250,500), the point is (0.25,0.25), and
     * a 90 degree rotation gives (0.75,0.25). An empty surfaceRect gives NaN or infinity from the
     * float division instead of throwing.
     */
    public final void updateFocusPoint(int focusX, int focusY) {
        int relativeX = focusX - surfaceRect.left;
        int relativeY = focusY - surfaceRect.top;
        float[] mapping = new float[2];
        mapping[0] = (relativeX / (float) surfaceRect.width());
        mapping[1] = (relativeY / (float) surfaceRect.height());
        int degree = getOrientation();
        Matrix rotateTransform = new Matrix();
        rotateTransform.setRotate(degree, 0.5f, 0.5f);
        rotateTransform.mapPoints(mapping);
        this.normalizedFocusPoint.set(mapping[0], mapping[1]);
    }

    /**
     * Centres a rect of focusWidth by focusHeight on the point in view coordinates; with 200 by
     * 200 and touch (300,400) it becomes (200,300,400,500). focusRect is the rect passed to
     * FocusCallback.
     */
    public final void updateFocusRect(int focusX, int focusY) {
        int halfWidth = focusWidth / 2;
        int halfHeight = focusHeight / 2;
        this.focusRect.left = focusX - halfWidth;
        this.focusRect.top = focusY - halfHeight;
        this.focusRect.right = focusX + halfWidth;
        this.focusRect.bottom = focusY + halfHeight;
    }

    /**
     * 取消锁定，响应新的对焦事件
     */
    public final synchronized void unlockFocus() {
        // Logs and clears only when a lock is held; a pending unlock message stays queued and is
        // harmless.
        if (focusLocked.get()) {
            CameraLogger.log(TAG, "Unlock focus.");
            focusLocked.set(false);
        }
    }

    /**
     * 锁定对焦，不响应低优先级的对焦事件，限时duration后解除
     *
     * @param duration 锁定时长，单位毫秒
     */
    public final synchronized void lockFocus(long duration) {
        CameraLogger.log(TAG, "Lock focus: " + duration);
        // Removing the queued message restarts the timer: lockFocus(3000) called twice one second
        // apart unlocks about four seconds after the first call.
        focusLocked.set(true);
        handler.removeMessages(MAG_LOCK_FOCUS);
        handler.sendEmptyMessageDelayed(MAG_LOCK_FOCUS, duration);
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MAG_LOCK_FOCUS:
                unlockFocus();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, and on a plain Handler
        // that does nothing.
        return false;
    }

    /**
     * @param priority 当前对焦事件的优先级，值越大优先级越高，默认为 0
     * @param focusX centerX
     * @param focusY centerY
     * @param focusWidth MTCameraFocusManager.Builder#focusWidth
     * @param focusHeight MTCameraFocusManager.Builder#focusHeight
     * @param setFocusAreas 是否设置对焦区域
     * @param setMeteringAreas 是否设置测光区域
     * @param showFocusView 是否显示 FocusView
     * @return result
     */
    public synchronized boolean startAutoFocus(int priority, int focusX, int focusY, int focusWidth, int focusHeight,
                                               boolean setFocusAreas, boolean setMeteringAreas, boolean showFocusView) {
        MTCamera.CameraInfo cameraInfo = getCameraInfo();
        MTCamera controller = getCamera();
        // Focus requests are dropped unless camera info exists, focusing is enabled and
        // controller.isPreviewAvailable() returns true; the method then returns false and leaves the lock, priority
        // and focusRect unchanged.
        if (cameraInfo != null && focusEnabled && controller.isPreviewAvailable()) {
            // Accepted when the priority is at least the stored one, or when nothing is locked.
            // After a touch lock at 4, a preview-ready request at 1 is rejected; once unlocked, it
            // is accepted and the stored priority drops to 1.
            if (priority >= this.priority || !this.focusLocked.get()) {
                CameraLogger.log(TAG, "autoFocus() called with: priority = [" + priority + "], viewX = [" + focusX + "], viewY = [" + focusY + "], width = [" + focusWidth + "], height = [" + focusHeight + "], setFocusArea = [" + setFocusAreas + "], setMeteringArea = [" + setMeteringAreas + "], showFocusView = [" + showFocusView + "]");
                // Clearing the lock does not cancel a queued unlock message; onDragEvent locks
                // again after a touch, which restarts the timer.
                unlockFocus(); //取消已有对焦区域的锁定，响应新的对焦事件
                this.priority = priority;

                //更新focusRect，启动autofocus
                if (showFocusView) {
                    // Without a focus view focusRect is not updated and keeps its last value.
                    updateFocusRect(focusX, focusY); //更新focusRect的几何坐标
                }

                this.showFocusView = showFocusView; //判断执行Callback FocusView.onAutoFocusStart()
                // Focus areas use previewArea as their origin, while updateFocusPoint uses
                // surfaceRect.
                int x = focusX - previewArea.left;
                int y = focusY - previewArea.top;
                updateFocusPoint(focusX, focusY);
                // These halves come from the parameters, not from the focusWidth and focusHeight
                // fields.
                int halfWidth = focusWidth / 2;
                int halfHeight = focusHeight / 2;
                RectF focusRectF = new RectF(); //对焦Rect，坐标系为预览区域
                focusRectF.left = x - halfWidth;
                focusRectF.top = y - halfHeight;
                focusRectF.right = x + halfWidth;
                focusRectF.bottom = y + halfHeight;
                // With half sizes of 100 by 100, the focus rect is 200 by 200 and the metering
                // rect is 300 by 300, both around the same centre.
                RectF meteringRectF = new RectF(); //测光点区域为对焦区域的1.5倍
                meteringRectF.left = x - halfWidth * 1.5f;
                meteringRectF.top = y - halfHeight * 1.5f;
                meteringRectF.right = x + halfWidth * 1.5f;
                meteringRectF.bottom = y + halfHeight * 1.5f;
                Rect autofocusRect = new Rect(); //转换到对焦坐标系后的对焦Rect
                Rect soloMeteringRect = new Rect(); //转换到对焦坐标系后的测光Rect
                // The matrix maps preview-area pixels into the [-1000, 1000] focus space, with
                // mirroring for the front camera and rotation by cameraInfo.getOrientation().
                Matrix matrix = createFocusMatrix(cameraInfo.getFacing() == MTCamera.Facing.FRONT, cameraInfo.getOrientation(),
                        previewArea.width(), previewArea.height());
                // mapRect stores the bounding box of the mapped corners, so a rotated rect stays
                // axis-aligned.
                matrix.mapRect(focusRectF);
                matrix.mapRect(meteringRectF);
                meteringRectF.round(soloMeteringRect);
                focusRectF.round(autofocusRect);
                Rect bounds = new Rect(-1000, -1000, 1000, 1000);
                int offsetX = 0;
                int offsetY = 0;

                //保证Rect在范围内，必要时进行平移；测光Rect未越界时沿用对焦Rect的平移量
                if (autofocusRect.left < bounds.left) {
                    offsetX = bounds.left - autofocusRect.left;
                } else if (autofocusRect.right > bounds.right) {
                    offsetX = bounds.right - autofocusRect.right;
                }
                if (autofocusRect.top < bounds.top) {
                    offsetY = bounds.top - autofocusRect.top;
                } else if (autofocusRect.bottom > bounds.bottom) {
                    offsetY = bounds.bottom - autofocusRect.bottom;
                }
                autofocusRect.offset(offsetX, offsetY);
                // In the same example the metering rect maps to (-1200,-150,-600,150). It has its
                // own overflow, so offsetX becomes 200 and the rect becomes (-1000,-150,-400,150).
                if (soloMeteringRect.left < bounds.left) {
                    offsetX = bounds.left - soloMeteringRect.left;
                } else if (soloMeteringRect.right > bounds.right) {
                    offsetX = bounds.right - soloMeteringRect.right;
                }
                if (soloMeteringRect.top < bounds.top) {
                    offsetY = bounds.top - soloMeteringRect.top;
                } else if (soloMeteringRect.bottom > bounds.bottom) {
                    offsetY = bounds.bottom - soloMeteringRect.bottom;
                }
                soloMeteringRect.offset(offsetX, offsetY);
                // A null list leaves that kind of area out of the request to controller.updateCameraParams. Each
                // list holds a single area with weight 1.
                List<MTCamera.MeteringArea> focusAreas = null; // 对焦区域
                if (setFocusAreas) {
                    focusAreas = new ArrayList<>();
                    focusAreas.add(new MTCamera.MeteringArea(1, autofocusRect));
                }
                List<MTCamera.MeteringArea> meteringAreas = null; // 测光区域
                if (setMeteringAreas) {
                    meteringAreas = new ArrayList<>();
                    meteringAreas.add(new MTCamera.MeteringArea(1, soloMeteringRect));
                }
                controller.updateCameraParams(focusAreas, meteringAreas);
                // True only means the areas were handed to the camera, not that focusing
                // succeeded.
                return true;
            }
        }
        // Rejected requests leave the lock, priority, showFocusView and focusRect unchanged.
        return false;
    }

    /**
     * 创建预览坐标系到对焦坐标系的转换矩阵
     *
     * @param isFrontCamera    是否为前置摄像头
     * @param sensorOrientation 传感器方向
     * @param previewWidth     预览区宽度
     * @param previewHeight    预览区高度
     * @return 对焦模型的转换矩阵
     */
    public final Matrix createFocusMatrix(boolean isFrontCamera, int sensorOrientation,
                                          int previewWidth, int previewHeight) {
        // 先构造对焦坐标系 [-1000, 1000] 到预览区域的变换，取逆后用于把预览坐标转换为对焦坐标
        Matrix matrix = new Matrix();
        Matrix invertedMatrix = new Matrix();
        // The mirror is applied first, so the flip happens before the rotation.
        matrix.setScale(isFrontCamera ? -1f : 1f, 1f); //是否镜像，做前置摄像头矫正
        matrix.postRotate(sensorOrientation); //旋转，做摄像头方向矫正
        // 2000 is the span of the focus space. For a width of 1000 the scale is 0.5, so -1000
        // becomes -500, and the translation below then moves it to 0.
        matrix.postScale(previewWidth / 2000f, previewHeight / 2000f);
        matrix.postTranslate(previewWidth / 2f, previewHeight / 2f);
        // If the matrix cannot be inverted, for example with a zero width, invert returns false
        // and leaves invertedMatrix as the identity.
        matrix.invert(invertedMatrix);
        return invertedMatrix;
    }


}
