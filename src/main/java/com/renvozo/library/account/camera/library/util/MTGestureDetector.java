/*
 * Turns raw touch events into higher-level callbacks on one OnGestureListener by combining its own
 * finger-down and finger-up dispatch with Android's GestureDetector and ScaleGestureDetector.
 * onTouchEvent handles each event in three stages: its own switch first, then the scale detector,
 * then the gesture detector. All three stages see every event, and their boolean results are ORed
 * together. The switch runs first so that downEvent and longPressed are already updated when the
 * platform detectors call back. The owner must send every touch event of the view through
 * onTouchEvent; otherwise the stored down event and the long-press flag go stale.
 */
package com.renvozo.library.account.camera.library.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The touches on the camera layout, told as taps, flings by direction, the first (major) and
 * second (minor) finger going down and up, long presses and pinches.
 */
public class MTGestureDetector {

    /**
     * Boolean results are ORed into the value returned to the platform detectors or to
     * onTouchEvent's caller; void callbacks cannot claim an event.
     */
    public interface OnGestureListener {
        boolean onDown(MotionEvent e);

        void onShowPress(MotionEvent e);

        void onSingleTap(MotionEvent e, MotionEvent e2);

        boolean onMinorFingerDown(MotionEvent e);

        boolean onMinorFingerUp(MotionEvent e);

        boolean onMajorFingerDown(MotionEvent e);

        boolean onMajorFingerUp(MotionEvent e);

        boolean onScroll(MotionEvent e, MotionEvent e2, float distanceX, float distanceY);

        boolean onMajorScroll(MotionEvent e, MotionEvent e2, float distanceX, float distanceY);

        boolean onFling(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromLeftToRight(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromRightToLeft(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromBottomToTop(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromTopToBottom(MotionEvent e, MotionEvent e2, float velocityX, float velocityY);

        boolean onPinchBegin(MTGestureDetector detector);

        boolean onPinch(MTGestureDetector detector);

        void onPinchEnd(MTGestureDetector detector);

        boolean onLongPress(MotionEvent e);

        boolean onDoubleTap(MotionEvent e, MotionEvent e2, MotionEvent e3);

        boolean onTap(MotionEvent e, MotionEvent e2);

        boolean onLongPressUp(MotionEvent e);

        void onCancel(PointF pointF, MotionEvent eventUp);
    }

    public final OnGestureListener listener;
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    /**
     * Holds the ratio from the latest scale step, not the total zoom since the pinch began. It
     * starts at 1, and onScaleEnd does not reset it, so it keeps the last step's value between
     * pinches.
     */
    public float scaleFactor = 1f;
    /**
     * Set by the gesture detector's long-press callback and cleared on every ACTION_DOWN and after
     * onLongPressUp has been reported. This lets ACTION_UP tell a long-press release from a plain
     * release.
     */
    public boolean longPressed;
    /**
     * A copy made with obtain, because the platform may reuse the MotionEvent it passes in; a new
     * copy replaces it on each ACTION_DOWN.
     */
    public MotionEvent downEvent;

    public MTGestureDetector(Context context, final OnGestureListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onShowPress(MotionEvent e) {
                listener.onShowPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // onTouchEvent stores downEvent before gestureDetector sees the event, so for a
                // tap it is this gesture's own down. The current event is used only if no down was
                // ever recorded.
                listener.onSingleTap(downEvent != null ? downEvent : e, e);
                return listener.onTap(downEvent != null ? downEvent : e, e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // The platform calls this for the down, moves and up of the second tap; passing
                // only ACTION_UP reports each double tap once. By that time downEvent is the
                // second tap's down, and e fills both later arguments.
                return e.getActionMasked() == MotionEvent.ACTION_UP
                        && listener.onDoubleTap(downEvent != null ? downEvent : e, e, e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean handled = listener.onScroll(e1, e2, distanceX, distanceY);
                // onMajorScroll fires only while a single finger is on screen; a two-finger drag
                // reaches onScroll alone.
                if (e2.getPointerCount() == 1) {
                    handled |= listener.onMajorScroll(e1, e2, distanceX, distanceY);
                }
                return handled;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean handled = listener.onFling(e1, e2, velocityX, velocityY);
                // The larger velocity component picks the axis, and ties go horizontal. For
                // example, vx -1200 and vy 300 gives a horizontal fling with negative x, so
                // onFlingFromRightToLeft. Positive y points down the screen, so vy 900 with vx 100
                // gives onFlingFromTopToBottom.
                if (Math.abs(velocityX) >= Math.abs(velocityY)) {
                    handled |= velocityX > 0 ? listener.onFlingFromLeftToRight(e1, e2, velocityX, velocityY)
                            : listener.onFlingFromRightToLeft(e1, e2, velocityX, velocityY);
                } else {
                    handled |= velocityY > 0 ? listener.onFlingFromTopToBottom(e1, e2, velocityX, velocityY)
                            : listener.onFlingFromBottomToTop(e1, e2, velocityX, velocityY);
                }
                return handled;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The flag is set before the listener runs, so the ACTION_UP that follows also
                // reports onLongPressUp.
                longPressed = true;
                listener.onLongPress(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Stored before the listener is called, so a listener that reads getScaleFactor
                // during the callback sees this step's value.
                scaleFactor = detector.getScaleFactor();
                return listener.onPinchBegin(MTGestureDetector.this);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFactor = detector.getScaleFactor();
                return listener.onPinch(MTGestureDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                listener.onPinchEnd(MTGestureDetector.this);
            }
        });
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Because the method ORs all stages, it returns true if the listener or either platform
     * detector consumed the event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                // Copies the first finger's down before any detector runs, so later tap callbacks
                // can pair it with their up event.
                downEvent = MotionEvent.obtain(event);
                handled = listener.onDown(event);
                // The first finger's down goes to both onDown and onMajorFingerDown, and either
                // one can claim it.
                handled |= listener.onMajorFingerDown(event);
                break;
            // Fires for each extra finger after the first; a third finger also arrives here.
            case MotionEvent.ACTION_POINTER_DOWN:
                handled = listener.onMinorFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handled = listener.onMinorFingerUp(event);
                break;
            case MotionEvent.ACTION_UP:
                handled = listener.onMajorFingerUp(event);
                // onLongPressUp is reported only when a long press fired during this gesture.
                // Clearing the flag keeps the next plain release from reporting it.
                if (longPressed) {
                    handled |= listener.onLongPressUp(event);
                    longPressed = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The cancel position comes from the event's first pointer.
                listener.onCancel(new PointF(event.getX(), event.getY()), event);
                break;
            default:
                break;
        }
        // The scale detector sees the event before the gesture detector, so pinch state is updated
        // before any scroll or fling callback for the same event.
        handled |= scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }
}
