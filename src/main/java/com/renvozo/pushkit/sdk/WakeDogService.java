/*
 * Started service that reports a wake-up source and stops itself after every start. onCreate sets
 * up logging. Each start command makes sure the SDK context exists, reads the source or from
 * extra, passes it to the local broadcast manager, and stops. Binding is not offered.
 */
package com.renvozo.pushkit.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import unnamed.AppContextHolder;
import unnamed.PushControl;
import unnamed.PushLog;

/**
 * 保活机制，推送数据后拉取的 Service
 *
 */
public class WakeDogService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per service instance, before any onStartCommand.
        PushLog.initPushSdk(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (AppContextHolder.applicationContext == null) {
            PushControl.init(getApplicationContext());
        }

        if (AppContextHolder.applicationContext == null) {
            PushLog.getLogger().error("WakeDogService return, initContext failed.");
            stopSelf();
            // START_NOT_STICKY tells the platform not to recreate the service after its process is
            // killed.
            return START_NOT_STICKY;
        }

        // A null intent skips source handling, and the service just stops.
        if (intent != null) {
            String source = intent.getStringExtra("source");
            if (TextUtils.isEmpty(source)) {
                source = intent.getStringExtra("from");
            }

            if (!TextUtils.isEmpty(source)) {
                PushControl.getInstance().getLocalBroadCastMgr().onWakeFrom(source);
            }

            PushLog.getLogger().debug("WakeDogService onStartCommand then stop. startId=" + startId + " src=" + source);
        }

        // Stops after every command, so the service never stays running between starts.
        stopSelf();
        return START_NOT_STICKY;
    }


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null refuses all bind requests.
        return null;
    }
}
