package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted when the user ignores the safety verification on an account page; a is the page's activity.
 */
public class AccountSafetyVerifiyIgnoredEvent {
    public final Activity a;

    public AccountSafetyVerifiyIgnoredEvent(Activity activity) {
        this.a = activity;
    }
}
