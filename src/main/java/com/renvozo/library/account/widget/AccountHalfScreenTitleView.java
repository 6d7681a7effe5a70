/*
 * A title bar for half-screen pages that inflates its own layout containing a close button and a
 * title. The title's text, pixel size and color are read once from styled XML attributes. On the
 * first layout with a non-zero width, a TouchDelegate enlarges the close button's touch area.
 * Click handling and the close icon are supplied by the caller.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvozo.library.account.R;

public class AccountHalfScreenTitleView extends ConstraintLayout {

    public ImageView closeButton;
    public TextView titleView;

    public boolean touchDelegateSet;

    public AccountHalfScreenTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls in initViews can find them.
        LayoutInflater.from(context).inflate(R.layout.accountsdk_half_screen_titile_bar, this);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        closeButton = findViewById(R.id.btn_close);
        titleView = findViewById(R.id.tv_title);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountHalfScreenTitleView);

        String text = typedArray.getString(R.styleable.AccountHalfScreenTitleView_accountText);

        // getDimension returns pixels and the size is applied as COMPLEX_UNIT_PX, so the fallback
        // 10 means 10px. A missing text attribute gives null, which shows an empty title.
        float textSize = typedArray.getDimension(R.styleable.AccountHalfScreenTitleView_accountTextSize, 10);

        int textColor = typedArray.getColor(R.styleable.AccountHalfScreenTitleView_accountTextColor, Color.BLACK);

        // The attributes are copied into locals before recycle, because the TypedArray must not be
        // read after it is recycled.
        typedArray.recycle();

        titleView.setText(text);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setTextColor(textColor);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The delegate is installed once, after the first layout with a non-zero width. Later size
        // changes do not update the enlarged rect.
        if (!touchDelegateSet && getWidth() > 0 && closeButton != null) {
            touchDelegateSet = true;
            Rect rc = new Rect();
            closeButton.getHitRect(rc);
            // The hit rect grows by half the button's width on every side. For a 48px button at
            // (0,0,48,48), padding is 24 and the rect becomes (-24,-24,72,72). Only touches that
            // land inside this view reach the delegate.
            int padding = closeButton.getWidth() >> 1;
            rc.left -= padding;
            rc.right += padding;
            rc.top -= padding;
            rc.bottom += padding;
            setTouchDelegate(new TouchDelegate(rc, closeButton));
        }
    }

    public void setBackImageResource(@DrawableRes int resId) {
        if (closeButton != null)
            closeButton.setImageDrawable(getContext().getResources().getDrawable(resId));
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        if (closeButton != null)
            closeButton.setOnClickListener(listener);
    }

    /**
     * titleView is always assigned in the only constructor, so no null check is needed, unlike
     * closeButton's setters.
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
