/*
 * Event holding a nullable activity and a text, both public and mutable; which constructor is used
 * decides whether text is filled.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import androidx.annotation.Nullable;

public class AccountSdkRegisterEvent {
    @Nullable
    public Activity activity;
    public String text;
    /**
     * curState and flowStage are not stored, and text stays null with this constructor.
     */
    public AccountSdkRegisterEvent(@Nullable Activity activity, String curState, String flowStage) {
        this.activity = activity;
    }

    /**
     * Only activity and description are kept, with description stored as text; key and curState
     * are dropped.
     */
    public AccountSdkRegisterEvent(@Nullable Activity activity, String key, String curState, String description) {
        this.activity = activity;
        this.text = description;
    }
}
