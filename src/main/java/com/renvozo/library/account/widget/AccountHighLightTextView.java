/*
 * A clickable text view with an enlarged touch area that keeps a highlight color. The color comes
 * from CustomConfig when it gives a non-zero resource id, otherwise from the view's current
 * default text color. applyHighlightColor() reapplies it after something else has changed the
 * color.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import unnamed.AccountSdk;
import unnamed.CustomConfig;

public class AccountHighLightTextView extends AccountSdkClickableTextView {

    public int highlightColor;

    public AccountHighLightTextView(Context context) {
        super(context);
    }

    public AccountHighLightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, backgroundAttrs);
        // Index 0 is android:background, the only attribute in backgroundAttrs. When no background
        // resource is referenced, any inherited default background is cleared.
        int bg = a.getResourceId(0, 0);
        if (bg == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                setBackground(null);
            else
                setBackgroundDrawable(null);
        }

        a.recycle();

        CustomConfig customConfig = AccountSdk.getAccountInfo();
        if (customConfig != null && customConfig.getHighlightTextColor() != 0) {
            highlightColor = context.getResources().getColor(customConfig.getHighlightTextColor());
            setTextColor(highlightColor);
        } else {
            // With no configured color, the highlight is the default color present when
            // construction finished, so applyHighlightColor restores that.
            highlightColor = getTextColors().getDefaultColor();
        }
    }

    public void applyHighlightColor() {
        setTextColor(highlightColor);
    }

    public static final int[] backgroundAttrs = new int[]{android.R.attr.background};

}
