/*
 * Immutable event that AccountSdkJsSafetyVerified posts on EventBus, holding the activity passed
 * to that handler.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted when an account page reports the safety verification passed; a is the page's activity.
 */
public class AccountSafetyVerifiedEvent {
    public final Activity activity;

    public AccountSafetyVerifiedEvent(Activity activity) {
        this.activity = activity;
    }
}
