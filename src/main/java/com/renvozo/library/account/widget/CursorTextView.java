/*
 * Text view that draws a blinking caret centred in itself while its text is empty. The caret
 * drawable and its bitmap are static, so the first instance's initResources builds them and all
 * later instances share them, tinted from the SDK's cursor colour when one is set.
 * setCursorBlinking starts or stops a loop of two posted runnables that flip cursorVisible every
 * 500 ms and invalidate, and onDraw paints the bitmap only during the visible phase.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;

import unnamed.AccountSdk;
import unnamed.CustomConfig;

public class CursorTextView extends TextView {

    public CursorTextView(Context context) {
        super(context);
        initResources(context);
    }

    public CursorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public CursorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    public final void initResources(Context context) {
        if (cursorDrawable == null) {
            GradientDrawable temp = (GradientDrawable) context.getResources()
                    .getDrawable(R.drawable.accountsdk_cursor_drawable);
            if (temp.getConstantState() != null) {
                // A mutated copy keeps the tint from changing the resource drawable used
                // elsewhere.
                temp = (GradientDrawable) temp.getConstantState().newDrawable().mutate();
            }
            // Bounds at intrinsic size also fix the bitmap dimensions below.
            temp.setBounds(0, 0, temp.getIntrinsicWidth(), temp.getIntrinsicHeight());
            CustomConfig accountInfo = AccountSdk.getAccountInfo();

            //未配置光标颜色时，使用默认的光标样式
            if (accountInfo != null && accountInfo.getCursorColor() != 0) {
                temp.setColor(context.getResources().getColor(accountInfo.getCursorColor()));
            }
            cursorDrawable = temp;
        }

        if (cursorBitmap == null) {
            // Created only after cursorDrawable exists, because its size comes from the drawable's
            // bounds.
            cursorBitmap = Bitmap
                    .createBitmap(cursorDrawable.getBounds().width(), cursorDrawable.getBounds().height(),
                            Bitmap.Config.ARGB_8888);
        }
    }

    public void setCursorBlinking(boolean visible) {
        cursorVisible = visible;
        // Stopping clears both pending tasks so the loop cannot restart itself, then redraws
        // without the caret.
        if (!visible) {
            removeCallbacks(showCursorTask);
            removeCallbacks(hideCursorTask);
            invalidate();
        } else {
            // Starting shows the caret at once and schedules the hide, which in turn schedules the
            // next show.
            invalidate();
            removeCallbacks(hideCursorTask);
            postDelayed(hideCursorTask, 500);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cursorVisible && getWidth() > 0 && cursorDrawable != null) {
            CharSequence text = getText();
            if (text.length() == 0) {
                // The drawable is rendered into the bitmap on this instance's first caret draw,
                // and the bitmap is reused afterwards.
                if (bitmapCanvas == null) {
                    bitmapCanvas = new Canvas(cursorBitmap);
                    cursorDrawable.draw(bitmapCanvas);
                }
                // Centres the bitmap: in a 100x40 view with a 2x20 caret it lands at x=49, y=10.
                canvas.drawBitmap(cursorBitmap, getWidth() / 2f - cursorBitmap.getWidth() / 2f,
                        (getHeight() - cursorBitmap.getHeight()) / 2f, cursorPaint);
            }
        }
    }

    public Canvas bitmapCanvas;
    public static GradientDrawable cursorDrawable;
    public static Bitmap cursorBitmap;
    public boolean cursorVisible;
    public static final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Runnable showCursorTask = new Runnable() {
        @Override
        public void run() {
            Context context = getContext();
            // The chain continues only while the view's context is an Activity that is not
            // finishing; otherwise the task does nothing and the blinking ends.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                cursorVisible = true;
                invalidate();
                removeCallbacks(hideCursorTask);
                postDelayed(hideCursorTask, 500);
            }
        }
    };
    public Runnable hideCursorTask = new Runnable() {
        @Override
        public void run() {
            Context context = getContext();
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                cursorVisible = false;
                invalidate();
                removeCallbacks(showCursorTask);
                postDelayed(showCursorTask, 500);
            }

        }
    };
}
