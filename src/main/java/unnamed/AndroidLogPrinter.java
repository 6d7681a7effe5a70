/*
 * Writes each non-null message to Android's logcat at a priority chosen from its level, then
 * passes the same arguments to the next printer in the chain, if one is set.
 */
package unnamed;

import android.util.Log;

public final class AndroidLogPrinter extends BaseLogPrinter {
    public static LogPrinter create() {
        return new AndroidLogPrinter();
    }

    @Override
    public void print(String message, int level, String tag, String throwable) {
        if (null == message) {
            return;
        }
        switch (level) {
            case 3:
                Log.d(tag, message);
                break;
            case 4:
                Log.i(tag, message);
                break;
            case 5:
                Log.w(tag, message);
                break;
            case 6:
                Log.e(tag, message);
                break;
            // Levels outside 3 to 6, such as 2 or 7, fall back to info.
            default:
                Log.i(tag, message);
                break;
        }
        // The throwable string is only forwarded here and is never written to logcat.
        LogPrinter next = this.next;
        if (null != next) {
            next.print(message, level, tag, throwable);
        }
    }
}
