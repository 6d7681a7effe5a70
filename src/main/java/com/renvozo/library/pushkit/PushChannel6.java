/*
 * Starts and stops the channel numbered 6 through HMSAgent. turnOnPush initializes HMSAgent with
 * the Application context, then issues a connect call and three more calls whose callbacks only
 * log their result codes. It records the channel as enabled without waiting for any of them.
 * turnOffPush destroys HMSAgent only while PushLog records the channel as enabled. getInstance
 * hands out a lazily created singleton.
 */
package com.renvozo.library.pushkit;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.api.HuaweiApiClient;

import unnamed.ConnectCallback;
import unnamed.NotifyMsgCallback;
import unnamed.NormalMsgCallback;
import unnamed.PushLog;
import unnamed.TokenCallback;

/**
 * Huawei 推送通道
 */
public class PushChannel6 {
    public HuaweiApiClient huaweiApiClient;

    public static volatile PushChannel6 instance;

    /**
     * Double-checked locking: the volatile instance field keeps the outer check from seeing a
     * partly built object.
     */
    public static PushChannel6 getInstance() {
        if (instance == null) {
            synchronized (PushChannel6.class) {
                if (instance == null) {
                    instance = new PushChannel6();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化推送通道
     */
    public static void init(Bundle meta) {
        boolean isDebuggable = meta.getBoolean("debug");
        PushLog.getLogger().info("HMS isDebuggable " + isDebuggable);
    }

    /**
     * 开启推送
     */
    public static void turnOnPush(Context context) {
        if (context == null) {
            PushLog.getLogger().warn("turnOn6 Context is null");
            return;
        }
        PushLog.getLogger().info("HMS turnOn");
        // The cast needs getApplicationContext to return an Application; any other type throws
        // ClassCastException.
        HMSAgent.init((Application) context.getApplicationContext());
        //Connect 连接华为推送服务
        HMSAgent.connect(null, new ConnectCallback() {
            @Override
            public void onConnect(int rst) {
                PushLog.getLogger().info("HMS connect() end:" + rst);
            }
        });
        // 异步获取token
        HMSAgent.b.a(new TokenCallback() {
            @Override
            public void onResult(int rst) {
                PushLog.getLogger().info("HMS getToken() end:" + rst);
            }
        });
        //开启接收普通消息开关
        HMSAgent.b.a(true, new NormalMsgCallback() {
            @Override
            public void onResult(int rst) {
                PushLog.getLogger().info("HMS enableReceiveNormalMsg() end:" + rst);
            }
        });
        //开启接收通知栏消息开关
        HMSAgent.b.a(true, new NotifyMsgCallback() {
            @Override
            public void onResult(int rst) {
                PushLog.getLogger().info("HMS enableReceiveNotifyMsg() end:" + rst);
            }
        });
        // Set right after the calls are issued, so it does not reflect whether the connection or
        // the token request succeeded.
        PushLog.setChannelEnabled(context, 6, true);
    }

    /**
     * 关闭推送
     */
    public static void turnOffPush(Context context) {
        if (context == null) {
            PushLog.getLogger().warn("turnOff6 Context is null");
            return;
        }
        // Skipped when the channel is not recorded as enabled, so HMSAgent.destroy runs at most
        // once per enable.
        if (PushLog.isChannelEnabled(context, 6)) {
            PushLog.getLogger().info("HMS turnOff");
            HMSAgent.destroy();
            PushLog.setChannelEnabled(context, 6, false);
        }
    }
}
