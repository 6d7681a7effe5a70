/*
 * Receives Xiaomi push SDK callbacks and keeps the registration id from the latest successful
 * register command. Clicked-notification and pass-through payloads go to PushLog, tagged with
 * CHANNEL_ID. Each command result reports the stored token, while the arrival and register-result
 * callbacks only log.
 */
package com.renvozo.library.pushkit.xiaomi;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import unnamed.PushLog;

/**
 * 小米push接收者
 *
 */

public class XiaoMiMessageReceiver extends PushMessageReceiver {
    /**
     * Tags every token report and message hand-off made by this receiver.
     */
    public static final int CHANNEL_ID = 2;
    /**
     * Set only by a successful register command, so it is null until then, and a failed register
     * keeps the previous value.
     */
    public String mRegId;

    /**
     * 命令结果回调，注册成功时记录 token
     *
     * @param context 上下文
     * @param message 消息
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when the list is missing or empty; for register it
        // holds the new id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
        // Runs after every command, not only register, so the last known id, possibly null, is
        // reported each time.
        PushLog.reportToken(context, mRegId, CHANNEL_ID);
        PushLog.getLogger().info("onCommandResult=" + message.getCommand() + " resultCode=" + message.getResultCode()+ " token=" + mRegId);
    }

    /**
     * 消息到达
     *
     * @param context 上下文
     * @param message 消息
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        String msg = message.getContent();
        PushLog.getLogger().info("onNotificationMessageArrived " + msg);

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String msg = message.getContent();
        PushLog.getLogger().info("onNotificationMessageClicked " + msg);
        // Clicked notifications pass true as the first flag and pass-through messages pass false;
        // the second flag is true in both.
        PushLog.handlePushMessage(context, msg, CHANNEL_ID, true, true);
    }

    /**
     * 透传消息
     *
     * @param context 上下文
     * @param message 消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

        PushLog.getLogger().info("onReceivePassThroughMessage " + message.getContent());
        PushLog.handlePushMessage(context, message.getContent(), CHANNEL_ID, false, true);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        PushLog.getLogger().info("onReceiveRegisterResult-- " + "ResultCode" + message.getResultCode() + " reason " + message.getReason());
    }
}
