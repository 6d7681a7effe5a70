/*
 * setLevel and setLogger change volatile statics read by every log call, so other threads see a
 * new level or logger on their next line.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log: a line at or above the level (android.util.Log numbering, 1 lets every line
 * through) goes to Logcat and to the logger set, the log file writer.
 */
public final class MLog {
    /**
     * VERBOSE by default, so both verbose and debug lines pass; setting DEBUG (3) stops verbose
     * (2).
     */
    public static volatile int level = Log.VERBOSE;
    public static volatile LogListener2 logger;

    public static void setLevel(int level) {
        MLog.level = level;
    }

    public static void setLogger(LogListener2 logger) {
        MLog.logger = logger;
    }

    public static LogListener2 getLogger() {
        return logger;
    }

    public static void verbose(String tag, String message) {
        if (Log.VERBOSE >= level) {
            Log.v(tag, String.valueOf(message));
            // Read once into a local so that a concurrent setLogger(null) cannot clear it between
            // the check and the call.
            LogListener2 logger = MLog.logger;
            if (logger != null) logger.verbose(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (Log.DEBUG >= level) {
            Log.d(tag, String.valueOf(message));
            LogListener2 logger = MLog.logger;
            if (logger != null) logger.debug(tag, message);
        }
    }
}
