/*
 * Sends info messages to Log.i and errors, with their stack trace, to Log.e, both under one tag.
 */
package unnamed;

import android.util.Log;

/**
 * IM client log written to logcat under the tag "IM".
 */
public class ConsoleLogger implements IMLogger {
    @Override
    public void log(String message) {
        Log.i("IM", message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        Log.e("IM", message, throwable);
    }
}
