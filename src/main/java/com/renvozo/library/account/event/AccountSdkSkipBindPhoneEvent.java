/*
 * skip is fixed at construction, while activity starts null and is filled only through
 * setActivity, so a receiver gets no activity unless the poster set one.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted when the user skips (true) or continues (false) the bind-phone step.
 */
public class AccountSdkSkipBindPhoneEvent {
    public final boolean skip;
    public Activity activity;

    public AccountSdkSkipBindPhoneEvent(boolean skip) {
        this.skip = skip;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isSkip() {
        return skip;
    }
}
