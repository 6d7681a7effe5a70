/*
 * A title view built on AutoSizeTextView. Its XML constructor removes font padding and applies
 * CustomConfig's title color resource when that id is non-zero. The one-argument constructor
 * changes neither, so titles created in code keep the default padding and color.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import unnamed.AccountSdk;
import unnamed.CustomConfig;

/**
 * 公共标题样式
 */
public class AccountCustomTitleTextView extends AutoSizeTextView {

    public AccountCustomTitleTextView(Context context) {
        super(context);
    }

    public AccountCustomTitleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
        CustomConfig customConfig = AccountSdk.getAccountInfo();
        if (customConfig != null && customConfig.getTitleTextColor() != 0) {
            setTextColor(context.getResources().getColor(customConfig.getTitleTextColor()));
        }
    }
}
