/*
 * Registers the app with the heytap PushManager on the main thread and reports the returned id as
 * a token for channel 8. turnOnPush checks isSupportPush, reads OPPO_APP_KEY and OPPO_APP_SECRET,
 * and posts a task that builds the shared callback, registers, and then runs any permission
 * request queued earlier. requestNotificationPermission asks at once when isRegistered is set;
 * otherwise it stores the request in requestPermissionTask for that task to run. All state lives
 * in static fields shared by every caller.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.heytap.mcssdk.PushManager;

import java.util.List;

import unnamed.OppoPushCallback;
import unnamed.PushLog;
import unnamed.PushTag;

/**
 * OPPO 推送接入
 */
public class PushChannel8 {
    public static final int CHANNEL_ID = 8;
    public static final String MLOG_TAG = "OPPO_Log";
    /**
     * Created once by initCallback and reused by every later registration. onRegister reports the
     * id with the context captured when the callback was first created.
     */
    public static OppoPushCallback pushCallback;

    /**
     * Set on the main thread once register returns without a SecurityException;
     * requestNotificationPermission reads it from any thread.
     */
    public static volatile boolean isRegistered = false;
    /**
     * Holds at most one pending permission request, so a second call before registration replaces
     * the first.
     */
    public static Runnable requestPermissionTask;

    /**
     * 初始化推送通道
     */
    public static void init(Bundle meta) {
        boolean isDebuggable = meta.getBoolean("debug");
        PushLog.getLogger().info(MLOG_TAG, "OPPO Push isDebuggable " + isDebuggable);
    }

    /**
     * Returns early when a callback already exists, so the Context given to later calls is
     * ignored.
     */
    public static void initCallback(Context context) {
        if (pushCallback != null) {
            return;
        }
        pushCallback = new OppoPushCallback() {
            @Override
            public void onRegister(int code, String s) {
                PushLog.getLogger().info(MLOG_TAG, "OPPO onRegister code=" + code + " id=" + s);
                // OPPO 获取 push id
                PushLog.reportToken(context, s, CHANNEL_ID);
            }

            @Override
            public void onUnRegister(int code) {
                PushLog.getLogger().info(MLOG_TAG, "OPPO onUnregister " + code);
            }

            // Only onRegister, onUnRegister and onGetNotificationStatus act; the other callbacks
            // are empty, so their results are discarded.
            @Override
            public void onSetPushTime(int code, String s) {
            }

            @Override
            public void onGetPushStatus(int code, int status) {
            }

            @Override
            public void onGetNotificationStatus(int code, int status) {
                PushLog.getLogger().info(MLOG_TAG, "OPPO onGetNotificationStatus code=" + code + " status=" + status);
            }

            @Override
            public void onGetTags(int code, List<PushTag> list) {

            }

            @Override
            public void onGetAliases(int code, List<PushTag> list) {

            }

            @Override
            public void onSetTags(int code, List<PushTag> list) {

            }

            @Override
            public void onUnsetTags(int code, List<PushTag> list) {

            }

            @Override
            public void onSetAliases(int code, List<PushTag> list) {

            }

            @Override
            public void onUnsetAliases(int code, List<PushTag> list) {

            }

            @Override
            public void onSetUserAccounts(int code, List<PushTag> list) {

            }

            @Override
            public void onUnsetUserAccounts(int code, List<PushTag> list) {

            }

            @Override
            public void onGetUserAccounts(int code, List<PushTag> list) {

            }
        };
    }

    /**
     * 关闭推送
     */
    public static void turnOffPush(Context context) {
        if (context == null) {
            PushLog.getLogger().warn(MLOG_TAG, "turnOff8 Context is null");
            return;
        }
        // When push is unsupported, returns without touching the channel state.
        if (!PushManager.isSupportPush(context)) {
            return;
        }
        if (PushLog.isChannelEnabled(context, CHANNEL_ID)) {
            PushLog.getLogger().info(MLOG_TAG, "OPPO Push Off");
            // UN 注册 oppo push
            PushManager.getInstance().unRegister();
            PushLog.setChannelEnabled(context, CHANNEL_ID, false);
        }
    }

    /**
     * 开启推送
     */
    public static void turnOnPush(final Context context) {
        if (context == null) {
            PushLog.getLogger().warn(MLOG_TAG, "turnOn8 Context is null");
            return;
        }
        // 查看当前app是否已经做了配置，是否可以使用oppo推送服务
        boolean isSupportPush = PushManager.isSupportPush(context);
        PushLog.getLogger().info(MLOG_TAG, "OPPO Push On:" + isSupportPush + " " + PushManager.getSDKVersion());
        if (!isSupportPush) {
            return;
        }

        // Metadata is read on the calling thread; only registration itself runs on the main
        // looper.
        final String appKey = PushLog.getMetaData(context, "OPPO_APP_KEY");
        final String appSecret = PushLog.getMetaData(context, "OPPO_APP_SECRET");
        // Because the task is posted, turnOnPush marks the channel enabled and returns before
        // registration has run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 初始化回调接口实例
                initCallback(context);
                try {
                    PushManager.getInstance().register(context, appKey, appSecret, pushCallback);
                    isRegistered = true;
                    //注册成功
                    if (requestPermissionTask != null) {
                        // Runs the request that requestNotificationPermission queued while
                        // unregistered, then clears it so it runs only once.
                        requestPermissionTask.run();
                    }
                    requestPermissionTask = null;
                } catch (SecurityException securityException) {
                    // A SecurityException leaves isRegistered false and keeps any queued request
                    // for a later registration that succeeds.
                    securityException.printStackTrace();
                    PushLog.getLogger().error(MLOG_TAG, "oppo register", securityException);
                }
            }
        });
        PushLog.setChannelEnabled(context, CHANNEL_ID, true);
    }

    /**
     * 请求通知权限；尚未注册时，延迟到注册完成后再请求。
     */
    public static boolean requestNotificationPermission(Context context) {
        if (context == null) {
            PushLog.getLogger().warn(MLOG_TAG, "requestNotificationPermission() Context is null");
            return false;
        }
        // 查看当前app是否已经做了配置，是否可以使用oppo推送服务
        boolean isSupportPush = PushManager.isSupportPush(context);
        PushLog.getLogger().info(MLOG_TAG, "OPPO requestNotificationPermission(): support:" + isSupportPush + ", sdk-version:" + PushManager.getSDKVersion());
        if (!isSupportPush) {
            return false;
        }
        // Returns true in both branches: the request was sent or queued, which does not mean
        // permission was granted.
        if (!isRegistered) {
            PushLog.getLogger().warn(MLOG_TAG, "Had not registered!");
            // Replaces any earlier queued task; it runs inside the next successful registration on
            // the main thread.
            requestPermissionTask = new Runnable() {
                @Override
                public void run() {
                    PushManager.getInstance().requestNotificationPermission();
                }
            };
        } else {
            PushManager.getInstance().requestNotificationPermission();
        }
        return true;
    }
}
