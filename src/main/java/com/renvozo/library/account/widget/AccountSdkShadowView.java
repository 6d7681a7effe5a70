/*
 * Provides a plain view used as a dim layer; the attribute constructor fills its background with
 * the dialog dim colour resource.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;

public class AccountSdkShadowView extends View {
    /**
     * This code-only constructor sets no background, so the dim colour is applied only when the
     * view is inflated from XML.
     */
    public AccountSdkShadowView(Context context) {
        super(context);
    }

    public AccountSdkShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int color = context.getResources().getColor(R.color.account_color_dialog_dim);
        setBackgroundColor(color);
    }
}
