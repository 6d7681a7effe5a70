/*
 * Tells whether any broadcast receiver resolves the given intent by asking the PackageManager for
 * matching receivers with no flags; a null or empty list gives false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ReceiverChecker {

    /**
     * 判断intent是否被注册
     */
    public static boolean hasBroadcastReceiver(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
        return receivers!=null && receivers.size()>0;
    }
}
