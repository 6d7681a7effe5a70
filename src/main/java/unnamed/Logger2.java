package unnamed;

import android.util.Log;

/**
 * Logcat output for the SDK parts: static calls with a tag and an optional format, or through the
 * shared instance with a message alone. Messages below the configured level are dropped.
 */
public class Logger2 {

    private static final String TAG = "Logger2";
    private static final Logger2 INSTANCE = new Logger2();

    private static int level = Log.DEBUG;

    public static Logger2 getInstance() {
        return INSTANCE;
    }

    public static Logger2 get() {
        return INSTANCE;
    }

    /**
     * Levels are android.util.Log priorities; the file level is not used here.
     */
    public static void configure(int logLevel, int fileLogLevel) {
        level = logLevel;
    }

    private static void print(int priority, String tag, String msg, Object... args) {
        if (priority < level) return;
        String text = args == null || args.length == 0 ? msg : String.format(msg, args);
        Log.println(priority, tag, text);
    }

    public static void d(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public void log(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public void info(String msg) {
        print(Log.INFO, TAG, msg);
    }

    public void info(String msg, Throwable tr) {
        print(Log.INFO, TAG, msg + '\n' + Log.getStackTraceString(tr));
    }

    public void warn(String msg, Throwable tr) {
        print(Log.WARN, TAG, msg + '\n' + Log.getStackTraceString(tr));
    }

    public void error(String msg) {
        print(Log.ERROR, TAG, msg);
    }

    public void error(String msg, Throwable tr) {
        print(Log.ERROR, TAG, msg + '\n' + Log.getStackTraceString(tr));
    }
}
