package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Stand-in for the Meizu push receiver (not served). It hands what the Meizu service delivers to
 * the callbacks: extra "message" (a pass-through message string), "clicked" or "arrived" (an
 * MzPushMessage), or "register_status" (a RegisterStatus).
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    /**
     * Only four extras are read here, so onRegister, onPushStatus, onUnRegister, the tag, alias
     * and unregister status callbacks and onUpdateNotificationBuilder are never called, whereas
     * the Meizu SDK's receiver reports all of these from its service.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("message")) {
            onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("platform_extra"));
        } else if (intent.hasExtra("clicked")) {
            onNotificationClicked(context, (MzPushMessage) intent.getSerializableExtra("clicked"));
        } else if (intent.hasExtra("arrived")) {
            onNotificationArrived(context, (MzPushMessage) intent.getSerializableExtra("arrived"));
        } else if (intent.hasExtra("register_status")) {
            onRegisterStatus(context, (RegisterStatus) intent.getSerializableExtra("register_status"));
        }
    }

    public void onMessage(Context context, String message, String platformExtra) {
    }

    public void onNotificationArrived(Context context, MzPushMessage message) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    public void onPushStatus(Context context, PushSwitchStatus status) {
    }

    public void onRegister(Context context, String pushId) {
    }

    public void onRegisterStatus(Context context, RegisterStatus status) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus status) {
    }

    public void onUnRegister(Context context, boolean success) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
    }

    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus status) {
    }
}
