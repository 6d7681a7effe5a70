/*
 * Shows an app-icon badge count through a provider picked from the default home app's package
 * name. The provider is looked up on the first showBadge call and kept in a static field for all
 * later calls.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.dalrafen.badger.BadgerType;

public class BadgeUtils {
    /**
     * Null until the first showBadge. Once set it is reused, even if the default launcher changes
     * later.
     */
    public static BadgeProvider badger;

    public static void showBadge(Context context, Notification notification, int notificationId, int iconRes, int badgeCount) {
        // Negative counts reach the provider as 0.
        if (badgeCount <= 0) {
            badgeCount = 0;
        }

        // Any exception from the lookup or the provider is printed and dropped, so badge failures
        // do not reach the caller.
        try {
            if (badger == null) {
                String currentLauncher = getDefaultLauncher(context);
                badger = BadgerType.getBadgerByLauncherName(currentLauncher);
                Log.i("Badge", "currentLauncher:" + currentLauncher + ";badger:" + badger.getClass().getSimpleName());
            }

            badger.applyBadge(context, notification, notificationId, iconRes, badgeCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the package of the activity that a HOME intent resolves to by default, or an empty
     * string when nothing resolves.
     */
    public static String getDefaultLauncher(Context context) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            return resolveInfo.activityInfo.packageName;
        } else {
            return "";
        }
    }
}
