/*
 * register only stores the callback and never calls it, whereas the SDK reports the registration
 * result through it.
 */
package com.heytap.mcssdk;

import android.content.Context;

import unnamed.OppoPushCallback;

/**
 * Stand-in for the OPPO push manager (not served). This device has no OPPO push service, so push
 * is not supported here; registration and the switches are kept.
 */
public class PushManager {
    public static final PushManager INSTANCE = new PushManager();

    public OppoPushCallback callback;
    public boolean paused;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public void register(Context context, String appKey, String appSecret, OppoPushCallback callback) {
        this.callback = callback;
    }

    public void unRegister() {
        callback = null;
    }

    public void requestNotificationPermission() {
    }

    public void pausePush() {
        paused = true;
    }

    public void resumePush() {
        paused = false;
    }
}
