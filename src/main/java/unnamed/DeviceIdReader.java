/*
 * Each reader catches failures and falls back to the caller's default, and orDefault treats an
 * empty result as missing too. The telephony readers share one gate, telephony, which gives null
 * without the phone-state permission. Besides system identifiers, the class offers a build-derived
 * id, an app-stored random id and a root check by file presence.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

/**
 * Reads the device identifiers; an identifier that needs a permission the app lacks, or that the
 * system refuses, gives the default.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public final class DeviceIdReader {

    public static TelephonyManager telephony(Context context) {
        // Without the permission the manager is not even fetched, so the readers return the
        // default instead of calling it.
        if (!GidGuard.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String orDefault(String value, String defaultValue) {
        // Both null and empty give the default, so callers see empty text only when the default
        // itself is empty.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getImei(Context context, String defaultValue) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? defaultValue : orDefault(tm.getImei(), defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getIccid(Context context, String defaultValue) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? defaultValue : orDefault(tm.getSimSerialNumber(), defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getImsi(Context context, String defaultValue) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? defaultValue : orDefault(tm.getSubscriberId(), defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getAndroidId(Context context, String defaultValue) {
        try {
            return orDefault(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getMacAddress(Context context, String defaultValue) {
        return NetworkUtils5.getMacAddress(context, defaultValue);
    }

    // This reader takes no default: Build.UNKNOWN is returned both without the permission and on
    // failure.
    public static String getHardwareSerialNumber(Context context) {
        try {
            return GidGuard.hasPermission(context, Manifest.permission.READ_PHONE_STATE) ? Build.getSerial() : Build.UNKNOWN;
        } catch (Exception e) {
            return Build.UNKNOWN;
        }
    }

    /**
     * An id made from build properties, the same on every start of the same device model.
     */
    public static String getPseudoUniqueId() {
        // The seven concatenated build fields hash into the high half of the UUID and the
        // fingerprint hash into the low half. Each half is a 32-bit int hash widened to long.
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(fields.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    /**
     * A random id made on the first call and kept by the app from then on.
     */
    public static String getGUuid(Context context, String defaultValue) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("teemo_guuid", Context.MODE_PRIVATE);
            // The stored id is reused, so it changes only when the app's data is cleared.
            String id = prefs.getString("g_uuid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("g_uuid", id).apply();
            }
            return id;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isRooted(Context context) {
        // True at the first listed directory that holds a file named su, false when none does.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
