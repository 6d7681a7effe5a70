/*
 * Event holding a single activity reference that is set by the constructor and, because the field
 * is not final, can be reassigned later.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * 存放上下文的工具类
 */
public class AccountSdkLogoutEvent {
    /**
     * Holds the activity strongly for as long as the holder lives.
     */
    public Activity activity;

    public AccountSdkLogoutEvent(Activity activity) {
        this.activity = activity;
    }
}
