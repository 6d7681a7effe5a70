/*
 * Static wrappers over android.util.Log; isEnabled asks whether the "MTCamera" tag is loggable at
 * DEBUG, while the write methods log under the tag given and do not check it.
 */
package unnamed;

import android.util.Log;

/**
 * Log of the camera library's nodes and renderer.
 */
public final class AudioLog {

    public static boolean isEnabled() {
        return Log.isLoggable("MTCamera", Log.DEBUG);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
