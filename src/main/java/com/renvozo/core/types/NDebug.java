/*
 * Sends the effects core's error messages to the Android log at error level under one fixed tag.
 */
package com.renvozo.core.types;

import android.util.Log;

/**
 * Log of the effects core.
 */
public final class NDebug {
    private static final String TAG = "MTEffectCore";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
