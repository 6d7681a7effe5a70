/*
 * A view used as a horizontal rule. Its measured height is always forced to a fixed thin size, and
 * its color comes from CustomConfig or, failing that, a built-in color resource.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;

import unnamed.AccountSdk;
import unnamed.CustomConfig;
import unnamed.DisplayUtils;

public class AccountCustomDividerLine extends View {

    public static int dividerHeight = 0;

    public AccountCustomDividerLine(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // dividerHeight is static: it is computed from 0.5dp once and then shared by every
        // divider. It is computed again only while it is still 0.
        if (dividerHeight == 0) {
            dividerHeight = DisplayUtils.dpToPxRound(0.5F);
        }
        // EXACTLY overrides whatever height the layout requested, so an XML height has no effect;
        // the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dividerHeight, MeasureSpec.EXACTLY));
    }

    public AccountCustomDividerLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Only the XML constructor sets a background color; the one-argument constructor leaves
        // none.
        CustomConfig customConfig = AccountSdk.getAccountInfo();
        if (customConfig != null && customConfig.getDividerLineColor() != 0) {
            setBackgroundColor(context.getResources().getColor(customConfig.getDividerLineColor()));
        } else {
            setBackgroundColor(context.getResources().getColor(R.color.account_color_cccccc));
        }
    }

}
