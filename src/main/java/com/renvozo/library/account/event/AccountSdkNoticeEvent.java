/*
 * Immutable event that carries an activity together with a string code and string data, all set
 * once by the constructor and exposed as public final fields.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * A notice from an account web page (JS accountNotice): a is the page's activity, b the notice
 * code and c its data.
 */
public class AccountSdkNoticeEvent {
    public final Activity activity;
    public final String code;
    public final String data;

    public AccountSdkNoticeEvent(Activity activity, String code, String data) {
        this.activity = activity;
        this.code = code;
        this.data = data;
    }
}
