/*
 * Shows light-push notifications and wakes other apps' activities with cached pushes, with the
 * work routed through a shared Handler. Callers post Handler messages with what codes 11, 12 and
 * 16, carrying a push pair, a raw payload or the foreground flag. Pending pushes live in a
 * LinkedList and are mirrored in PreferenceStore. sendCachedPushes drains the list only while
 * PushControl.initialized, which setAppForeground writes as the foreground flag, is false. A
 * completed drain and clearAllPushes both empty the in-memory and the stored copies.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.pushkit.InnerReceiver;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轻推送
 */
public class LightPushManager {
    public static String CHANNEL_ID = "LightPusher";
    public Handler handler;
    /**
     * Pushes waiting to be delivered, oldest first; cachePush drops the head when it holds exactly
     * five, while restoreCachedPushes may swap in whatever list was persisted.
     */
    public List<Pair<PushInfo, PushChannel>> pendingPushes = new LinkedList<>();
    public PushListener listener;

    public LightPushManager(Handler handler, PushListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * On Android 8.0 and later a notification must name an existing channel. This creates the
     * shared LightPusher channel only when the manager reports none under that id, and binds the
     * builder to it; older versions skip both steps.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final void ensureNotificationChannel(NotificationManager notificationManager, Notification.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Other", NotificationManager.IMPORTANCE_DEFAULT));
                PushLog.getLogger().debug("createNotificationChannel:" + CHANNEL_ID);
            }
            builder.setChannelId(CHANNEL_ID);
        }
    }

    /**
     * Validates the payload and rejects duplicates, then posts a notification whose tap is
     * delivered as a broadcast to InnerReceiver instead of opening the target directly. Each early
     * return logs and posts nothing.
     */
    public void showLightPush(String payloadStr, int pushChannelId) {

        if (!PushChannel.isValid(pushChannelId) || TextUtils.isEmpty(payloadStr)) {
            PushLog.getLogger().error("showLightPush return. channelId=" + pushChannelId + " payload=" + payloadStr);
            return;
        }

        PushInfo pushInfo = PushRequests.parsePushInfo(payloadStr);
        if (null == pushInfo) {
            PushLog.getLogger().error("showLightPush return. channelId=" + pushChannelId + " payload=" + payloadStr);
            return;
        }

        // checkAlias gates on the push id, and a false result is treated as an already-seen push
        // and dropped.
        if (!PushControl.getInstance().checkAlias(pushInfo.id)) {
            PushLog.getLogger().debug("showLightPush return. duplicate:" + pushInfo.id);
            return;
        }

        Uri dataUri = Uri.parse(pushInfo.scheme);
        Intent scheme = new Intent(Intent.ACTION_VIEW);
        scheme.setPackage(pushInfo.pkg);
        scheme.setData(dataUri);
        Pair<String, String> activity = DeviceInfoUtils.resolveActivityInfo(MeituPush.getContext(), scheme);
        //检查下本地是否存在这个activity，如果没有就放弃这次消息
        if (null == activity) {
            PushLog.getLogger().error("ligth push return. can't find " + pushInfo.scheme + " from " + pushInfo.pkg);
            return;
        }

        NotificationManager manager = (NotificationManager) MeituPush.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Bitmap bitmap = DeviceInfoUtils.getAppIcon(MeituPush.getContext(), MeituPush.getContext().getPackageName());

        // The broadcast carries the resolved package and activity plus the channel id, parsed
        // PushInfo and raw payload, so the receiver can open the target without resolving it
        // again.
        Intent intent = new Intent(MeituPush.getContext(), InnerReceiver.class);
        intent.setPackage(MeituPush.getContext().getPackageName());
        intent.setAction("action.receive.light.push");
        intent.setData(dataUri);
        intent.putExtra("pkg", activity.first);
        intent.putExtra("activity", activity.second);
        intent.putExtra("channelId", pushChannelId);
        intent.putExtra("pushInfo", pushInfo);
        intent.putExtra("payload", payloadStr);
        // The notification id doubles as the request code so each notification keeps its own
        // PendingIntent and extras.
        int notifyId = (int) System.currentTimeMillis();
        // FLAG_IMMUTABLE is added only from API 23, the level that introduced it.
        // FLAG_UPDATE_CURRENT refreshes the extras if a PendingIntent with the same request code
        // already exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MeituPush.getContext(), notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

        Notification.Builder builder = new Notification.Builder(MeituPush.getContext())
                .setLargeIcon(bitmap)
                .setContentTitle(pushInfo.title)
                .setContentText(pushInfo.desc)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        ensureNotificationChannel(manager, builder);

        // The small icon is resolved once by resource name and cached in MeituPush.smallIcon; when
        // it stays 0 the error is only logged and notify is still called.
        if (MeituPush.smallIcon == 0) {
            MeituPush.smallIcon = DeviceInfoUtils.getResourceId(MeituPush.getContext(), "stat_sys_third_app_notify", "drawable");
        }
        if (MeituPush.smallIcon != 0) {
            builder.setSmallIcon(MeituPush.smallIcon);
        } else {
            PushLog.getLogger().error("smallIcon=0, show notification failed.");
        }

        Notification notification;
        // Notification.Builder.build() exists from API 16; earlier versions only offer
        // getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            //noinspection deprecation
            notification = builder.getNotification();
        }
        if (DeviceInfoUtils.isFlyme()) {
            DeviceInfoUtils.setFlymeNotificationIcon(notification, null);
        }
        manager.notify(notifyId, notification);
        PushLog.getLogger().debug("showLightPush.notify=" + pushInfo.id);
    }

    /*逐个拉起缓存的轻推送对应的 Activity，处理后清空缓存*/
    public boolean sendCachedPushes() {
        // PushControl.initialized is the foreground flag written by setAppForeground. While the
        // app is in front nothing is sent and false is returned, so addAndSendPush persists the
        // queue instead.
        if (PushControl.initialized) {
            PushLog.getLogger().error("sendLightPush return. isAppForeground=true");
            return false;
        }

        if (pendingPushes.size() == 0) {
            PushLog.getLogger().error("sendLightPush return. cache is empty");
            return false;
        }

        // Iterates over a copy, so the loop does not depend on the field, which is cleared
        // afterwards.
        List<Pair<PushInfo, PushChannel>> pushInfoList = new LinkedList<>(pendingPushes);
        for (Pair<PushInfo, PushChannel> pushInfoPair : pushInfoList) {
            PushInfo pushInfo = pushInfoPair.first;
            PushChannel channel = pushInfoPair.second;

            // A push is skipped when its package has no light-push receiver activity or cannot
            // view the push scheme; skipped pushes are still discarded with the rest at the end.
            Pair<String, String> activity = DeviceInfoUtils.resolveLightPushReceiver(MeituPush.getContext(), pushInfo.pkg);
            if (activity == null) {
                PushLog.getLogger().debug("can't find light push activity for " + pushInfo.pkg);
                continue;
            }

            if (DeviceInfoUtils.resolveViewUri(MeituPush.getContext(), pushInfo.pkg, pushInfo.scheme) == null) {
                PushLog.getLogger().debug("can't find scheme[" + pushInfo.scheme + "] for " + pushInfo.pkg);
                continue;
            }

            Intent intent = new Intent("action.send.light.push");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(pushInfo.pkg);
            intent.setClassName(activity.first, activity.second);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("channelId", channel.getPushChannelId());
            intent.putExtra("payload", pushInfo.payload);

            try {
                MeituPush.getContext().startActivity(intent);
                PushLog.getLogger().debug("sendLightPush=" + pushInfo.id);
            } catch (Throwable t) {
                PushLog.getLogger().error("sendLightPush exception, break all lightPush task", t);
                // The first launch failure stops the loop and reports state 2 to the listener; the
                // remaining pushes are not retried.
                listener.onStateChanged(2);
                break;
            }
        }

        // Reached after a full pass or a break, so pushes that were skipped or never tried are
        // cleared along with the delivered ones, in storage and in memory, and true is returned.
        PushLog.getLogger().debug("clear light push size=" + pushInfoList.size());
        PreferenceStore.getInstance().clearLightPush();
        pendingPushes.clear();
        return true;
    }

    public final void cachePush(Pair<PushInfo, PushChannel> cacheInfo) {
        if (cacheInfo == null) {
            return;
        }
        // With five queued, adding a sixth removes the oldest and leaves five. Null pairs are
        // ignored.
        if (pendingPushes.size() == 5) {
            pendingPushes.remove(0);
        }
        pendingPushes.add(cacheInfo);
    }

    /**
     * 通过 handler 发送唤醒其他 App 的轻推送消息
     */
    public void notifySendLightPush(PushInfo pushInfo, PushChannel pushChannel) {
        // Category 2 in PreferenceStore forbids waking other apps, and a missing device token also
        // blocks sending. Only the pair is posted here, as message 11; nothing is cached yet.
        if (PreferenceStore.getInstance().isForbidden(2)) {
            PushLog.getLogger().error("notifySendLightPush return, forbid wake app and light.push");
            return;
        }

        if (MeituPush.getTokenInfo() == null) {
            PushLog.getLogger().error("notifySendLightPush return, deviceToken is null");
            return;
        }

        Pair<PushInfo, PushChannel> item = new Pair<>(pushInfo, pushChannel);

        Message msg = Message.obtain();
        msg.what = 11;
        msg.obj = item;

        handler.sendMessage(msg);
    }

    /**
     * The in-memory list is replaced only when stored JSON exists, so an empty store keeps the
     * current list. A send attempt follows, which may clear both copies.
     */
    public void restoreCachedPushes() {
        List<Pair<PushInfo, PushChannel>> pushInfoList = parseCachedPushes(PreferenceStore.getInstance().getLightPushCache());
        if (pushInfoList != null) {
            pendingPushes = pushInfoList;
        }

        PushLog.getLogger().debug("MSG_BRING_BACK_2_LIFE getLightPushCacheList.size=" + pendingPushes.size());
        sendCachedPushes();
    }

    /**
     * Returns null for an empty or null string. Otherwise it returns a list built from a JSON
     * array of objects with payload and channelId fields.
     */
    public List<Pair<PushInfo, PushChannel>> parseCachedPushes(String cache) {
        List<Pair<PushInfo, PushChannel>> pushInfoList = null;
        if (!TextUtils.isEmpty(cache)) {
            pushInfoList = new LinkedList<>();
            try {
                JSONArray jsonArray = new JSONArray(cache);
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String payload = jsonObject.optString("payload");
                    // optInt yields 0 when channelId is absent, and entries whose payload does not
                    // parse are skipped.
                    int channelId = jsonObject.optInt("channelId");

                    PushInfo pushInfo = PushRequests.parsePushInfo(payload);
                    if (pushInfo == null) {
                        continue;
                    }
                    PushChannel pushChannel = PushChannel.getPushChannel(channelId);
                    pushInfoList.add(new Pair<>(pushInfo, pushChannel));
                }
            } catch (Exception e) {
                PushLog.getLogger().error("get light push cache", e);
            }
        }
        return pushInfoList;
    }

    /**
     * Going to the foreground cancels a pending message 17 and clears the stored cache, leaving
     * the in-memory list untouched; going to the background tries to deliver the queue.
     */
    public void handleAppForeground(boolean foreground) {
        if (foreground) {
            if (handler.hasMessages(17)) {
                handler.removeMessages(17);
                PreferenceStore.getInstance().clearLightPush();
                PushLog.getLogger().debug("remove MSG_BRING_BACK_2_LIFE and clearLightPush...");
            }
        } else {
            sendCachedPushes();
        }
    }

    /**
     * Posts message 12 with the raw payload as obj and the channel id in arg1. Nothing is posted
     * without a device token.
     */
    public void notifyShowLightPush(String payloadStr, int pushChannelId) {
        if (MeituPush.getTokenInfo() == null) {
            PushLog.getLogger().error("notifyShowLightPush deviceToken is null");
            return;
        }

        Message msg = Message.obtain();
        msg.what = 12;
        msg.obj = payloadStr;
        msg.arg1 = pushChannelId;

        handler.sendMessage(msg);
    }

    public void clearAllPushes() {

        if (pendingPushes != null) {
            pendingPushes.clear();
        }

        PreferenceStore.getInstance().clearLightPush();

        PushLog.getLogger().debug("lightPusher clear all.");
    }

    /**
     * The flag is set before posting, so repeated calls with the same value post message 16 only
     * once per change.
     */
    public void setAppForeground(final boolean foreground) {
        if (PushControl.initialized == foreground) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 16;
        PushControl.initialized = foreground;
        msg.obj = Boolean.valueOf(foreground);
        handler.sendMessage(msg);
    }

    /**
     * If sendCachedPushes declines because the app is in the foreground or the queue is empty, the
     * whole pending list is saved to PreferenceStore so it survives until a later restore.
     */
    public void addAndSendPush(Pair<PushInfo, PushChannel> pair) {
        cachePush(pair);
        if (!sendCachedPushes()) {
            PreferenceStore.getInstance().saveLightPushCache(pendingPushes);
        }
    }
}
