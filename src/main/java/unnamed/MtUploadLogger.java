/*
 * Logging gate for the upload SDK. Every method writes to Android's Log under the tag MtUploadSDK
 * with a "[who] " prefix, and only while the shared enabled flag is true, which starts as false.
 */
package unnamed;

import android.util.Log;

public class MtUploadLogger {

    public static boolean enabled;

    public static void setEnabled(boolean enabled) {
        MtUploadLogger.enabled = enabled;
    }

    public static void logError(String who, String msg) {
        if (enabled) {
            Log.e("MtUploadSDK", "[" + who + "] " + msg);
        }
    }

    public static void logWarn(String who, String msg) {
        if (enabled) {
            Log.w("MtUploadSDK", "[" + who + "] " + msg);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logDebug(String who, String msg) {
        if (enabled) {
            Log.d("MtUploadSDK", "[" + who + "] " + msg);
        }
    }

    public static void logErrorWithThrowable(String who, String msg, Throwable throwable) {
        if (!enabled) {
            return;
        }
        // A null message becomes "noMsg", so logThrowable(who, t) logs "[who] noMsg" followed by
        // the throwable's stack trace.
        if (msg == null) {
            msg = "noMsg";
        }
        if (throwable == null) {
            Log.e("MtUploadSDK", "[" + who + "] " + msg);
        } else {
            Log.e("MtUploadSDK", "[" + who + "] " + msg, throwable);
        }
    }

    public static void logThrowable(String who, Throwable throwable) {
        logErrorWithThrowable(who, null, throwable);
    }
}
