/*
 * Setting a receive switch only stores the flag and answers 0. No message ever arrives here,
 * whereas the SDK delivers messages to PushReceiver.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import unnamed.ConnectCallback;
import unnamed.NormalMsgCallback;
import unnamed.NotifyMsgCallback;
import unnamed.TokenCallback;

/**
 * Stand-in for the HMS agent (not served). There is no HMS core on this device: every call answers
 * its callback with HMS_NOT_AVAILABLE; the receive switches are kept.
 */
public class HMSAgent {
    public static final int HMS_NOT_AVAILABLE = -1005;

    public static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void connect(Activity activity, ConnectCallback callback) {
        if (callback != null) callback.onConnect(HMS_NOT_AVAILABLE);
    }

    public static void destroy() {
        application = null;
    }

    /**
     * The push calls (HMSAgent.Push in the SDK).
     */
    public static final Push b = new Push();

    public static class Push {
        public boolean receiveNormalMsg = true;
        public boolean receiveNotifyMsg = true;

        /**
         * Asks for the token.
         */
        public void a(TokenCallback callback) {
            if (callback != null) callback.onResult(HMS_NOT_AVAILABLE);
        }

        public void a(boolean enable, NormalMsgCallback callback) {
            receiveNormalMsg = enable;
            if (callback != null) callback.onResult(0);
        }

        public void a(boolean enable, NotifyMsgCallback callback) {
            receiveNotifyMsg = enable;
            if (callback != null) callback.onResult(0);
        }
    }
}
