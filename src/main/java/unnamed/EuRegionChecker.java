/*
 * Gathers device and app details for account requests. Each getter prefers a non-empty value from
 * DeviceStore and otherwise falls back to the system (Build, Settings, ConnectivityManager,
 * TelephonyManager, PackageManager). Several methods are aliases that delegate to one
 * implementation, so callers using either name get the same answer. A missing system service or a
 * failed lookup gives an empty string rather than null. The GDPR check depends on AppContext
 * already holding a context.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.gdprsdk.GDPRManager;

/**
 * Device details the account requests carry, and whether the user is in the GDPR region (where
 * they are sent only with consent). Values the host gave (AccountSdk.setAccountTool) win over what
 * the system reports.
 */
public class EuRegionChecker {

    /**
     * Needs the app context from AppContext; until one is set this answers false, so the user is
     * treated as outside the region.
     */
    public static boolean isEu() {
        Context context = AppContext.getContext();
        return context != null && GDPRManager.isInGdpr(context);
    }

    public static boolean isEuRegion() {
        return isEu();
    }

    public static boolean isEuUser() {
        return isEu();
    }

    /**
     * Answers an empty string instead of null when no extra device id is stored, so callers can
     * use the result without a null check.
     */
    public static String getGid() {
        return DeviceStore.extraDeviceId == null ? "" : DeviceStore.extraDeviceId;
    }

    /**
     * The unlogin token of a device that has none stored yet.
     */
    public static String getDefaultToken() {
        return "";
    }

    public static String getImei(Context context, String defaultValue) {
        // A null or empty stored device id gives back the caller's default, which may itself be
        // null.
        return TextUtils.isEmpty(DeviceStore.deviceId) ? defaultValue : DeviceStore.deviceId;
    }

    public static String getDeviceId(Context context, String defaultValue) {
        return getImei(context, defaultValue);
    }

    public static String getIccid(Context context, String defaultValue) {
        return TextUtils.isEmpty(DeviceStore.simId) ? defaultValue : DeviceStore.simId;
    }

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(DeviceStore.androidId)) {
            return DeviceStore.androidId;
        }
        // Reached only when the host gave no id; the system may answer null, which is turned into
        // an empty string below.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getModel() {
        // An empty host value counts as unset, so a host model of "" still yields Build.MODEL.
        return TextUtils.isEmpty(DeviceStore.clientModel) ? Build.MODEL : DeviceStore.clientModel;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getOs() {
        // getOs reports the host's client OS if one was given and otherwise the release string;
        // getOsVersion below always reads the release.
        return TextUtils.isEmpty(DeviceStore.clientOs) ? Build.VERSION.RELEASE : DeviceStore.clientOs;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsType() {
        return "android";
    }

    public static String getNetworkType(Context context) {
        if (!TextUtils.isEmpty(DeviceStore.clientNetwork)) {
            return DeviceStore.clientNetwork;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network or a disconnected one all lead to the
        // empty answer; a connected network reports its type name, for example WIFI or MOBILE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    public static String getNetwork(Context context) {
        return getNetworkType(context);
    }

    public static String getOperator(Context context) {
        if (!TextUtils.isEmpty(DeviceStore.clientOperator)) {
            return DeviceStore.clientOperator;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the numeric MCC+MNC string; a missing service or a null answer
        // becomes an empty string.
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getOperatorName(Context context) {
        return getOperator(context);
    }

    /**
     * Reads the versionName of this app's own package; there is an empty answer when there is no
     * context, when the package is not found, or when versionName is unset.
     */
    public static String getVersion() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName() {
        return getVersion();
    }

    public static boolean isAppInstalled(String packageName) {
        // Checks with whatever context AppContext holds at the time of the call.
        return PackageUtils.isPackageInstalled(AppContext.getContext(), packageName);
    }
}
