/*
 * Runs the wake-up loop: starting the service calls wakeUpMTPush. When channel 5 is enabled, that
 * arms a two-minute alarm broadcasting to WakeupReceiver, which starts this service again, and
 * asks the manager to check its connection. When the channel is disabled nothing is re-armed, the
 * service stops itself and the loop ends.
 */
package com.renvozo.pushkit.mtpush;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

import unnamed.PushLog;

/**
 * 通过代码实现保活的第一步
 */
public class WakeupService extends Service {

    /**
     * 2 * 60 * 1000 = 120000 ms between wake-ups.
     */
    private static final long WAKEUP_INTERVAL = 2 * 60 * 1000L;

    /**
     * The pending intent is created once and reused for later alarms; it stays null if creation
     * failed, so the next call retries.
     */
    public static PendingIntent wakeupIntent;

    /**
     * 设置定时唤醒广播
     */
    public static void scheduleAlarm(Context context, long interval) {
        if (wakeupIntent == null) {
            Intent wakeUpIntent = new Intent(context.getPackageName() + ".mkeepalive.action.WAKE_UP");
            // An explicit class and package limit delivery to this app's WakeupReceiver.
            wakeUpIntent.setClassName(context, WakeupReceiver.class.getName());
            wakeUpIntent.setPackage(context.getPackageName());
            try {
                wakeupIntent = PendingIntent.getBroadcast(context, 0, wakeUpIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } catch (Throwable t) {
                PushLog.getLogger().error("registerXmlAlarm error." + t.toString());
            }
        }
        if (wakeupIntent != null) {
            PushLog.setAlarm(context, wakeupIntent, interval);
        }
    }

    public static void startWakeupService(Context context, String channel) {
        Intent wakeupIntent = new Intent(context, WakeupService.class);
        try {
            // If the platform refuses the start, the wake-up logic runs inline so the alarm still
            // gets re-armed.
            context.startService(wakeupIntent);
        } catch (Throwable e) {
            PushLog.getLogger().error("start WakeupService error. call goMTPush directly! " + e.getClass().getSimpleName() + " " + e.getMessage());
            WakeupService.wakeUpMTPush(context, channel);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MTPushManager.getInstance().initContext(getApplicationContext());
        PushLog.initPushSdk(getApplicationContext());
        android.util.Log.d("MLog", "W...Service onCreate()");
    }

    @Override
    public void onDestroy() {
        PushLog.getLogger().info("onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean isTurnOn = wakeUpMTPush(this, "mtpush.service_" + startId);
        if (!isTurnOn) {
            stopSelf();
        }
        // The service stays sticky only while the channel is enabled.
        return isTurnOn ? Service.START_STICKY : Service.START_NOT_STICKY;
    }

    public static boolean wakeUpMTPush(Context context, String channel) {
        // This channel check is the single gate: when it is false, neither the alarm nor the
        // connection check runs.
        boolean isTurnOn = PushLog.isChannelEnabled(context, 5);
        PushLog.getLogger().info(channel + " goMTPush isTurnOn=" + isTurnOn);
        if (isTurnOn) {
            scheduleAlarm(context, WAKEUP_INTERVAL);
            MTPushManager.getInstance().initContext(context);
            MTPushManager.getInstance().notifyCheckConnect(false);
        }
        return isTurnOn;
    }
}
