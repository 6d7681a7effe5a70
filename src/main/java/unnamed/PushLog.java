/*
 * Static helpers for the push kit, used from receivers, services and channel code. The result and
 * event methods pack an int action code and channel id, plus their own extras, into a Bundle.
 * send() then broadcasts that Bundle as ACTION_RECEIVE, restricted to the app's own package. The
 * switch and meta-data getters read the app's private preferences and its manifest, and both
 * return empty or default values rather than failing. The alarm and HTTP helpers wrap AlarmManager
 * and OkHttp with the settings the kit uses.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.mcssdk.PushManager;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * The push kit's hub: its logger, the per-channel switches, the manifest meta-data, and the
 * delivery of tokens, payloads and request results to the app's MeituPushReceiver, as a broadcast
 * of ACTION_RECEIVE within the app's own package.
 */
public class PushLog {
    /**
     * Action of every broadcast that send() emits; receivers filter on this string and read the
     * key_action extra to tell the events apart.
     */
    public static final String ACTION_RECEIVE = "com.renvozo.pushkit.action.RECEIVE";

    /**
     * A single shared logger; turning its enabled flag on or off affects every caller of
     * getLogger().
     */
    public static final PushLogger logger = new PushLogger();

    public static PushLogger getLogger() {
        return logger;
    }

    /**
     * Makes sure the push kit has its context when a receiver or service starts it before the
     * Application has initialised push.
     */
    public static void initPushSdk(Context context) {
        // The application context is used because a receiver's context cannot start app-wide
        // state.
        Context app = context.getApplicationContext();
        // Init runs only while no context is held, so a second call after push is ready does
        // nothing.
        if (AppContextHolder.applicationContext == null && app instanceof Application) {
            PushControl.init(app);
        }
    }

    public static void send(Context context, Bundle bundle) {
        Intent intent = new Intent(ACTION_RECEIVE);
        // setPackage keeps the broadcast inside this app, so other apps with the push kit do not
        // get its tokens or payloads.
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Common fields of every request result; callers add their own keys before sending, as
     * logUploadResult and aliasResult do.
     */
    public static Bundle result(int action, int channelId, String token, boolean success, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_action", action);
        bundle.putInt("key_channel", channelId);
        bundle.putString("key_token", token);
        bundle.putBoolean("key_result", success);
        bundle.putString("key_msg", msg);
        return bundle;
    }

    /**
     * A payload arrival or click is sent as action 10000, and the receiver reads key_clicked and
     * key_arrivalStatistic to tell the cases apart.
     */
    public static void handlePushMessage(Context context, String payload, int channelId, boolean clicked, boolean arrivalStatistic) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_action", 10000);
        bundle.putInt("key_channel", channelId);
        bundle.putString("key_payload", payload);
        bundle.putBoolean("key_clicked", clicked);
        bundle.putBoolean("key_arrivalStatistic", arrivalStatistic);
        send(context, bundle);
    }

