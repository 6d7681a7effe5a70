/*
 * Forwards turning push on and off to MTPushManager, passing along the debug flag saved by init.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;

import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

import unnamed.PushLog;

/**
 * MTPush 推送通道
 */
public class PushChannel5 {
    /**
     * Read by turnOnPush; it stays false unless init runs first.
     */
    public static boolean isDebug;

    /**
     * 初始化推送通道
     */
    public static void init(Bundle meta) {
        isDebug = meta.getBoolean("debug");
        PushLog.getLogger().info("MTPush isDebuggable " + isDebug);
    }

    /**
     * 开启推送
     */
    public static void turnOnPush(Context context) {
        if (context == null) {
            PushLog.getLogger().warn("turnOn5 Context is null");
            return;
        }
        // No channel state is recorded with PushLog here.
        MTPushManager.getInstance().notifyTurnOnPush(context, isDebug);
    }

    /**
     * 关闭推送
     */
    public static void turnOffPush(Context context) {
        if (context == null) {
            PushLog.getLogger().warn("turnOff5 Context is null");
            return;
        }
        MTPushManager.getInstance().notifyTurnOffPush(context);
    }
}
