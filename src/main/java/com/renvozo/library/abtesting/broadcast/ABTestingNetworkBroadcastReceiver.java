/*
 * Listens for connectivity broadcasts and asks for A/B codes when the network becomes available,
 * keeping the last known state in the static connected field. The first broadcast only records the
 * state and requests if already connected. After that, a request is made only on a change from
 * disconnected to connected. requestCodesIfDue still applies every check in requestCodes,
 * including the ten-second interval.
 */
package com.renvozo.library.abtesting.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.renvozo.library.abtesting.ABTestingManager;

import unnamed.Logger;
import unnamed.NetworkUtils;

/**
 * ABTesting 网络监听广播接收器
 */
public class ABTestingNetworkBroadcastReceiver extends BroadcastReceiver {

  private static final String TAG = "ABTestingBroadcast";

  /**
   * 上次的网络连接状态,null表示初始状态
   */
  public static Boolean connected;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
      return;
    }
    switch (intent.getAction()) {
      case ConnectivityManager.CONNECTIVITY_ACTION:
        boolean isConnected = NetworkUtils.isConnected(context);
        Logger.info(TAG, "onReceive: CONNECTIVITY_ACTION connection:" + isConnected);
        // null means no broadcast has been seen yet in this process.
        if (connected == null) {
          // 初始状态
          connected = isConnected;
          if (connected) {
            //有网络,就请求
            Logger.info(TAG, "requestABTestingCode on network available");
            ABTestingManager.requestCodesIfDue(context);
          }
          return;
        }

        //状态发生变化
        if (isConnected && !connected) {
          //有网络,就请求
          Logger.info(TAG, "requestABTestingCode on network available");
          // Example: a sequence of false then true triggers a request, while true followed by true
          // does not, so repeated connected broadcasts do not re-request.
          ABTestingManager.requestCodesIfDue(context);
        }
        //本次网络连接状态
        connected = isConnected;

        // The state is recorded on every broadcast, so the next one is compared against this one.
        break;
      default:
        break;
    }
  }

}
