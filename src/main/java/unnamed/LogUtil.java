package unnamed;

import android.util.Log;

/**
 * Log of the performance (apm) and log-collection SDK, under the tag "Optimus"; off until enabled.
 */
public final class LogUtil {
    public static volatile boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        LogUtil.enabled = enabled;
    }

    public static void log(String message) {
        Log.d("Optimus", message);
    }

    public static void log(String message, Throwable throwable) {
        Log.d("Optimus", message, throwable);
    }

    public static void error(String message, Throwable throwable) {
        Log.e("Optimus", message, throwable);
    }
}
