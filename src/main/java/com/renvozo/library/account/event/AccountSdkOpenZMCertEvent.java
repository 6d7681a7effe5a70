/*
 * Immutable event that AccountSdkJsOpenZMCert posts on EventBus, carrying the activity it was
 * handed.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted when an account page asks to open the ZM identity certification; a is the page's activity.
 */
public class AccountSdkOpenZMCertEvent {
    public final Activity activity;

    public AccountSdkOpenZMCertEvent(Activity activity) {
        this.activity = activity;
    }
}
