/*
 * An edit text that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text. Tapping that icon empties the field. The view listens to its own focus and text
 * changes to keep the icon in step. The hint color comes from CustomConfig or a built-in color
 * resource.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.account.R;

import unnamed.AccountSdk;
import unnamed.CustomConfig;

/**
 * 右侧带有清除按钮的 EditText，点击可以清除文字
 */
public class AccountSdkClearEditText extends BaseAccountSdkEditText implements View.OnFocusChangeListener, TextWatcher {
    public Drawable clearDrawable;
    public boolean hasFocus;
    public static Drawable clearIcon;

    public AccountSdkClearEditText(Context context) {
        this(context, null);
    }

    public AccountSdkClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AccountSdkClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initClearButton();
    }

    public final void initClearButton() {
        setSingleLine(true);

        // Index 2 is the right drawable, so an icon set in XML there is used as the clear button.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            // clearIcon is static and loaded once, so every instance without its own icon shares
            // the same Drawable object.
            if (clearIcon == null) {
                clearIcon = getResources().getDrawable(R.drawable.accountsdk_login_clear_ic);
            }
            clearDrawable = clearIcon;
        }

        // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
        // is set here once.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);

        // The view registers itself as its own focus listener. Any listener set later replaces it,
        // and the icon then stops following focus.
        setOnFocusChangeListener(this);

        addTextChangedListener(this);
        CustomConfig customConfig = AccountSdk.getAccountInfo();
        if (customConfig != null && customConfig.getHintTextColor() != 0) {
            setHintTextColor(getContext().getResources().getColor(customConfig.getHintTextColor()));
        } else {
            setHintTextColor(getContext().getResources().getColor(R.color.account_color_cccccc));
        }
    }

    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                // The touch counts as a tap on the icon when x lies between the left edge of the
                // right drawable area (width minus total right padding) and the inner right
                // padding. Vertically the icon is centered: with a height of 120 and an icon 40
                // high, distance is 40 and y must fall in (40,80).
                boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) && (x < (getWidth() -
                        getPaddingRight()));
                Rect rect = clearDrawable.getBounds();
                int height = rect.height();
                int y = (int) event.getY();
                int distance = (getHeight() - height) / 2;
                boolean isInnerHeight = (y > distance) && (y < (distance + height));
                if (isInnerHeight && isInnerWidth) {
                    // After clearing, the event is still passed to super, so normal touch handling
                    // such as focus and cursor placement still happens.
                    setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While unfocused, text changes such as setText leave the icon hidden; focus gain
        // re-evaluates it.
        if (this.hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
