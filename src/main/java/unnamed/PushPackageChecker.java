/*
 * Static PackageManager queries that tell whether a package exposes a component: an exported,
 * enabled push message handler service, any service or activity answering an action, or an
 * exported, enabled content provider with a given authority. Each method logs any exception
 * through AccountLogger and then returns false, so false covers both absence and a failed lookup.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import java.util.List;

public class PushPackageChecker {
    public static boolean hasPushMessageHandler(Context context, String packageName) {
        boolean find = false;
        try {
            // Flag 4 is PackageManager.GET_SERVICES; without it the services array would not be
            // filled.
            ServiceInfo[] services = context.getPackageManager().getPackageInfo(packageName, 4).services;
            if (services != null) {
                for (ServiceInfo serviceInfo : services) {
                    // Matches only an exported, enabled service whose class name equals the fixed
                    // handler name and whose package differs from the calling app's own, so the
                    // caller's own handler never counts.
                    if (serviceInfo.exported && serviceInfo.enabled && "com.xiaomi.mipush.sdk.PushMessageHandler".equals(serviceInfo.name) && !context.getPackageName().equals(serviceInfo.packageName)) {
                        find = true;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            AccountLogger.log(e);
        }
        return find;
    }

    public static boolean hasServiceForAction(Context context, String packageName, String action) {
        boolean find = false;
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(action);
            intent.setPackage(packageName);
            // One resolving service in that package is enough.
            List<ResolveInfo> services = pm.queryIntentServices(intent, 32);
            if (services != null && !services.isEmpty()) {
                find = true;
            }
        } catch (Exception e) {
            AccountLogger.log(e);
        }
        return find;
    }

    public static boolean hasProviderAuthority(Context context, String authority) {
        boolean find = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Below API level 19 no lookup is made and the authority is taken as present.
            if (Build.VERSION.SDK_INT < 19) {
                find = true;
            } else {
                List<ProviderInfo> providers = pm.queryContentProviders(null, 0, 8);
                if (providers != null && !providers.isEmpty()) {
                    // Stops at the first exported, enabled provider whose authority equals the
                    // argument exactly.
                    for (ProviderInfo p : providers) {
                        if (p.enabled && p.exported && p.authority.equals(authority)) {
                            find = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AccountLogger.log(e);
        }
        return find;
    }

    public static boolean hasActivityForAction(Context context, String packageName, String action) {
        boolean find = false;
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(action);
            intent.setPackage(packageName);
            // One resolving activity in that package is enough.
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 32);
            if (activities != null && !activities.isEmpty()) {
                find = true;
            }

        } catch (Exception e) {
            AccountLogger.log(e);
        }
        return find;
    }
}
