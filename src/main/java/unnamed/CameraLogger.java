/*
 * Writes debug logs under one tag, only while debugEnabled is true. It can throttle messages,
 * measuring the interval from the last message of any tag.
 */
package unnamed;

import android.util.Log;

public class CameraLogger {
    private static final String TAG = "MTCameraSDK";
    public static boolean debugEnabled;
    public static long lastLogTime;

    public static void log(String tag, String msg) {
        logThrottled(tag, msg, 0L);
    }

    public static void logThrottled(String tag, String msg, long intervalMs) {
        if (debugEnabled) {
            final long now = System.currentTimeMillis();
            // lastLogTime is shared by all tags, so an interval of 1000 drops a message if any
            // message was logged in the past second. log() passes 0, which always passes unless
            // the clock goes back.
            if (now - lastLogTime >= intervalMs) {
                lastLogTime = now;
                Log.d(TAG, "[" + tag + "] " + msg);
            }
        }
    }
}
