/*
 * Static helpers for package lookups, string resources and shareable file URIs. getFileUri relies
 * on getLibmtsnsAuthority for the FileProvider authority, and getStringResourceOrAppName relies on
 * getInstalledPackageName to pick the resource package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;

import java.io.File;

public class PackageUtils {

    /**
     * 获取类所在的包名
     *
     * @param clz 目标类
     * @return 包名，类没有包时返回 null
     */
    public static String getPackageOf(Class<?> clz) {
        // For a.b.C the result is a.b; a class in the default package has no dot and yields null.
        final String className = clz.getName();
        int lastDotPos = className.lastIndexOf('.');
        return (lastDotPos != -1) ? className.substring(0, lastDotPos) : null;
    }

    public static int isPackageInstalledInt(Context context, String packageName) {
        return isPackageInstalled(context, packageName) ? 1 : 0;
    }

    /**
     * Any Throwable from the lookup, including NameNotFoundException, is read as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable e) {
        }
        return !(pInfo == null);
    }

    /**
     * Returns an empty string rather than null when this app's own PackageInfo cannot be read.
     */
    public static String getInstalledPackageName(Context context) {
        PackageInfo packageInfo = getPackageInfo2(context);
        return packageInfo == null ? "" : packageInfo.packageName;
    }

    /**
     * The authority must match a FileProvider declared in the manifest under the same string, or
     * getUriForFile in getFileUri throws.
     */
    public static String getLibmtsnsAuthority(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName() + ".libmtsns";
    }

    /**
     * Strips three trailing segments from PlatformConfig's class name, so
     * com.renvozo.libmtsns.framwork.i.PlatformConfig becomes com.renvozo.libmtsns. A name with
     * fewer than three dots gives null.
     */
    public static String getPlatformPackageName() {
        final String clzName = PlatformConfig.class.getName();
        int lastDotPos = clzName.lastIndexOf('.');
        String targetPkg;
        if (lastDotPos != -1) {
            targetPkg = clzName.substring(0, lastDotPos);
            lastDotPos = targetPkg.lastIndexOf('.');
            if (lastDotPos != -1) {
                targetPkg = targetPkg.substring(0, lastDotPos);
                lastDotPos = targetPkg.lastIndexOf('.');
                if (lastDotPos != -1) {
                    return targetPkg.substring(0, lastDotPos);
                }
            }
        }
        return null;
    }

    public static String getStringResourceOrAppName(Context context, String name) {

        if (context == null || TextUtils.isEmpty(name))
            return null;

        Resources resources = context.getResources();
        // An unknown name gives id 0, which makes getString throw. Only the name app_name then
        // falls back to the application label; any other name returns null.
        try {
            int id = resources.getIdentifier(name, "string", PackageUtils.getInstalledPackageName(context));
            String appName = resources.getString(id);
            return appName;
        } catch (Exception e) {
            if ("app_name".equals(name)) {
                try {
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    PackageManager packageManager = context.getPackageManager();
                    String appName = (String) packageManager.getApplicationLabel(applicationInfo);
                    return appName;
                } catch (Exception ex) {
                }
            }
            return null;
        }
    }

    /**
     * Returns null when the package manager cannot find this app's own package.
     */
    public static PackageInfo getPackageInfo2(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }

    /**
     * From Android 7.0 a FileProvider content URI is used, with a read grant on the intent,
     * because file URIs shared with other apps are rejected there; older versions use a plain file
     * URI. The intent may be null, in which case only the URI is returned.
     */
    public static Uri getFileUri(final Context context, Intent intent, File file) {
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (null != intent) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            fileUri = FileProvider.getUriForFile(context, PackageUtils.getLibmtsnsAuthority(context), file);
            if (null != intent) {
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            }
        } else {
            fileUri = Uri.fromFile(file);
            if (null != intent) {
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            }
        }
        return fileUri;
    }

}
