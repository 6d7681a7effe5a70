/*
 * Sets the launcher's app badge number through a content provider call, and reports the launcher
 * package and activity names it supports.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class MeituBadger extends BadgeProvider {

    @Override
    public void applyBadge(Context context, Notification notification, int notificationId, int count, int badgeCount) {
        // On API levels below 23 the method returns without sending anything.
        if (Build.VERSION.SDK_INT < 23){
            return;
        }
        Bundle extra = new Bundle();
        extra.putInt("app_badge_count", badgeCount);
        // Only badgeCount is sent, under the app_badge_count key. A null Bundle result is logged
        // as false and is not treated as an error.
        Bundle result = context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extra);
        Log.d("MeituHomeBadger", "setAppBadgeCount + " + badgeCount + ".. result:" + (result != null));
    }

    @Override
    public List<String> getSupportedLaunchers() {
        return Arrays.asList("com.android.launcher3", "com.android.launcher3.Launcher");
    }
}
