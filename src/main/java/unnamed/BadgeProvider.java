/*
 * Base for launcher-specific badgers: subclasses apply the count and name the launcher packages
 * they serve. Two static helpers look up the current home activity and this app's launcher
 * activity class, which such badgers need.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Sets the app icon's badge count the way one family of launchers expects.
 */
public abstract class BadgeProvider {
    public abstract void applyBadge(Context context, Notification notification, int notificationId, int iconRes, int badgeCount);

    /**
     * The launcher packages this badger serves.
     */
    public abstract List<String> getSupportedLaunchers();

    /**
     * The HOME activity that resolves, or null when there is none.
     */
    public static ResolveInfo getLauncherInfo(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * The class of this app's launcher activity relative to the package, without the leading dot
     * (callers write package + "/." + it), or null when it has none.
     */
    public static String getLauncherClassName(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A short name ".MainActivity" gives "MainActivity"; a class outside the package has no
        // leading dot and is returned whole as its full name.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName().replaceFirst("^\\.", "");
    }
}
