/*
 * Static entry point the host app calls to start the push service, bind identifiers, read stored
 * token data and switch or turn off channels. Most calls write a value to PreferenceStore and then
 * notify PushControl, which does the real work; read calls go straight to PreferenceStore.
 * initContextAndSmallIcon must run first, because it stores the application context in
 * AppContextHolder and initialises PushControl. The overloads in the region at the end take any
 * Context, store its application context in that shared holder, and then delegate, so they can be
 * called from components that run before the app's own setup.
 */
package com.renvozo.pushkit.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import unnamed.AppContextHolder;
import unnamed.PreferenceStore;
import unnamed.PushControl;
import unnamed.PushLog;

/**
 * 对外的API
 *
 */
@SuppressWarnings({"unused", "deprecation"})
public class MeituPush {
    // Minimum gap in milliseconds between two accepted initAsync calls.
    public static final int MIN_CALL_DELAY_TIME = 2000;
    // Taken when the class loads, while initRealTime is taken once by initContextAndSmallIcon;
    // both use the elapsed-realtime clock, which keeps counting during deep sleep and is not
    // affected by changes to the wall clock.
    public static long firstRealTime = SystemClock.elapsedRealtime();
    public static long initRealTime;
    // Wall-clock time of the last accepted initAsync call. It stays 0 until the first call, so the
    // first call always passes the gap check.
    public static long lastCallTime;
    // Drawable id of the notification small icon; 0 means unset, and initContextAndSmallIcon
    // rejects 0.
    public static int smallIcon = 0;
    public static boolean isOpenTest = false;

    /**
     * 绑定的语言，非系统语言
     * 变化时，更新到 PushEngine
     *
     * @param appLang String
     */
    public static void bindAppLang(String appLang) {
        PreferenceStore.getInstance().setBindAppLang(appLang);
        // A language or country change asks PushControl to upload the token again, whereas the
        // identifier binds below cancel pushes instead.
        PushControl.getInstance().notifyNeedUploadToken2();
    }

    /**
     * 用户的国家
     *
     * @param country String
     */
    public static void bindCountry(String country) {
        PreferenceStore.getInstance().setBindCountry(country);
        PushControl.getInstance().notifyNeedUploadToken2();
    }

    /**
     * 绑定别名
     *
     * @param gid String
     */
    public static void bindGID(String gid) {
        PreferenceStore.getInstance().setBindGID(gid);
        PushControl.getInstance().cancelAllPushes();
    }

    /**
     * 绑定：设备ID
     *
     * @param imei String
     */
    public static void bindIMEI(String imei) {
        PreferenceStore.getInstance().setBindIMEI(imei);
        PushControl.getInstance().cancelAllPushes();
    }

    /**
     * 绑定：登录的uid
     *
     * @param uid long
     */
    public static void bindUid(long uid) {
        bindUid(uid, false);
    }

    /**
     * 绑定：登录的uid
     *
     * @param uid    long
     * @param notify boolean
     */
    public static void bindUid(long uid, boolean notify) {
        PreferenceStore.getInstance().setBindUid(uid);
        if (notify) {
            // The notify flag is only ever set to true here, so passing false leaves an earlier
            // true in place.
            PreferenceStore.getInstance().setBindNotify(true);
        }
        PushControl.getInstance().cancelAllPushes();
    }


    /**
     * 清除通知栏信息
     */
    public static void clearNotification() {
        PushControl.getInstance().clearNotifications();
    }

    /**
     * 当前是否是测试环境
     *
     * @return boolean
     */
    public static boolean debuggable() {
        return PreferenceStore.getInstance().isDebug();
    }

    /**
     * 绑定的app内部语言
     *
     * @return String
     */
    public static String getBindAppLang() {
        return PreferenceStore.getInstance().getBindAppLang();
    }

    /**
     * 用户的国家
     *
     * @return String
     */
    public static String getBindCountry() {
        return PreferenceStore.getInstance().getBindCountry();
    }

