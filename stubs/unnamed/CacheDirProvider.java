package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Xiaomi push client (MiPushClient; not served). There is no Xiaomi push service
 * here: the account and the push switches are kept, no regId is ever issued, and it posts no
 * notifications to clear.
 */
public class CacheDirProvider {
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    public static void setAccount(Context context, String appId, String appKey) {
        prefs(context).edit().putString("app_id", appId).putString("app_key", appKey).apply();
    }

    public static void enablePush(Context context) {
        prefs(context).edit().putBoolean("enabled", true).apply();
    }

    public static void disablePush(Context context) {
        prefs(context).edit().putBoolean("enabled", false).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("paused", false).apply();
    }

    public static void pausePush(Context context) {
        prefs(context).edit().putBoolean("paused", true).apply();
    }

    public static void clearNotification(Context context) {
    }

    public static void clearAllNotifications(Context context) {
    }
}
