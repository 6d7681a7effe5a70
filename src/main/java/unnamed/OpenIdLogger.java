/*
 * Android log wrapper that prefixes each tag with "OpenID-" and drops all output unless the static
 * enabled flag is true.
 */
package unnamed;

import android.util.Log;

public class OpenIdLogger {
    /**
     * Off by default; set to true to emit debug, warn and error lines.
     */
    public static boolean enabled = false;

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d("OpenID-" + tag, message);
        }
    }

    public static void warn(String tag, Throwable throwable) {
        if (enabled) {
            Log.w("OpenID-" + tag, throwable);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e("OpenID-" + tag, message);
        }
    }
}
