/*
 * Receives a notification click, passes the intent's payload extra to PushLog, and closes itself
 * at once.
 */
package com.renvozo.library.pushkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.PushLog;

/**
 * OPPO 在 activity 中获取到点击的 payload
 */
public class OPPOClickedActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushLog.getLogger().info("OPPOClickedActivity onCreate then finish.");
        //OPPO 在 activity 中获取到点击的 payload
        handleIntent(getIntent());
        // Finishing inside onCreate keeps the activity from staying on screen.
        finish();
    }

    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String payload = bundle.getString("payload");
            if (!TextUtils.isEmpty(payload)) {
                PushLog.getLogger().info("Manu click handleIntent--> OPPO payload=" + payload);
                // Reached only for a non-empty payload. 8 is the same number PushChannel8 uses as
                // CHANNEL_ID.
                PushLog.handlePushMessage(getApplicationContext(), payload, 8, true, true);
            }
        }
    }
}
