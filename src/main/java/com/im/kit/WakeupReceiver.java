/*
 * Reconnects the socket client in response to broadcasts. It does nothing when no socket client
 * exists or the stored "ip_json" preference is empty. For connectivity changes, it compares the
 * static previous network state with the current one. For the reconnect action, it connects
 * whenever the network is up.
 */
package com.im.kit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import unnamed.Logger2;
import unnamed.NetworkUtils;
import unnamed.SharedPrefsHelper;
import unnamed.AppManager;

/**
 * socket 断开后,重连接收器
 */
public class WakeupReceiver extends BroadcastReceiver {

    // Last known network state; null until the first connectivity broadcast
    public static Boolean wasConnected;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Without a client there is nothing to reconnect, and the connect calls below would
        // dereference null.
        if (AppManager.getInstance().getSocketClient() == null) {
            return;
        }
        Context appContext = context.getApplicationContext();

        // A null intent gives an empty action, which matches neither branch, so only the log line
        // runs.
        String action = (intent != null) ? intent.getAction() : "";
        if (TextUtils.isEmpty(SharedPrefsHelper.getString2(AppManager.getInstance().getContext(), "im.mt", "ip_json", ""))) {
            Logger2.getInstance().log("wakeup receiver return. Have not been launch yet.");
            return;
        }

        Logger2.getInstance().log("wakeupReceive " + action);

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            // The first connectivity broadcast only records a baseline and never connects, even if
            // the device is online.
            if (wasConnected == null) {
                wasConnected = NetworkUtils.isConnected(appContext);
                return;
            }

            // The old value is kept before the field is overwritten, so the transition can still
            // be compared.
            boolean isWasConnected = wasConnected;

            wasConnected = NetworkUtils.isConnected(appContext);

            // Only a false-to-true change connects. True to true, true to false and false to false
            // do nothing.
            if (!isWasConnected && wasConnected) {
                Logger2.getInstance().log("onReceive# network connected. try to connect socket");
                AppManager.getInstance().getSocketClient().connect(appContext,false);
            }
        } else if("action.reconnect.socket".equals(action)) {
            if(NetworkUtils.isConnected(appContext)) {
                Logger2.getInstance().log("onReceive# network connected. reconnect socket");
                AppManager.getInstance().getSocketClient().connect(appContext,false);
            }
        }
    }
}