    /**
     * 返回当前 应用的 CID（终端标识）
     *
     * @return 没有终端标识时，返回空字符串
     */
    public static String getCID() {
        TokenInfo ti = getTokenInfo();
        // Returns an empty string instead of null when no channel is configured or no token is
        // stored for it.
        return ti == null ? "" : ti.deviceToken;
    }

    public static Context getContext() {
        return AppContextHolder.applicationContext;
    }

    public static PushChannel getPushChannel() {
        // The first configured channel counts as the current one; a null or empty array gives
        // null.
        PushChannel[] channels = PreferenceStore.getPushChannels();
        if (channels == null || channels.length < 1)
            return null;

        return channels[0];
    }

    public static TokenInfo getTokenInfo() {
        PushChannel channel = getPushChannel();

        if (channel == null) return null;

        return PreferenceStore.getInstance().getTokenInfo(channel);
    }


    /**
     * 绑定的uid
     *
     * @return long
     */
    public static long getUid() {
        return PreferenceStore.getInstance().getUid();
    }

    /**
     * 解析通知栏消息的 intent.
     * 如果intent带有payload且存在华为通道的终端标识，会上报点击然后返回true
     *
     * @param newIntent activity中从getIntent()中获得的intent
     * @return true--表示intent可以被正常解析成pushInfo。
     */
    public static boolean handleIntent(Intent newIntent) {
        if (newIntent == null) {
            PushLog.getLogger().debug("MeituPush.handleIntent is null.false.");
            return false;
        }

        boolean ret = false;
        Bundle bundle = newIntent.getExtras();
        // Only a bundle with a non-empty payload counts. The click is then reported through the
        // stored token of one fixed manufacturer channel, so the method returns false whenever
        // that channel has no token, even if a payload is present.
        if (bundle != null) {
            String payload = bundle.getString("payload");
            if (TextUtils.isEmpty(payload)) {
                ret = false;
            } else {
                TokenInfo tokenInfo = PreferenceStore.getInstance().getTokenInfo(PushChannel.HUA_WEI);
                if (tokenInfo != null && tokenInfo.pushChannel != null) {
                    PushLog.getLogger().debug("Manu click handleIntent--> " + tokenInfo.pushChannel.name() + " payload=" + payload);
                    // Reports the payload under the channel id of the stored token; ret becomes
                    // true only after this hand-off.
                    PushLog.handlePushMessage(getContext(), payload, tokenInfo.pushChannel.getPushChannelId(), true, true);
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * 初始化接口
     * <p>
     * 注意! 调用此接口之前,请务必调MeituPush.initContextAndSmallIcon方法
     *
     * @param initOptions InitOptions
     * @param sync        同步发送
     */
    public static synchronized void initAsync(InitOptions initOptions,
                                              boolean sync) {
        // The gap must be strictly greater than 2000 ms. For example, calls at 10000 and 11500 are
        // 1500 apart, so the second is dropped; a call at 12001 is accepted. Because the method is
        // synchronized, the check and the update of lastCallTime happen together across threads.
        final long curTime = System.currentTimeMillis();

        // 两次调用间隔不超过 MIN_CALL_DELAY_TIME 毫秒时忽略
        if (curTime - lastCallTime > MIN_CALL_DELAY_TIME) {
            lastCallTime = curTime;
            // Options passed to a dropped call are discarded, not queued.
            PushControl.getInstance().sendInitMessage(initOptions, sync);
        }
    }

    /**
     * 初始化 context
     *
     * @param applicationContext
     */
    public static void initContextAndSmallIcon(Context applicationContext, int drawableId) {
        // Only the Application object itself is accepted, because the value is stored for the
        // whole process.
        if (!(applicationContext instanceof Application)) {
            throw new AndroidRuntimeException("applicationContext must be a Application!");
        }

        if (drawableId == 0) {
            throw new AndroidRuntimeException("drawableId=0 is invalid.");
        }

        // Kept from the first call; later calls do not reset it.
        if (initRealTime == 0)
            initRealTime = SystemClock.elapsedRealtime();

        MeituPush.smallIcon = drawableId;
        AppContextHolder.applicationContext = applicationContext;

        // PushControl is initialised last, after the shared context and icon are in place.
        PushControl.init(applicationContext);
    }

    /**
     * 合并模式，-1/0/1
     *
     * @return int
     */
    public static int isCombine() {
        // The receiver drops every broadcast while this is -1, and treats 1 and 0 differently when
        // a token arrives.
        return PreferenceStore.getInstance().getCombine();
    }

    public static boolean isShowNewNotification() {
        // Only a stored value of exactly 1 counts as enabled.
        return PreferenceStore.getInstance().getShowNewNotification() == 1;
    }

    /**
     * @param channel PushChannel
     */
    public static void releaseLazyInit4TurnOn(PushChannel channel) {
        // A null channel is ignored without logging.
        if (channel == null) {
            return;
        }

        PushControl.getInstance().sendChannelChange(channel);
    }

    /**
     * @param pushInfo    PushInfo
     * @param pushChannel PushChannel
     */
    public static void requestMsgClick(PushInfo pushInfo, PushChannel pushChannel) {
        if (pushInfo != null && pushChannel != null) {
            PushControl.getInstance().notifyMessageClicked(pushInfo, pushChannel);
        } else {
            // The message names only one argument, so when both are null it says pushInfo.
            PushLog.getLogger().error("reqMsgClicked return."
                    + ((pushInfo == null) ? "pushInfo" : "pushChannel")
                    + " is null.");
        }
    }

    /**
     * 请求打开通知栏权限
     *
     * @param activityOrApplication Context
     */
    public static boolean requestNotificationPermission(Context activityOrApplication) {
        if (activityOrApplication != null) {
            // Refreshes the shared context, then returns whatever PushControl reports about
            // channel readiness.
            AppContextHolder.applicationContext = activityOrApplication.getApplicationContext();
            return PushControl.getInstance().isChannelReady();

        }
        return false;
    }

    /**
     * 单只通知和合并通知
     *
     * @param isShow boolean
     */
    public static void showNewNotification(boolean isShow) {
        PushControl.setCombineEnabled(isShow);
    }

    /**
     * 切换推送通道
     *
     * @param pushChannels PushChannel[]
     */
    public static void switchPushChannel(PushChannel[] pushChannels) {
        PushControl.getInstance().switchChannels(pushChannels);
    }

    /**
     * 将所有的认识的通道，都关闭
     */
    public static void turnOffPush() {
        // An empty array, not null, sends this call to the all-channels case below.
        turnOffPush(new PushChannel[0]);
    }

    /**
     * 关闭指定通道的推送,不指定表示关闭所有认识的通道
     *
     * @param channels PushChannel[]
     */
    public static void turnOffPush(PushChannel[] channels) {
        // A null or empty array means every stored channel. If no channels are stored either,
        // nothing is turned off.
        if (channels == null || channels.length == 0) {
            channels = PreferenceStore.getPushChannels();
        }

        if (channels != null) {
            PushControl.getInstance().turnOffPush(channels);
        }
    }

    /**
     * 开启手机中渠道的推送
     */
    public static void turnOnPush() {
        PushChannel[] channels = PreferenceStore.getPushChannels();
        if (channels != null) PushControl.getInstance().registerChannels(channels);
    }

    /**
     * 解绑定别名
     */
    public static void unbindGID() {
        // Unbinding resets token state, while binding cancels pushes. unbindUid stores 0 as "no
        // uid", which matches the receiver's uid != 0 check.
        PreferenceStore.getInstance().setBindGID(null);
        PushControl.getInstance().resetTokenState();
    }

    /**
     * 解绑定：设备ID
     */
    public static void unbindIMEI() {
        PreferenceStore.getInstance().setBindIMEI(null);
        PushControl.getInstance().resetTokenState();
    }

    /**
     * 删除绑定的uid
     */
    public static void unbindUid() {
        PreferenceStore.getInstance().setBindUid(0);
        PushControl.getInstance().resetTokenState();
    }


    // region 非必须调用的接口

    /**
     * 绑定app内部语言
     *
     * @param context Context
     * @param appLang String
     */
    public static void bindAppLang(Context context, String appLang) {
        // Each overload in this region replaces the shared context with
        // context.getApplicationContext() and then calls the version without a context. A null
        // context throws before anything is stored.
        AppContextHolder.applicationContext = context.getApplicationContext();
        bindAppLang(appLang);
    }

    /**
     * 用户的国家
     *
     * @param context Context
     * @param country String
     */
    public static void bindCountry(Context context, String country) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        bindCountry(country);
    }

    /**
     * @param context Context
     * @param gid     String
     */
    public static void bindGID(Context context, String gid) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        bindGID(gid);
    }

    public static void bindIMEI(Context context, String imei) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        bindIMEI(imei);
    }

    /**
     * 绑定：登录的用户ID
     *
     * @param context Context
     * @param uid     long
     */
    public static void bindUid(Context context, long uid) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        bindUid(uid);
    }

