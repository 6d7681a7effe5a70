/*
 * A subtitle text view that, when built from XML and CustomConfig gives a non-zero color resource
 * id, resolves that id and uses it as the text color. Otherwise, and always for the one-argument
 * constructor, the inherited or XML color stays.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import unnamed.AccountSdk;
import unnamed.CustomConfig;

/**
 * 副标题样式
 */
public class AccountCustomSubTitleTextView extends TextView {

    public AccountCustomSubTitleTextView(Context context) {
        super(context);
    }

    public AccountCustomSubTitleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        CustomConfig customConfig = AccountSdk.getAccountInfo();
        if (customConfig != null && customConfig.getSubTitleTextColor() != 0) {
            setTextColor(context.getResources().getColor(customConfig.getSubTitleTextColor()));
        }
    }
}
