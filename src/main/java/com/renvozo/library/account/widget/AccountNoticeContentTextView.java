/*
 * A text view for notice body text. When built from XML and CustomConfig gives a non-zero color
 * resource id, that color is resolved and applied. Otherwise the inherited or XML color stays; the
 * one-argument constructor never consults the config.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import unnamed.AccountSdk;
import unnamed.CustomConfig;

public class AccountNoticeContentTextView extends TextView {

    public AccountNoticeContentTextView(Context context) {
        super(context);
    }

    public AccountNoticeContentTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        CustomConfig customConfig = AccountSdk.getAccountInfo();
        if (customConfig != null && customConfig.getNoticeContentTextColor() != 0) {
            setTextColor(context.getResources().getColor(customConfig.getNoticeContentTextColor()));
        }
    }
}
