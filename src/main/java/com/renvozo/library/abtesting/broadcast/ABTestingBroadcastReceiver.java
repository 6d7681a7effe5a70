/*
 * Handles the two local broadcast actions that ABTestingManager.init registers. The get action
 * replies with the current A/B info through ABTestingBroadcaster. The request action starts a
 * request: with the REQUEST_PARAM_FORCE extra it uses requestIfAllowed, which still needs a
 * connection and canRequest but skips the in-flight and interval checks; without it, it uses the
 * throttled requestCodes.
 */
package com.renvozo.library.abtesting.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.library.abtesting.ABTestingManager;

import unnamed.ABTestingBroadcaster;
import unnamed.Logger;

/**
 * ABTesting 广播接收器
 */
public class ABTestingBroadcastReceiver extends BroadcastReceiver {

  private static final String TAG = "ABTestingBroadcast";

  @Override
  public void onReceive(Context context, Intent intent) {
    // Null inputs or an empty action are ignored.
    if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
      return;
    }
    switch (intent.getAction()) {
      case "com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE":
        Logger.info(TAG, "onReceive: ACTION_GET_ABTESTING_CODE");
        ABTestingBroadcaster.sendABTestingInfo(context);
        break;
      case "com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE":
        Logger.info(TAG, "onReceive: ACTION_REQUEST_ABTESTING_CODE");
        // The extra defaults to false, so a plain request goes through the throttled path.
        if (intent.getBooleanExtra("REQUEST_PARAM_FORCE", false)) {
          ABTestingManager.requestIfAllowed(context);
        } else {
          ABTestingManager.requestCodes(context, false);
        }
        break;
      default:
        break;
    }
  }

}
