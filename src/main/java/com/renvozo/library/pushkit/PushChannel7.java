/*
 * Registers and unregisters the channel numbered 7 with the com.meizu.cloud.pushsdk PushManager,
 * using MEIZU_APP_ID and MEIZU_APP_KEY read through PushLog, and records the state with
 * PushLog.setChannelEnabled.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.PushManager;

import unnamed.PushLog;

/**
 * MeiZu 推送通道
 */
public class PushChannel7 {
    /**
     * 初始化推送通道
     */
    public static void init(Bundle meta) {
        boolean isDebuggable = meta.getBoolean("debug");
        PushLog.getLogger().info("MeiZu Push isDebuggable " + isDebuggable);
    }

    /**
     * 开启推送
     */
    public static void turnOnPush(Context context) {
        if (context == null) {
            PushLog.getLogger().warn("turnOn7 Context is null");
            return;
        }
        int appId = PushLog.getMetaInt(context, "MEIZU_APP_ID");
        String appKey = PushLog.getMetaData(context, "MEIZU_APP_KEY");
        // 注册证书appid, appkey
        String token = PushManager.getPushId(context);
        PushLog.getLogger().info("MeiZuPush turnOn, " + (TextUtils.isEmpty(token) ? "no token" : ("token=" + token)));
        // appId is read as an int but passed as a decimal string, so 12345 becomes "12345".
        PushManager.register(context, Integer.toString(appId), appKey);
        if (!TextUtils.isEmpty(token)) {
            PushLog.reportToken(context, token, 7);
        }
        PushLog.setChannelEnabled(context, 7, true);
    }

    /**
     * 关闭推送
     */
    public static void turnOffPush(Context context) {
        if (context == null) {
            PushLog.getLogger().warn("turnOn7 Context is null");
            return;
        }
        // Unregisters with the same metadata credentials used for registration, and only while the
        // channel is recorded as enabled.
        if (PushLog.isChannelEnabled(context, 7)) {
            PushLog.getLogger().info("MeiZuPush Off");
            int appId = PushLog.getMetaInt(context, "MEIZU_APP_ID");
            String appKey = PushLog.getMetaData(context, "MEIZU_APP_KEY");
            // 注销证书appid, appkey
            PushManager.unRegister(context, Integer.toString(appId), appKey);
            PushLog.setChannelEnabled(context, 7, false);
        }
    }

    /**
     * 清除消息
     */
    public static void clearNotification(Context context) {
        //清除消息
        PushLog.getLogger().info("MeiZuPush clearNotification");
        PushManager.clearNotification(context);
    }
}
