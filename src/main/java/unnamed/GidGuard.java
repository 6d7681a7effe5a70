/*
 * Allows reading the device only with a granted permission, and using the network only while the
 * SDK's network switcher is on.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renvozo.library.analytics.sdk.content.Switcher;

/**
 * Checks made before the SDK reads the device or goes to the network.
 */
public final class GidGuard {

    public static boolean hasPermission(Context context, String permission) {
        try {
            // Any exception thrown by the check counts as not granted.
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether the SDK may use the network; the caller's tag is logged when it may not.
     */
    public static boolean check(AnalyticsManager manager, String tag) {
        if (manager.isSwitcherEnabled(Switcher.NETWORK)) {
            return true;
        }
        // Logs under the caller's tag, so the log shows which part was blocked.
        Logger.warn(tag, "Network switcher is off.");
        return false;
    }
}
