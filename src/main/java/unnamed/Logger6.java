/*
 * Static wrappers over android.util.Log with caller-supplied tags; isEnabled and isDebugEnabled
 * both read the "MTCamera" tag's debug setting.
 */
package unnamed;

import android.util.Log;

/**
 * Log of the camera library's GL surfaces.
 */
public final class Logger6 {

    public static boolean isEnabled() {
        return Log.isLoggable("MTCamera", Log.DEBUG);
    }

    /**
     * The log methods never check isEnabled; callers test it themselves when they want that gate.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static boolean isDebugEnabled() {
        return isEnabled();
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, Throwable e) {
        // The throwable's toString becomes the message and its stack trace follows.
        Log.e(tag, e.toString(), e);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
