/*
 * A cancel button whose XML constructor turns off font padding and, when CustomConfig is present,
 * applies its text color resource (0 keeps the default) and its background drawable. The
 * one-argument constructor applies none of this.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.AccountSdk;
import unnamed.CustomConfig;

/**
 * 取消按钮
 */
public class AccountCustomCancelButton extends Button {


    public AccountCustomCancelButton(Context context) {
        super(context);
    }

    public AccountCustomCancelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
        CustomConfig customConfig = AccountSdk.getAccountInfo();
        if (customConfig != null) {
            if (customConfig.getCancelButtonTextColor() != 0) {
                setTextColor(context.getResources().getColor(customConfig.getCancelButtonTextColor()));
            }

            Drawable drawable = customConfig.getCancelButtonBackground();
            if (drawable != null) {
                // The deprecated setter is used on every API level, with no version check.
                setBackgroundDrawable(drawable);
            }
        }
    }


}
