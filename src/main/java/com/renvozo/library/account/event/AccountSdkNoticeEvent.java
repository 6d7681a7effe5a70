package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * A notice from an account web page (JS accountNotice): a is the page's activity, b the notice
 * code and c its data.
 */
public class AccountSdkNoticeEvent {
    public final Activity a;
    public final String b;
    public final String c;

    public AccountSdkNoticeEvent(Activity activity, String code, String data) {
        this.a = activity;
        this.b = code;
        this.c = data;
    }
}
