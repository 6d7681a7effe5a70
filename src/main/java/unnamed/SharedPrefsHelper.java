/*
 * Static wrappers over Android SharedPreferences. Each call looks up the preferences file by group
 * name in private mode, reads with the given default, and writes through apply, which updates
 * memory at once and persists asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefsHelper {

    /**
     * Returns defValue when the key is absent from the group.
     */
    public static String getString2(Context context, String groupName, String key, String defValue) {
        return context.getSharedPreferences(groupName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString2(Context context, String groupName, String key, String value) {
        context.getSharedPreferences(groupName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean getBoolean2(Context context, String groupName, String key, boolean defValue) {
        return context.getSharedPreferences(groupName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean2(Context context, String groupName, String key, boolean value) {
        context.getSharedPreferences(groupName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static int getInt2(Context context, String groupName, String key, int defValue) {
        return context.getSharedPreferences(groupName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt2(Context context, String groupName, String key, int value) {
        context.getSharedPreferences(groupName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static long getLong2(Context context, String groupName, String key, long defValue) {
        return context.getSharedPreferences(groupName, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putLong2(Context context, String groupName, String key, long value) {
        context.getSharedPreferences(groupName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void remove2(Context context, String groupName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(groupName, Context.MODE_PRIVATE);
        // Opens an editor only when the key exists, so removing a missing key does nothing.
        if (preferences.contains(key)) {
            preferences.edit().remove(key).apply();
        }
    }

    /**
     * Returns every entry in the group; the platform documents that the returned map must not be
     * modified.
     */
    public static Map<String, ?> getAll2(Context context, String groupName) {
        return context.getSharedPreferences(groupName, Context.MODE_PRIVATE).getAll();
    }

    /**
     * Removes every key in the group, not only those written through this helper.
     */
    public static void clear2(Context context, String groupName) {
        context.getSharedPreferences(groupName, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
