package com.renvozo.library.account.util;

import android.util.Log;

/**
 * Log of the account SDK (only what the camera's size selection calls).
 */
public class AccountSdkLog {
    private static final String TAG = "AccountSdk";

    public static void a(String msg) {
        Log.d(TAG, msg);
    }
}
