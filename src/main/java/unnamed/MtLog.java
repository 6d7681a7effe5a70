/*
 * Static wrappers that pass the tag and message straight to android.util.Log at debug, info,
 * warning and error levels.
 */
package unnamed;

import android.util.Log;

/**
 * Log of the media player.
 */
public final class MtLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
