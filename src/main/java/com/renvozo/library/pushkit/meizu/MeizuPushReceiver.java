/*
 * Receives Meizu push callbacks and forwards them to PushLog under channel 7. Pass-through
 * messages go out with the first flag false, and clicked notifications send their self-defined
 * content with it true. The push ID carried by a registration status is reported as the token.
 * Arrivals, switch status, registration and unregistration are only logged, and each notification
 * the SDK builds gets its status-bar icon from getSmallIcon.
 */
package com.renvozo.library.pushkit.meizu;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.lang.reflect.Field;

import unnamed.PushLog;

public class MeizuPushReceiver extends MzPushMessageReceiver {
    public static final int CHANNEL_ID = 7;

    // Reads the notification icon set on MeituPush by reflection; 0 when unavailable.
    public static int getSmallIcon() {
        // Any failure is caught, logged, and leaves 0: the class or field is absent, the field is
        // not public, or a null value fails to unbox.
        int icon = 0;
        try {
            Class stubClass = Class.forName("com.renvozo.pushkit.sdk.MeituPush");
            Field field = stubClass.getField("smallIcon");
            // Passing null reads the field as static, and an instance field would throw here and
            // fall through to 0.
            icon = (Integer) field.get(null);
        } catch (Exception e) {
            PushLog.getLogger().error(e);
        }
        return icon;
    }

    @Override
    public void onMessage(Context context, String message, String platformExtra) {
        PushLog.getLogger().info("MeiZu PassThrough payload " + message);
        // The raw message is forwarded as the payload without any parsing.
        PushLog.handlePushMessage(context, message, CHANNEL_ID, false, true);
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        PushLog.getLogger().info("MeiZu onNotificationArrived title=" + mzPushMessage.getTitle() + " " +
                "content=" + mzPushMessage.getContent() + " type=" + mzPushMessage.getPushType());
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        PushLog.getLogger().info("MeiZu onNotificationClicked title=" + mzPushMessage.getTitle() + " " +
                "content=" + mzPushMessage.getContent() + " type=" + mzPushMessage.getPushType());
        // The self-defined content is dispatched unchecked, so an empty or null value still
        // reaches handlePushMessage.
        String payload = mzPushMessage.getSelfDefineContentString();
        PushLog.handlePushMessage(context, payload, CHANNEL_ID, true, true);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        PushLog.getLogger().info("MeiZuPush onPushStatus  message " + pushSwitchStatus.message +
                "  code " + pushSwitchStatus.getCode());
    }

    @Override
    public void onRegister(Context context, String pushId) {
        PushLog.getLogger().info("MeiZu onRegister pushId=" + pushId);
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // The push ID from this status object, not the one given to onRegister, is what gets
        // reported as the token.
        String token = registerStatus.getPushId();
        PushLog.getLogger().info("MeiZuPush onRegisterStatus message " + registerStatus.message +
                " code " + registerStatus.code + " token " + token
                + " expireTime " + registerStatus.getExpireTime());
        PushLog.reportToken(context, token, CHANNEL_ID);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onUnRegister(Context context, boolean b) {
        PushLog.getLogger().info("MeiZu onUnregister " + b);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        PushLog.getLogger().info("MeiZuPush onUnregisterStatus : " + unRegisterStatus.code);
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // Runs for each notification the SDK builds, and when the reflective lookup fails the icon
        // set is 0.
        pushNotificationBuilder.setmStatusbarIcon(getSmallIcon());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }
}
