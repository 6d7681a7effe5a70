/*
 * Static helpers that query the Android device and its installed packages. They detect the vendor
 * system from reflected system properties and package version codes, report whether notifications
 * are allowed, and run several fallback checks for whether an app is running. They also resolve
 * intents to the first matching activity or service and set hidden notification fields by
 * reflection. Push tokens are kept as empty files in a per-package directory on external storage,
 * named by the token's characters reversed, so the write, read and delete helpers must all apply
 * the same reversal.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.hubble.Hubble;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

public class DeviceInfoUtils {

    /**
     * Resolved lazily by setFlymeNotificationIcon and reused afterwards, so each reflective lookup
     * happens once per process unless it fails.
     */
    public static Field flymeNotificationField;
    /**
     * Also serves as the marker that both NotificationExt fields are resolved, since the two are
     * looked up together.
     */
    public static Field internalAppField;
    public static Field notificationBitmapIconField;

    private static final String HUAWEI_MANUFACTURE = "Huawei".toLowerCase();
    private static final String HONOR_MANUFACTURE = "Honor".toLowerCase();

    public static boolean isFlyme() {
        // TextUtils.isEmpty also covers the null that getSysProperty returns when reflection
        // fails, and lower-casing makes the match case-insensitive.
        final String display = getSysProperty("ro.build.display.id", "");
        return !TextUtils.isEmpty(display) && display.toLowerCase().contains("flyme");
    }

    /**
     * The vendor system the push kit runs on: 1 MIUI, 2 EMUI, 3 Flyme, 0 any other.
     */
    public static int getOsType(Context context) {
        // Order matters: the first check that passes decides the result, so a device with that
        // package installed reports 1 even when the API-level property is also set.
        if (getXmsfVersionCode(context) > 0) return 1;
        if (getEmuiApiLevel(context) > 0) return 2;
        if (isFlyme()) return 3;
        return 0;
    }

    public static int getEmuiApiLevel(Context context) {
        int level = 0;
        try {
            // Calls the hidden SystemProperties.get(String) by reflection; an unset property comes
            // back empty, which parseInt rejects, so unset, non-numeric or unreachable values all
            // end as 0, while "21" gives 21.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getMehod = clazz.getDeclaredMethod("get",String.class);
            String apiLevel = (String)getMehod.invoke(clazz,"ro.build.hw_emui_api_level");
            level = Integer.parseInt(apiLevel);
        } catch (Exception ignore) {
            level = 0;
        }
        return level;
    }

    public static String getDisplayVersion(Context context) {
        String version = "";
        try {
            // Falls back to the empty string if reading the build field throws.
            version = Build.DISPLAY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    public static int getHwidVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            // An uninstalled package makes getPackageInfo throw, which the catch swallows, so the
            // result is then 0.
            PackageInfo info = manager.getPackageInfo("com.huawei.hwid", 0);
            if (info != null) {
                code = info.versionCode;
            }
        } catch (Throwable ignore) {
        }
        return code;
    }

    /**
     * Returns 0 only when the system allows notifications and the stored switch equals 1; any
     * other switch value or disabled notifications give 1.
     */
    public static int getNotifyStatus(Context context) {
        int value;
        if (isNotificationEnabled(context) && PreferenceStore.getInstance().getNotifySwitch() == 1) {
            value = 0;
        } else {
            value = 1;
        }
        return value;
    }


    public static int getXmsfVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            // Same lookup as getHwidVersionCode for another package; 0 means not installed or not
            // readable.
            PackageInfo info = manager.getPackageInfo("com.xiaomi.xmsf", 0);
            if (info != null) {
                code = info.versionCode;
            }
        } catch (Throwable never) {
        }
        return code;
    }

    /**
     * Lists the tokens other than curToken that writeTokenToSdcard recorded for this package,
     * reversing each file name back into its token. Returns null for a null context, an empty
     * curToken, a missing directory or an empty listing. If listing throws, the error is logged
     * and the list built so far is returned. Example: a file named "cba" yields "abc", which is
     * skipped when curToken is "abc".
     */
    public static List<String> readTokensFromSdcard(Context context, String curToken) {
        List<String> tokens = null;
        if (context == null || TextUtils.isEmpty(curToken)) {
            return tokens;
        }
        tokens = new LinkedList<String>();
        String storageDir = "/sdcard/.push/.thor_history"
                + File.separator + context.getPackageName();
        try {
            File dir = new File(storageDir);
            if (dir.exists()) {
                String[] tkFiles = dir.list();
                if (tkFiles == null || tkFiles.length == 0) {
                    tokens = null;
                    return tokens;
                }
                for (String fileName : tkFiles) {
                    // Undo the reversal applied when the file was written.
                    fileName = new StringBuilder(fileName).reverse().toString();
                    if (!curToken.equals(fileName)) {
                        tokens.add(fileName);
                    }
                }
            } else {
                tokens = null;
            }
        } catch (Throwable e) {
            PushLog.getLogger().error("readTokenAtSDCard error" + e.getClass().getName() + " " + e.getMessage());
        }
        return tokens;
    }

    /**
     * Records a token as an empty file named by the reversed token; an existing file is left as
     * is, so writing the same token twice has no further effect. A null context or empty token
     * does nothing, and I/O failures are only logged.
     */
    public static void writeTokenToSdcard(Context context, String token) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String storageDir = "/sdcard/.push/.thor_history"
                + File.separator + context.getPackageName();
        token = new StringBuilder(token).reverse().toString();
        String fileName = storageDir + File.separator + token;
        try {
            File dir = new File(storageDir);
            if (!dir.exists()) {
                // Creates missing parent directories too; if that fails, createNewFile below
                // throws and the catch logs it.
                dir.mkdirs();
            }

            File file = new File(fileName);
            if (!file.exists()) {
                boolean result = file.createNewFile();
                PushLog.getLogger().debug("writeToken2SDCard result=" + result);
            }
        } catch (Throwable e) {
            PushLog.getLogger().error("writeToken2SDCard error" + e.getClass().getName() + " " + e.getMessage());
        }

    }

    /**
     * Tries the checks in sequence and stops at the first true one: running services, app
     * processes, recent tasks, then a shell lookup. The first two match by substring, so
     * "com.example" also matches a process named "com.example:remote".
     */
    public static boolean isAppRunning(Context context, String packageName) {
        boolean b = isServiceRunning(context, packageName);
        if (!b) {
            b = isAppProcessRunning(context, packageName);
        }
        if (!b) {
            b = isTaskRunning(context, packageName);
        }
        if (!b) {
            b = isProcessRunning(packageName);
        }
        return b;
    }

    public static boolean isTaskRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.
                getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 tasks and requires the base activity's package to equal packageName
        // exactly.
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(100);
        if (taskInfoList != null && taskInfoList.size() > 0) {
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) by reflection. The default comes back
     * when the property is unset, but any reflection failure is logged and yields null, so callers
     * must allow null.
     */
    public static String getSysProperty(String key, String defValue) {
        String value = null;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[]{String.class, String.class});
            value = (String) get.invoke(SystemProperties, key, defValue);
        } catch (ClassNotFoundException e) {
            PushLog.getLogger().error("getSysProperty", e);
        } catch (NoSuchMethodException e) {
            PushLog.getLogger().error("getSysProperty", e);
        } catch (IllegalAccessException e) {
            PushLog.getLogger().error("getSysProperty", e);
        } catch (IllegalArgumentException e) {
            PushLog.getLogger().error("getSysProperty", e);
        } catch (InvocationTargetException e) {
            PushLog.getLogger().error("getSysProperty", e);
        }
        return value;
    }

    public static Pair<String, String> resolveServiceInfo(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_ALL asks the platform not to filter the results; when several services match, only
        // the first in the returned order is used.
        List<ResolveInfo> serviceList = packageManager.queryIntentServices(intent,
                PackageManager.MATCH_ALL);
        if (serviceList == null || serviceList.size() == 0) {
            return null;
        }
        ResolveInfo serviceInfo = serviceList.get(0);
        return new Pair<>(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name);
    }

    public static boolean isServiceRunning(Context context, String processName) {
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Examines up to 200 running services; a match is any whose process name contains
        // processName.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(200);

        boolean running = false;
        if (runningServices.size() > 0) {
            for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
                String name = serviceInfo.process;
                if (name != null && name.contains(processName)) {
                    running = true;
                    break;
                }
            }
        }
        return running;
    }

    public static Bitmap getAppIcon(Context context, String packageName) {
        Bitmap iconBitmap = null;
        try {
            PackageManager pm = context.getPackageManager();
            Drawable drawable = pm.getApplicationIcon(packageName);
            // Works only when the icon is a BitmapDrawable; another drawable type or an unknown
            // package makes the cast or lookup throw, and null is returned.
            iconBitmap = ((BitmapDrawable) drawable).getBitmap();
        } catch (Throwable ignore) {
        }

        return iconBitmap;
    }

    public static int getResourceId(Context context, String resourceName, String resourceType) {
        // Searches this app's own package; getIdentifier returns 0 when no such resource exists.
        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    public static boolean isAppProcessRunning(Context context, String processName) {
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = manager.getRunningAppProcesses();

        boolean running = false;
        // A null list from the system counts as not running; matching is by substring, as in
        // isServiceRunning.
        if (appProcessInfoList != null && appProcessInfoList.size() != 0) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
                String name = appProcess.processName;
                if (name != null && name.contains(processName)) {
                    return true;
                }
            }
        }
        return running;
    }

    /**
     * 获取app是否开启了通知功能
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {
        // Starts true, so a failed query or an SDK below KitKat treats notifications as enabled.
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                ret = notificationManager.areNotificationsEnabled();
            } catch (Throwable ignore) {
                ret = true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass;
            try {
                // Before N there is no public query, so the hidden OP_POST_NOTIFICATION constant
                // is read by reflection and passed with this app's uid and package to
                // checkOpNoThrow. Only MODE_ALLOWED counts as enabled. The argument to get is
                // ignored because the field is static.
                appOpsClass = Class.forName(AppOpsManager.class.getName());

                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                int value = (Integer) opPostNotificationValue.get(Integer.class);
                ret = (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;

            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                    | InvocationTargetException | IllegalAccessException | RuntimeException ignore) {

            }
        }
        return ret;
    }

    public static boolean isHubbleSupported() {
        boolean isHubbleSupport = false;
        try {
            // Probes whether the Hubble class and its buildConnection method can be linked and
            // called; any throwable, including a missing class or an error from the call itself,
            // reports false.
            Hubble.buildConnection(null, null, new String[0]);
            isHubbleSupport = true;
        } catch (Throwable throwable) {
            PushLog.getLogger().error("isHubbleSupport=false" + throwable.getMessage());
            isHubbleSupport = false;
        }
        return isHubbleSupport;
    }

    public static Pair<String, String> resolveActivityInfo(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Returns the first matching activity as package and class name, or null when nothing
        // matches.
        List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_ALL);
        if (infoList == null || infoList.size() == 0) {
            return null;
        }
        ResolveInfo resolveInfo = infoList.get(0);
        return new Pair<>(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
    }

    /**
     * Reaches the notification's mFlymeNotification object, sets its internalApp field to 1 and
     * stores the bitmap when one is given. Any failure, such as these fields not existing on this
     * system, is logged and the method returns.
     */
    public static void setFlymeNotificationIcon(Notification notification, Bitmap bitmap){
        try {
            if (flymeNotificationField == null) {
                flymeNotificationField = Notification.class.getDeclaredField("mFlymeNotification");
            }
            if (internalAppField == null) {
                Class<?> objClass = Class.forName("android.app.NotificationExt");
                internalAppField = objClass.getDeclaredField("internalApp");
                internalAppField.setAccessible(true);
                notificationBitmapIconField = objClass.getDeclaredField("notificationBitmapIcon");
                notificationBitmapIconField.setAccessible(true);
            }
            Object obj = flymeNotificationField.get(notification);
            internalAppField.set(obj, 1);
            if (bitmap != null) {
                notificationBitmapIconField.set(obj, bitmap);
            }
        } catch (Exception e) {
            PushLog.getLogger().error("flymeNotification", e);
        }
    }

    /**
     * Asks the shell whether a process for the package exists. On N and later it runs pidof, where
     * any non-empty first line counts. Earlier versions run ps, skip its header, and require the
     * first process line to contain the full package name. An empty name, empty output or any
     * exception gives false.
     */
    public static boolean isProcessRunning(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean found = false;
        BufferedSource source = null;
        boolean useId;
        String command;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            command = "pidof " + packageName;
            useId = true;
        } else {
            // Passes at most the last 15 characters to ps; for a 20-character name that is
            // substring(5, 20), while shorter names go whole.
            command = "ps " + packageName.substring(Math.max(0, packageName.length() - 15), packageName.length());
            useId = false;
        }
        try {
            // Only the first line of the command's output is read; for ps the header line is skipped first.
            source = Okio.buffer(Okio.source(Runtime.getRuntime().exec(command).getInputStream()));
            if (!useId) {
                source.readUtf8Line();
            }
            String line = source.readUtf8Line();
            if (TextUtils.isEmpty(line)) {
                // Returning here still runs the finally block, which closes the stream.
                return false;
            }
            // pidof prints only ids, so any output means the process exists
            found = useId || line.contains(packageName);
        } catch (Exception e) {
            PushLog.getLogger().error("process running", e);
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return found;
    }

    /**
     * 解析 第三方灯推
     */
    public static Pair<String, String> resolveLightPushReceiver(Context context, String packageName) {
        // With the default category added, only activities whose filter declares it can match; the
        // result is null when packageName has none for this action.
        Intent intent = new Intent("action.send.light.push");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(packageName);
        return resolveActivityInfo(context, intent);
    }

    /**
     * 解析 处理URI的Activity
     */
    public static Pair<String, String> resolveViewUri(Context context, String packageName, String data) {
        // Resolution is limited to packageName, so the result is null when that package has no
        // activity that can view this data.
        Uri uri = Uri.parse(data);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(packageName);
        intent.setData(uri);
        return resolveActivityInfo(context, intent);
    }


    /**
     * Each entry is a token, reversed into a file name the same way writeTokenToSdcard does.
     * Missing files are skipped. An exception, such as a null entry, ends the loop, leaves later
     * files in place and is logged.
     */
    public static void deleteTokensFromSdcard(Context context, List<String> packagesToDelete) {
        if (context == null) {
            return;
        }

        if (packagesToDelete == null || packagesToDelete.size() == 0) {
            return;
        }
        try {
            for (String tk : packagesToDelete) {
                String reversed = new StringBuilder(tk).reverse().toString();
                String storageDir = "/sdcard/.push/.thor_history"
                        + File.separator + context.getPackageName();
                String fileName = storageDir + File.separator + reversed;
                File file = new File(fileName);
                if (file.exists()) {
                    boolean result = file.delete();
                    PushLog.getLogger().debug("deleteTokenAtSDCard result=" + result + " token=" + tk);
                }
            }
        } catch (Throwable e) {
            PushLog.getLogger().error("deleteTokenAtSDCard error" + e.getClass().getName()
                    + " " + e.getMessage());
        }
    }
}
