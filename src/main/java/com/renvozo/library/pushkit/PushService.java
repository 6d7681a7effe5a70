/*
 * Extends the heytap PushService so that both processMessage overloads first run the base
 * handling, then initialize the push SDK through PushLog and log the message fields.
 */
package com.renvozo.library.pushkit;

import android.content.Context;

import unnamed.AppMessage;
import unnamed.CommandMessage;
import unnamed.PushLog;

public class PushService extends com.heytap.mcssdk.PushService {
    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        // This command overload passes the application context to initPushSdk, while the
        // app-message overload passes the context as received.
        super.processMessage(context, commandMessage);
        //OPPO 推送回调
        PushLog.initPushSdk(context.getApplicationContext());
        PushLog.getLogger().info("processMsg[cmd] " + commandMessage.getCommand() +
                " type=" + commandMessage.getType() +
                " respCode=" + commandMessage.getResponseCode() +
                " content=" + commandMessage.getContent() +
                " params=" + commandMessage.getParams());
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        //OPPO 推送回调
        String msgContent = appMessage.getContent();
        // The rule value is only logged.
        String ruleId = appMessage.getRule();
        PushLog.initPushSdk(context);
        PushLog.getLogger().info("processMsg[app] " + appMessage.toString() + " content=" + msgContent + " ruel=" + ruleId);
    }
}
