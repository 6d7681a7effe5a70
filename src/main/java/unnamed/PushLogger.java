/*
 * A logging front that writes to Android's Log under the tag PushKit, or under a tag the caller
 * passes. Debug, info and warn only log while enabled is set, whereas the error overloads always
 * log.
 */
package unnamed;

import android.util.Log;

/**
 * The push kit's logger; InitOptions.setShowLog turns it on or off. Errors are always logged.
 */
public class PushLogger {
    public static final String TAG = "PushKit";

    /**
     * Starts on, so output shows until setShowLog turns it off.
     */
    public boolean enabled = true;

    public void debug(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public void debug(String msg, Throwable t) {
        if (enabled) Log.d(TAG, msg, t);
    }

    public void info(String msg) {
        if (enabled) Log.i(TAG, msg);
    }

    public void info(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public void warn(String msg) {
        if (enabled) Log.w(TAG, msg);
    }

    public void warn(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public void error(String msg) {
        Log.e(TAG, msg);
    }

    public void error(Throwable t) {
        // String.valueOf(t) puts the exception's class and message in the log line, and the stack
        // trace follows.
        Log.e(TAG, String.valueOf(t), t);
    }

    public void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    /**
     * Lets a caller log an error under its own tag instead of PushKit.
     */
    public void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
