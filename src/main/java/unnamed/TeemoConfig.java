/*
 * Holds the test-mode switch and storage path helpers. StorageUtils resolves the app data
 * directory, the external storage root and the teemo folder on that root. It opens
 * SharedPreferences only when their XML file already exists under the data directory.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.annotation.Nullable;

import java.io.File;

public final class TeemoConfig {

    public static final String folderName = TeemoConfig.testMode ? "teemo" : "teemo_test";

    /**
     * Not final, so getTeemoDir picks up a change made at runtime on its next call.
     */
    public static boolean testMode;


    public static class StorageUtils {
        public static String cachedDataDir = null;

        /**
         * The first caller's context fixes the cached value for the whole process; later contexts
         * are ignored.
         */
        public static String getDataDir(Context context) {
            if (cachedDataDir == null) {
                cachedDataDir = context.getApplicationInfo().dataDir;
            }
            return cachedDataDir;
        }

        @Nullable
        public static String getExternalStorageDir() {
            try {
                if (isExternalStorageMounted()) {
                    return Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public static boolean isExternalStorageMounted() {
            try {
                return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        public static File getSharedPrefsFile(Context context, String name) {
            String dataDir = getDataDir(context);
            String str = dataDir + File.separator + "shared_prefs";
            return new File(str, name);
        }

        /**
         * Example: a root of /sdcard gives /sdcard/.teemo, or /sdcard/teemo in test mode; the
         * result is null when the root is unavailable or empty.
         */
        public static String getTeemoDir() {
            String externalStorageDir = getExternalStorageDir();
            String str = null;
            if (externalStorageDir != null) {
                int i = externalStorageDir.length();
                if (i != 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(externalStorageDir);
                    sb.append(File.separator);
                    sb.append(testMode ? "teemo" : ".teemo");
                    str = sb.toString();
                }
            }
            return str;
        }

        @Nullable
        public static SharedPreferences getSharedPreferencesIfExists(Context context, String name) {
            if (getSharedPrefsFile(context, name + ".xml").exists()) {
                return context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
            return null;
        }
    }
}
