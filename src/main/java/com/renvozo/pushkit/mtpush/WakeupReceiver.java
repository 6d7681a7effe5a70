/*
 * Handles alarm and connectivity broadcasts by starting WakeupService when channel 5 is enabled
 * and the network is up. Connectivity broadcasts act only on a change from offline to online. Any
 * error is caught and logged.
 */
package com.renvozo.pushkit.mtpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

import unnamed.PushLog;

public class WakeupReceiver extends BroadcastReceiver {

    /**
     * This is kept apart from InnerReceiver.lastConnected, so the two receivers track transitions
     * independently.
     */
    public static Boolean lastConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        Context applicationContext = context.getApplicationContext();
        try {
            MTPushManager.getInstance().initContext(applicationContext);
            handleReceive(applicationContext, intent);
        } catch (Throwable t) {
            PushLog.getLogger().error("wakeupReceiver errors" + t.toString());
        }
    }

    public final void handleReceive(Context context, Intent intent) {
        if (!PushLog.isChannelEnabled(context, 5)) {
            PushLog.getLogger().error("return, isPushOn=false");
            return;
        }
        // A null intent gives an empty action and is treated like an alarm wake-up.
        String action = intent != null ? intent.getAction() : "";

        boolean connected = PushLog.isNetworkAvailable(context);
        if (lastConnected == null) {
            lastConnected = connected;
        }
        // The previous state is captured before overwriting, and the stored value is updated even
        // when the method returns below.
        boolean lastNetConnected = lastConnected;
        lastConnected = connected;
        if (!connected) {
            return;
        }

        // With last=false and now=true, reconnect actions are cleared and the service is started;
        // with last=true it returns. Other actions start the service whenever the device is
        // connected.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (lastNetConnected) {
                return;
            }
            MTPushManager.getInstance().clearReconnectAction();
        }
        WakeupService.startWakeupService(context, "wakeupReceiver");
    }
}
