/*
 * Reads this app's package name, version code and version name through the package manager, with a
 * fallback value on failure. It checks whether another package is installed. It opens a file in a
 * viewer app, using a content URI or a file URI depending on the platform. It starts another app
 * by its launch intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.renvozo.library.util.Debug.Debug;

import java.io.File;

/**
 * Static helpers that read this app's package info and open files or other apps.
 */
public class AppInfo {

    public static String getPackageName() {
        PackageInfo packageInfo = getPackageInfo();
        // A failed lookup yields "", 0 or "" instead of null.
        if (packageInfo == null) {
            return "";
        }

        return packageInfo.packageName;
    }

    public static int getVersionCode() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) {
            return 0;
        }

        return packageInfo.versionCode;
    }

    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) {
            return "";
        }

        return packageInfo.versionName;
    }

    /**
     * Any exception, including a failing context lookup, is swallowed and null is returned.
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;

        try {
            // A null context throws inside the try, so the method gives null.
            packageInfo = AppContextProvider
                    .getContext()
                    .getPackageManager()
                    .getPackageInfo(
                            AppContextProvider.getContext().getPackageName(),
                            0);
        } catch (Exception e) {
        }

        return packageInfo;
    }

    public static void openFile(String path) {
        // A null authority makes openFile use the default FileProvider authority.
        openFile(path, null);
    }

    public static boolean isAppInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = AppContextProvider.getContext().getPackageManager();
            // Only NameNotFoundException is caught, and other exceptions reach the caller.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (packageInfo != null) {
            return true;
        }

        return false;
    }

    public static void openFile(String path, String authority) {
        try {
            String extension = FileUtils.getFileExtension(path);
            // The type stays empty without an extension, and MimeTypeMap returns null for unknown
            // extensions.
            String type = "";
            if (!TextUtils.isEmpty(extension)) {
                type = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(extension);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A content URI is used only when both the device and the target SDK are at N or
            // later. Otherwise a raw file URI is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && AppContextProvider.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                if (TextUtils.isEmpty(authority)) {
                    // The default authority is the package name plus ".fileProvider", and it must
                    // match the FileProvider declared in the manifest.
                    authority = AppContextProvider.getContext().getPackageName() + ".fileProvider";
                }
                // Grants the receiving app read access to the content URI; a new task, as this
                // starts from the app context.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                // getUriForFile throws when the path is outside the provider's configured paths;
                // the catch below logs it.
                Uri contentUri = FileProvider.getUriForFile(AppContextProvider.getContext(), authority, new File(path));
                intent.setDataAndType(contentUri, type);
            } else {
                // This branch is used only when the device or the target SDK is below N, where
                // passing a file URI out of the app does not throw FileUriExposedException.
                intent.setDataAndType(Uri.fromFile(new File(path)), type);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Both branches set FLAG_ACTIVITY_NEW_TASK, which starting from the application
            // context needs.
            AppContextProvider.getContext().startActivity(intent);
        } catch (Exception e) {
            // Failures, including no activity to handle the type, are logged and not rethrown.
            Debug.error(e);
        }
    }

    /**
     * 传入 context 和 包名，加载App
     *
     * @param context     上下文
     * @param packageName 传入的包名
     * @return true 成功 false 失败
     */
    public static boolean launchApp(Context context, String packageName) {
        boolean result = false;

        // A null context only logs a warning and gives false.
        if (context != null) {
            // Null when the package is not installed or has no launch activity.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

            if (intent != null) {
                // startActivity is not wrapped in a try, so an exception here reaches the caller
                // instead of giving false.
                context.startActivity(intent);
                result = true;
            } else {
                Debug.warning("AppInfo", "launch App, the get Intent is null. Make sure the app has installed.");
            }
        } else {
            Debug.warning("AppInfo", "launch App context is null");
        }

        return result;
    }
}
