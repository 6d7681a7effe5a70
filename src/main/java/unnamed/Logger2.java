/*
 * Every method funnels into print, which writes to Logcat under the fixed tag "Logger2" at the
 * method's priority.
 */
package unnamed;

import android.util.Log;

/**
 * Logcat output for the SDK parts, through the shared instance.
 */
public class Logger2 {

    private static final String TAG = "Logger2";
    private static final Logger2 INSTANCE = new Logger2();

    public static Logger2 getInstance() {
        return INSTANCE;
    }

    /**
     * get and getInstance answer the same eagerly built instance.
     */
    public static Logger2 get() {
        return INSTANCE;
    }

    private static void print(int priority, String msg) {
        Log.println(priority, TAG, msg);
    }

    public void log(String msg) {
        print(Log.DEBUG, msg);
    }

    public void info(String msg) {
        print(Log.INFO, msg);
    }

    public void info(String msg, Throwable tr) {
        // The throwable's stack trace is appended after a newline into one Logcat entry; the warn
        // and error overloads that take a Throwable do the same.
        print(Log.INFO, msg + '\n' + Log.getStackTraceString(tr));
    }

    public void warn(String msg, Throwable tr) {
        print(Log.WARN, msg + '\n' + Log.getStackTraceString(tr));
    }

    public void error(String msg) {
        print(Log.ERROR, msg);
    }

    public void error(String msg, Throwable tr) {
        print(Log.ERROR, msg + '\n' + Log.getStackTraceString(tr));
    }
}
