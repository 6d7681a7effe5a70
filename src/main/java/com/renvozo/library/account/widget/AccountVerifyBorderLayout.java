/*
 * Draws a bordered container whose height is pinned to exactly 46dp whatever the parent allows,
 * while width is measured as LinearLayout normally would; the pixel height is computed once and
 * kept in a static field shared by every instance.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;

import unnamed.DisplayUtils;

public class AccountVerifyBorderLayout extends LinearLayout {

    public AccountVerifyBorderLayout(Context context) {
        this(context, null);
    }

    public AccountVerifyBorderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (defaultHeight == 0) {
            defaultHeight = DisplayUtils.dpToPxRound(46);
        }
        setBackgroundResource(R.drawable.accountsdk_verify_border);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Checked again here so measuring still works if the public static was reset to zero after
        // construction.
        if (defaultHeight == 0) {
            defaultHeight = DisplayUtils.dpToPxRound(46);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY));
    }

    public static int defaultHeight = 0;
}
