package unnamed;

import android.util.Log;

/**
 * The app's log facade: messages go to the installed logger, or to logcat while none is set.
 * Levels run from 0 (error) to 4 (info), as LogAppender counts them; a message is written when
 * its level is at least the configured one.
 */
public class MLog {

    private static int level = 4;
    private static OptimusLog logger;

    public static void setLevel(int value) {
        level = value;
    }

    public static void setLogger(OptimusLog value) {
        logger = value;
    }

    public static OptimusLog getLogger() {
        return logger;
    }

    public static void debug(String tag, String msg) {
        if (level <= 2) write(2, tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (level <= 3) write(3, tag, msg);
    }

    private static void write(int mlogLevel, String tag, String msg) {
        if (logger != null) logger.write(mlogLevel, tag, msg);
        else Log.println(mlogLevel == 2 ? Log.DEBUG : Log.VERBOSE, tag, String.valueOf(msg));
    }
}
