/*
 * Event with a nullable activity, a text and a nullable extra, all public and reassignable after
 * construction.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * Holds an optional activity, display text and optional extra string.
 */
public class AccountSdkLoginSuccessEvent {

    @Nullable
    public Activity activity;
    public String text;

    @Nullable
    public String extra;

    /**
     * activityName is not kept, and extra stays null with this constructor; use the four-argument
     * form to carry it.
     */
    public AccountSdkLoginSuccessEvent(@Nullable Activity activity, String activityName, String text) {
        this.activity = activity;
        this.text = text;
    }

    public AccountSdkLoginSuccessEvent(@Nullable Activity activity, String activityName, String text, @Nullable String extra) {
        this.activity = activity;
        this.text = text;
        this.extra = extra;
    }
}
