/*
 * Immutable event holding one activity reference, set once by the constructor and held strongly
 * for as long as the event lives.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted when the user ignores the safety verification on an account page; a is the page's activity.
 */
public class AccountSafetyVerifiyIgnoredEvent {
    public final Activity activity;

    public AccountSafetyVerifiyIgnoredEvent(Activity activity) {
        this.activity = activity;
    }
}
