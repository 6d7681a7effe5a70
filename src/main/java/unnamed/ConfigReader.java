/*
 * Looks up a string in the app's manifest meta-data bundle; a missing bundle, key or package gives
 * null rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads string values from the application's manifest meta-data.
 */
public class ConfigReader {
    public static String getString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A meta-data value of another type, such as a number, also gives null from getString.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