    /**
     * A new token for one channel goes out as action 10001, with no success flag or message.
     */
    public static void reportToken(Context context, String token, int channelId) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_action", 10001);
        bundle.putInt("key_channel", channelId);
        bundle.putString("key_token", token);
        send(context, bundle);
    }

    /**
     * The result of uploading one channel's token is action 10002 and carries the language and
     * country that were sent with it.
     */
    public static void logUploadResult(Context context, boolean success, String token, int channelId, String lang, String country, String msg) {
        Bundle bundle = result(10002, channelId, token, success, msg);
        bundle.putString("key_app_lang", lang);
        bundle.putString("key_country", country);
        send(context, bundle);
    }

    /**
     * Action 10003 pairs the kit's own token with the phone maker's token and channel, for a
     * combined upload.
     */
    public static void logCombineResult(Context context, boolean success, String token, int channelId, String tokenManu, int channelIdManu, String lang, String country, String msg) {
        Bundle bundle = result(10003, channelId, token, success, msg);
        bundle.putString("key_token_manu", tokenManu);
        bundle.putInt("key_channel_manu", channelIdManu);
        bundle.putString("key_app_lang", lang);
        bundle.putString("key_country", country);
        send(context, bundle);
    }

    public static void logBindResult(Context context, boolean success, String token, int channelId, long uid, String imei, String gid, String msg) {
        send(context, aliasResult(10100, success, token, channelId, uid, imei, gid, msg));
    }

    public static void logUnbindResult(Context context, boolean success, String token, int channelId, long uid, String imei, String gid, String msg) {
        send(context, aliasResult(10101, success, token, channelId, uid, imei, gid, msg));
    }

    /**
     * Bind (10100) and unbind (10101) results share this layout: the common result fields plus the
     * three alias values.
     */
    public static Bundle aliasResult(int action, boolean success, String token, int channelId, long uid, String imei, String gid, String msg) {
        Bundle bundle = result(action, channelId, token, success, msg);
        bundle.putLong("key_uid", uid);
        bundle.putString("key_imei", imei);
        bundle.putString("key_gid", gid);
        return bundle;
    }

    /**
     * The aliases as one JSON object, e.g. {"uid":"12","imei":"a"}; empty when there is none.
     */
    public static String buildAliasParam(long uid, String imei, String gid) {
        JSONObject json = new JSONObject();
        try {
            // uid 0 counts as no uid and is left out; for example uid 0 with imei "a" gives
            // {"imei":"a"}.
            if (uid != 0) json.put("uid", Long.toString(uid));
            if (!TextUtils.isEmpty(imei)) json.put("imei", imei);
            if (!TextUtils.isEmpty(gid)) json.put("gid", gid);
        } catch (Exception e) {
            // JSONObject.put only throws for bad numbers, which string values never are, so any
            // keys already put are still kept.
            getLogger().error(e);
        }
        // Returns the empty string instead of "{}", so callers can test with TextUtils.isEmpty.
        return json.length() == 0 ? "" : json.toString();
    }

    public static SharedPreferences switches(Context context) {
        // A private preferences file holding one boolean per channel, with keys of the form
        // channel_<id>.
        return context.getSharedPreferences("pushkit.switch", Context.MODE_PRIVATE);
    }

    public static void setChannelEnabled(Context context, int channelId, boolean enabled) {
        // apply() writes to disk in the background, so a read straight after in the same process
        // already sees the new value.
        switches(context).edit().putBoolean("channel_" + channelId, enabled).apply();
    }

    public static boolean isChannelEnabled(Context context, int channelId) {
        // A channel that was never set counts as disabled.
        return switches(context).getBoolean("channel_" + channelId, false);
    }

    public static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data gets an empty Bundle, so the getters below never see null.
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (Exception e) {
            getLogger().error("meta-data", e);
            // A failing lookup is logged and treated as if there were no meta-data.
            return new Bundle();
        }
    }

    public static String getMetaData(Context context, String key) {
        Object value = metaData(context).get(key);
        // Any stored type is turned into text; a missing key gives "".
        return value == null ? "" : value.toString();
    }

    public static int getMetaInt(Context context, String key) {
        Object value = metaData(context).get(key);
        // A numeric manifest value arrives as an Integer; any other type, or no value, gives 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static String getPushkitAppId(Context context) {
        return getMetaData(context, "PUSH_KIT_APP_ID");
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, "PUSH_KIT_APP_KEY");
    }

    public static String getXiaomiAppId(Context context) {
        return getMetaData(context, "XIAOMI_APP_ID");
    }

    public static String getXiaomiAppKey(Context context) {
        return getMetaData(context, "XIAOMI_APP_KEY");
    }

    /**
     * Tokens go to the push server only for an app that has its push kit app id.
     */
    public static boolean isUploadEnabled(Context context) {
        return !TextUtils.isEmpty(getPushkitAppId(context));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any failure of the lookup gives 0 instead.
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion(Context context) {
        return Build.DISPLAY;
    }

    public static String getPlatformPath(Context context) {
        return "android";
    }

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }

    public static String getMainProcessName() {
        return AppContextHolder.applicationContext.getPackageName();
    }

    public static boolean isOppoSupported(Context context) {
        // Asks the OPPO/HeyTap push library whether this device supports its push.
        return PushManager.isSupportPush(context);
    }

    /**
     * No vivo push library is in the app.
     */
    public static boolean isVivoSupported(Context context) {
        return false;
    }

    /**
     * 1 when Google Play services are installed, else 0.
     */
    public static int getGmsState(Context context) {
        try {
            // The call throws when the package is missing, and the catch turns that into 0.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setAlarm(Context context, PendingIntent intent, long interval) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires one interval from now on the elapsed-realtime clock, then repeats
        // every interval and wakes the device.
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, android.os.SystemClock.elapsedRealtime() + interval, interval, intent);
    }

    public static void setAlarmForTimeout(Context context, PendingIntent intent, long timeout) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A one-shot alarm on wall-clock time; a later set() with an equal PendingIntent replaces
        // it.
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeout, intent);
    }

    public static void cancelAlarmForTimeout(Context context, PendingIntent intent) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is cancelled by matching PendingIntent, so the caller must pass one equal to
        // the one that was set.
        alarm.cancel(intent);
    }

    public static OkHttpClient createHttpClient() {
        return createClient();
    }

    public static OkHttpClient createClient(Interceptor... interceptors) {
        // Connect and read each time out after 15 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS);
        // Interceptors are added in the order given, so the first one runs first on each request.
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }
}
