/*
 * Shows a camera focus indicator as two circles and animates it from the focus manager's
 * callbacks. onFocusStart sets the focusing colour and starts an endless blink, while success and
 * failure set their colour and fade it out once. Both animators write the shared paint's alpha and
 * invalidate, and each callback cancels the other animator first, so the two never fight over the
 * alpha. focusRect stays set after a fade, so the circles are then drawn at alpha 0.
 */
package com.renvozo.library.account.camera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.library.focusmanager.MTCameraFocusManager;

public class AccountSdkFocusView extends View implements MTCameraFocusManager.FocusCallback {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator showAnimator = ValueAnimator.ofInt(0, 255);
    public ValueAnimator hideAnimator = ValueAnimator.ofInt(255, 0);
    /**
     * Empty until the first start or success callback; onDraw draws nothing while it is empty.
     */
    public Rect focusRect = new Rect();

    public AccountSdkFocusView(Context context) {
        this(context, null);
        init();
    }

    public AccountSdkFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public AccountSdkFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onFocusStart(@NonNull Rect newFocusRect) {
        focusRect.set(newFocusRect);
        paint.setColor(getResources().getColor(R.color.account_camera_focus_ing));
        //触发对焦框闪烁动画
        hideAnimator.cancel();
        showAnimator.start();
    }

    @Override
    public void onFocusSuccess(@NonNull Rect newFocusRect) {
        focusRect.set(newFocusRect);
        paint.setColor(getResources().getColor(R.color.account_camera_focus_success));
        //触发对焦框消失动画
        showAnimator.cancel();
        hideAnimator.start();
    }

    @Override
    public void onFocusFailed(@NonNull Rect newFocusRect) {
        // Failure keeps the rect from the last start or success callback.
        paint.setColor(getResources().getColor(R.color.account_camera_focus_fail));
        //触发对焦框消失动画
        showAnimator.cancel();
        hideAnimator.start();
    }

    @Override
    public void onFocusCanceled() {
        //触发相关动画
        showAnimator.cancel();
        // Cancel keeps the current colour and only fades it out.
        hideAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!focusRect.isEmpty()) {
            //画对焦圆圈
            int outRadius = focusRect.width() / 2;
            int cx = focusRect.centerX();
            int cy = focusRect.centerY();
            canvas.drawCircle(cx, cy, outRadius, paint);
            // Inner radius is a third of the outer one: a 150-wide rect gives radii 75 and 25.
            canvas.drawCircle(cx, cy, outRadius / 3, paint);
        }
    }

    public final void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        //对焦框闪烁动画
        showAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // With INFINITE repeats, REVERSE makes the alpha go 0 to 255 and back in 300 ms steps
        // until cancelled.
        showAnimator.setRepeatMode(ValueAnimator.REVERSE);
        showAnimator.setDuration(300);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the shared paint's alpha and invalidates, which redraws the
                // circles at that alpha.
                Integer alpha = (Integer) animation.getAnimatedValue();
                paint.setAlpha(alpha);
                invalidate();
            }
        });

        hideAnimator.setDuration(300);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer alpha = (Integer) animation.getAnimatedValue();
                paint.setAlpha(alpha);
                invalidate();
            }
        });
    }
}
