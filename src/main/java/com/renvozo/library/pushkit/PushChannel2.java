/*
 * Turns the channel numbered 2 on and off through CacheDirProvider and records its state with
 * PushLog.setChannelEnabled. turnOnPush reports any cached registration id as a token, then sets
 * the account and enables push. turnOffPush acts only while PushLog still records the channel as
 * enabled.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.CacheDirProvider;
import unnamed.PushLog;

/**
 * 小米推送通道
 */
public class PushChannel2 {
    /**
     * 初始化推送通道
     */
    public static void init(Bundle meta) {
        // init only logs the debug flag and stores nothing.
        boolean isDebuggable = meta.getBoolean("debug");
        PushLog.getLogger().info("XiaoMi Push isDebuggable " + isDebuggable);
    }

    /**
     * 开启推送
     */
    public static void turnOnPush(Context context) {
        if (context == null) {
            PushLog.getLogger().warn("turnOn2 Context is null");
            return;
        }
        String regId = CacheDirProvider.getRegId(context);
        PushLog.getLogger().info("XiaoMiPush 3.6.18 On regId = " + regId);

        // An empty id is not reported, but the account is set and push enabled either way.
        if (!TextUtils.isEmpty(regId)) {
            PushLog.reportToken(context, regId, 2);
        }

        // 启用push推送
        CacheDirProvider.setAccount(context, PushLog.getXiaomiAppId(context), PushLog.getXiaomiAppKey(context));
        CacheDirProvider.enablePush(context);
        PushLog.setChannelEnabled(context, 2, true);
    }

    /**
     * 关闭推送
     */
    public static void turnOffPush(Context context) {
        if (context == null) {
            PushLog.getLogger().warn("turnOn2 Context is null");
            return;
        }
        // Skipping when the channel is already recorded as off makes repeated calls no-ops.
        if (PushLog.isChannelEnabled(context, 2)) {
            PushLog.getLogger().info("XiaoMiPush Off");
            CacheDirProvider.disablePush(context);
            PushLog.setChannelEnabled(context, 2, false);
        }
    }

    /**
     * 清除小米通知
     */
    public static void clearNotification(Context context) {
        PushLog.getLogger().info("XiaoMiPush clearNotification");
        CacheDirProvider.clearAllNotifications(context);
    }
}
