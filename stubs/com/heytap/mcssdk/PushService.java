/*
 * Nothing here calls processMessage, while the SDK's service does.
 */
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AppMessage;
import unnamed.CommandMessage;

/**
 * Stand-in for the OPPO push service (not served): the messages it would parse go to the two
 * processMessage hooks.
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, CommandMessage commandMessage) {
    }

    public void processMessage(Context context, AppMessage appMessage) {
    }
}
