/*
 * Thin static calls into android.util.Log; d and e take the caller's tag, while log and error
 * always use "LogUtil".
 */
package unnamed;

import android.util.Log;

/**
 * Logcat output for the SDK parts.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    /**
     * Checks only the "LogUtil" tag's loggable setting; no method here consults it.
     */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg, Throwable tr) {
        Log.d(TAG, msg, tr);
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
