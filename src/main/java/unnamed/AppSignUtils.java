/*
 * Static helpers that read this app's package info and the device's default locale and time zone,
 * returning "" instead of throwing when the package lookup fails.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's signature, version and the device's language and time zone as events carry them.
 */
public final class AppSignUtils {

    /**
     * MD5 of the app's first signing certificate, "" when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSign(Context context) {
        try {
            // Uses the deprecated GET_SIGNATURES flag, hence the suppressed warning; only the
            // first certificate is hashed, so with several signers the digest is the first one's.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return Md5Utils.md5Hex(info.signatures[0].toByteArray());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            // A null versionName is returned as it is; only a failed lookup gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Language and region, for example {"zh", "CN"}.
     */
    public static String[] getLanguage() {
        Locale locale = Locale.getDefault();
        return new String[]{locale.getLanguage(), locale.getCountry()};
    }

    public static String getTimezone() {
        // The default zone's ID at call time, not cached, so a zone change shows on the next call.
        return TimeZone.getDefault().getID();
    }
}
