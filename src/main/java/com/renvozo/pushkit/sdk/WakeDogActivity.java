/*
 * Activity that handles one intent and finishes inside onCreate without showing any view. It first
 * makes sure the SDK has a context. It then either forwards a light-push payload and its channel
 * id to the light-push manager, or reports the wake-up source to the local broadcast manager.
 */
package com.renvozo.pushkit.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.info.PushChannel;

import unnamed.AppContextHolder;
import unnamed.PushControl;
import unnamed.PushLog;

/**
 * 保活机制,点击推送的 Activity
 *
 */
@SuppressWarnings("deprecation")
public class WakeDogActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the SDK has not been initialised in this process yet, it is initialised from this
        // activity's application context.
        if (AppContextHolder.applicationContext == null) {
            PushControl.init(getApplicationContext());
        }

        if (AppContextHolder.applicationContext == null) {
            PushLog.getLogger().error("WakeDogActivity return, initContext failed.");
            this.finish();
            return;
        }

        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        final String ApiCms = "action.send.light.push";
        // equalsIgnoreCase returns false for a null action, so such intents take the else branch.
        boolean isMatchApiCms = ApiCms.equalsIgnoreCase(intent.getAction());
        if (isMatchApiCms) {
            String payload = intent.getStringExtra("payload");
            final String key_name = "channelId";
            // A missing channelId reads as 0. The payload is forwarded only when
            // PushChannel.isValid accepts the id and the payload is not empty.
            int channelId = intent.getIntExtra(key_name, 0);
            PushLog.getLogger().debug("WakeDogActivity finish. channelId=" + channelId + " payload=" + payload);
            boolean isMatchChannel = PushChannel.isValid(channelId);
            if (!TextUtils.isEmpty(payload) && isMatchChannel) {
                PushControl.getInstance().getLightPushManager().notifyShowLightPush(payload, channelId);
            }
        } else {
            // source takes precedence; from is read only when source is missing or empty.
            String source = intent.getStringExtra("source");
            if (TextUtils.isEmpty(source)) {
                source = intent.getStringExtra("from");
            }

            if (!TextUtils.isEmpty(source)) {
                PushControl.getInstance().getLocalBroadCastMgr().onWakeFrom(source);
            }

            PushLog.getLogger().debug("WakeDogActivity finish. src=" + source);
        }
        // Reached on every path that gets this far, so the activity never stays open.
        finish();
    }
}
