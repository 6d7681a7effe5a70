/*
 * Everything lives in one private SharedPreferences file. Every save goes through apply, which
 * writes to disk in the background while later reads in this process already see the new value.
 * The user info is kept as the raw JSON next to the time it was saved, and it is parsed again on
 * every read.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What WeChat gave this app: the last auth code, the access token and open id, and the user's
 * info with the time it was fetched.
 */
public class WeixinPrefs {
    /**
     * Renaming this file would leave everything already stored under the old name unread.
     */
    public static final String NAME = "com_weixin_sdk_android";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveAuthCode(Context context, String code) {
        prefs(context).edit().putString("auth_code", code).apply();
    }

    public static String getAuthCode(Context context) {
        return prefs(context).getString("auth_code", null);
    }

    public static void saveAccessToken(Context context, String token) {
        prefs(context).edit().putString("access_token", token).apply();
    }

    public static String getAccessToken(Context context) {
        return prefs(context).getString("access_token", null);
    }

    public static void saveOpenId(Context context, String openId) {
        prefs(context).edit().putString("openid", openId).apply();
    }

    public static String getOpenId(Context context) {
        return prefs(context).getString("openid", null);
    }

    /**
     * Malformed JSON gives null. Only openid is required, and missing fields fall back to
     * optString's empty string and optInt's 0.
     */
    public static WeixinUserInfo parseUserInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // Any object without openid gives null, however many other keys it has.
            if (!object.has("openid")) {
                return null;
            }
            WeixinUserInfo info = new WeixinUserInfo();
            info.openid = object.optString("openid");
            info.unionid = object.optString("unionid");
            info.nickname = object.optString("nickname");
            info.headimgurl = object.optString("headimgurl");
            info.sex = object.optInt("sex");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * True for a user that parses; it is then kept as the cached user info.
     */
    public static boolean isUserInfoValid(Context context, String json) {
        // Input that doesn't parse is not saved, so the earlier cached info and its time stay as
        // they were.
        if (parseUserInfo(json) == null) {
            return false;
        }
        // The saved time is this device's clock at the moment of the check, and isUserInfoExpired
        // compares against it.
        prefs(context).edit().putString("user_info", json).putLong("user_info_time", System.currentTimeMillis()).apply();
        return true;
    }

    public static WeixinUserInfo getCachedUserInfo(Context context) {
        String json = prefs(context).getString("user_info", null);
        // A missing or empty entry gives null without parsing.
        return TextUtils.isEmpty(json) ? null : parseUserInfo(json);
    }

    /**
     * @param interval minutes a fetched user info stays fresh
     */
    public static boolean isUserInfoExpired(Context context, long interval) {
        // Info never fetched has time 0, so it counts as expired for any normal interval. For
        // example, an interval of 30 gives 1 800 000 ms, so info saved 31 minutes ago is expired
        // and info saved 29 minutes ago is not.
        long time = prefs(context).getLong("user_info_time", 0);
        return System.currentTimeMillis() - time > interval * 60_000L;
    }
}
