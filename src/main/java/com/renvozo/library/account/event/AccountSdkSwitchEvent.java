/*
 * Immutable event holding a single activity reference fixed by its constructor.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted when the user switches to another account from an account page; a is the page's activity.
 */
public class AccountSdkSwitchEvent {
    public final Activity activity;

    public AccountSdkSwitchEvent(Activity activity) {
        this.activity = activity;
    }
}
