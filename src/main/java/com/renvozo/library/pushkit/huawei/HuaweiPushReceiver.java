/*
 * Receives Huawei HMS push callbacks and forwards them to PushLog under channel 6. Opened or
 * button-clicked notifications have their payload pulled from the pushMsg JSON and are dispatched
 * with the first flag true. Pass-through messages are decoded as UTF-8 and dispatched with it
 * false. New tokens are reported, and connection-state changes are only logged.
 */
package com.renvozo.library.pushkit.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PushLog;

public class HuaweiPushReceiver extends PushReceiver {
    public static final int CHANNEL_ID = 6;

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        PushLog.getLogger().info("HMS onEvent " + event.name() + "  extras " + extras);
        // Only notification-open and button-click events are handled here, but every event still
        // reaches the superclass at the end.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)
                || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            // The default of 0 stands for an absent extra, so no cancel is attempted then.
            if (0 != notifyId) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
            }
            String content = extras.getString("pushMsg", "");
            String payload = "";
            // pushMsg must be a JSON array whose first object holds a payload string, so
            // [{"payload":"x"}] yields x. An empty array, non-array text or a missing key throws
            // JSONException and leaves payload empty.
            try {
                JSONArray jsonArray = new JSONArray(content);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                payload = jsonObject.getString("payload");
            } catch (JSONException e) {
                PushLog.getLogger().error("HMS onEvent" + CHANNEL_ID, e);
            }
            // An empty payload, whether from a failed parse or a blank value, is not dispatched.
            if (!TextUtils.isEmpty(payload)) {
                PushLog.handlePushMessage(context, payload, CHANNEL_ID, true, true);
            }
        }
        super.onEvent(context, event, extras);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] pushMsg, Bundle bundle) {
        String content = null;
        // A null byte array makes the constructor throw, and the catch leaves content null so the
        // method returns early.
        try {
            content = new String(pushMsg, "UTF-8");
        } catch (Exception e) {
            PushLog.getLogger().error("HMS onPushMsg" + CHANNEL_ID, e);
        }
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        PushLog.getLogger().info("HMS onPushMsg" + CHANNEL_ID + " " + content);
        PushLog.handlePushMessage(context, content, CHANNEL_ID, false, true);
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String state = pushState ? "Connected" : "Disconnected";
            PushLog.getLogger().info("HMS onPushState " + state);
        } catch (Exception e) {
            PushLog.getLogger().error("HMS onPushState " + CHANNEL_ID, e);
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String content = "HMS onToken() token=" + token;
        PushLog.getLogger().info(content);
        // The token is reported as given, with no emptiness check.
        PushLog.reportToken(context, token, CHANNEL_ID);
    }
}