    /**
     * 清除通知栏信息
     *
     * @param context Context
     */
    public static void clearNotification(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        clearNotification();
    }

    /**
     * 是否debug包
     *
     * @param context Context
     * @return boolean
     */
    public static boolean debuggable(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        return debuggable();
    }

    public static String getBindAppLang(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        return getBindAppLang();
    }

    /**
     * 用户的国家
     *
     * @param context Context
     * @return String
     */
    public static String getBindCountry(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        return getBindCountry();
    }

    /**
     * @param context Context
     * @return String
     */
    public static String getCID(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        return getCID();
    }

    public static PushChannel getPushChannel(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        return getPushChannel();
    }

    /**
     * @param context Context
     * @return TokenInfo
     */
    public static TokenInfo getTokenInfo(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        return getTokenInfo();
    }

    /**
     * @param context Context
     * @return long
     */
    public static long getUid(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        return getUid();
    }

    /**
     * 合并模式，-1/0/1
     *
     * @param context Context
     * @return int
     */
    public static int isCombine(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        return isCombine();
    }

    /**
     * @param context Context
     * @return boolean
     */
    public static boolean isShowNewNotification(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        return isShowNewNotification();
    }

    /**
     * @param context Context
     */
    public static void requestMsgClick(Context context, PushInfo pushInfo, PushChannel pushChannel) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        requestMsgClick(pushInfo, pushChannel);
    }

    /**
     * @param context      Context
     * @param showNewStyle boolean
     */
    public static void showNewNotification(Context context, boolean showNewStyle) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        showNewNotification(showNewStyle);
    }

    public static void switchPushChannel(Context context, PushChannel[] pushChannels) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        switchPushChannel(pushChannels);
    }

    /**
     * 开启手机中渠道的推送
     *
     * @param context Context
     */
    public static void turnOnPush(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        turnOnPush();
    }

    public static void unbindGID(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        unbindGID();
    }

    public static void unbindIMEI(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        unbindIMEI();
    }

    /**
     * @param context Context
     */
    public static void unbindUid(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        unbindUid();
    }

    /**
     * @param context Context
     * @param uid     long
     * @param notify  boolean
     */
    public static void bindUid(Context context, long uid, boolean notify) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        bindUid(uid, notify);
    }

    /**
     * 关闭指定通道的推送,不指定表示关闭所有认识的通道
     *
     * @param context  Context
     * @param channels PushChannel[]
     */
    public static void turnOffPush(Context context, PushChannel[] channels) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        turnOffPush(channels);
    }

    public static void turnOffPush(Context context) {
        AppContextHolder.applicationContext = context.getApplicationContext();
        turnOffPush();
    }

    /**
     * @param context     Context
     * @param initOptions InitOptions
     * @param sync        boolean
     * @see #initAsync(InitOptions, boolean)
     */
    public static synchronized void initAsync(Context context, InitOptions initOptions, boolean sync) {
        // The inner initAsync is also synchronized on the class; Java monitors are reentrant, so
        // this thread can take the lock again. The context is stored even when the throttle drops
        // the call.
        AppContextHolder.applicationContext = context.getApplicationContext();
        initAsync(initOptions, sync);
    }

    public static boolean handleIntent(Context appContext, Intent newIntent) {
        AppContextHolder.applicationContext = appContext.getApplicationContext();
        return handleIntent(newIntent);
    }

    // endregion
}
