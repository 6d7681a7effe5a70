/*
 * Pushes an unread count to a launcher through a content-provider call, sending the count and the
 * app's launch component name. A failure switches the updater off for all later calls.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BadgeUpdater extends BadgeProvider {
    public boolean enabled = true;

    @Override
    public void applyBadge(Context context, Notification notification, int notificationId, int notificationType, int number) {
        // Nothing is sent when no launcher information is found.
        if (BadgeProvider.getLauncherInfo(context) == null) {
            return;
        }
        if (this.enabled) {
            try {
                Bundle extra = new Bundle();
                extra.putInt("app_badge_count", number);
                extra.putString("app_badge_component_name", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().flattenToString());
                if (Build.VERSION.SDK_INT >= 11) {
                    context.getContentResolver().call(Uri.parse("content://com.android.launcher3.cornermark.unreadbadge"), "setAppUnreadCount", null, extra);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception above lands here, including a missing launch intent. Every later
                // call then skips the update, since enabled is never set back to true.
                enabled = false;
            }
        }
    }

    @Override
    public List<String> getSupportedLaunchers() {
        // An empty list: no launchers are named as supported.
        return new ArrayList<String>(0);
    }
}
