/*
 * Immutable event that AccountSdkJsSafetyVerifiySubmited posts on EventBus, carrying the activity
 * given to that handler's handle call.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted when an account page reports its safety verification submitted; a is the page's activity.
 */
public class AccountSafetyVerifiySubmitedEvent {
    public final Activity activity;

    public AccountSafetyVerifiySubmitedEvent(Activity activity) {
        this.activity = activity;
    }
}
