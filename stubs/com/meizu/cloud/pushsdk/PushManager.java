package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Meizu push manager (not served). There is no Meizu push service here: the
 * registration is kept, no push id is ever issued, and it posts no notifications to clear.
 */
public class PushManager {
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mzpush", Context.MODE_PRIVATE);
    }

    public static String getPushId(Context context) {
        return prefs(context).getString("push_id", null);
    }

    /**
     * Only saves the id and key; the Meizu SDK also registers and reports through
     * onRegisterStatus.
     */
    public static void register(Context context, String appId, String appKey) {
        prefs(context).edit().putString("app_id", appId).putString("app_key", appKey).apply();
    }

    public static void unRegister(Context context, String appId, String appKey) {
        prefs(context).edit().remove("app_id").remove("app_key").apply();
    }

    public static void clearNotification(Context context) {
    }
}
