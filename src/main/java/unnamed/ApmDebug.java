/*
 * Logs under the tag "Apm". The flag is volatile and has no disable, so once it is on it stays on.
 * debug and error always log, and callers check isEnabled first.
 */
package unnamed;

import android.util.Log;

/**
 * Debug output of the apm SDK, off until enable() is called.
 */
public final class ApmDebug {
    public static volatile boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String message) {
        Log.d("Apm", message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e("Apm", message, throwable);
    }
}
