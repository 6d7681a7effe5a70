package unnamed;

import android.util.Log;

/**
 * Log of the camera library's GL surfaces.
 */
public final class Logger6 {

    public static boolean isEnabled() {
        return Log.isLoggable("MTCamera", Log.DEBUG);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
