/*
 * Static helpers over private SharedPreferences files obtained from AppContext: each call opens
 * the named file and reads or writes one key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's shared preferences, one file per table.
 */
public class SharedPreferencesUtils {

    public static SharedPreferences getTable(String table) {
        return AppContext.getContext().getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    public static void putValue(String table, String key, long value) {
        // apply writes to disk in the background, so a read right after sees the new value in
        // memory, but the value may not be on disk yet.
        getTable(table).edit().putLong(key, value).apply();
    }

    public static void putValue(String table, String key, int value) {
        getTable(table).edit().putInt(key, value).apply();
    }

    public static void putValue(String table, String key, String value) {
        getTable(table).edit().putString(key, value).apply();
    }

    public static long getValue(String table, String key, long defaultValue) {
        // A key stored with another type makes SharedPreferences throw ClassCastException, so each
        // key must be read with the type it was written with.
        return getTable(table).getLong(key, defaultValue);
    }

    public static int getValue(String table, String key, int defaultValue) {
        return getTable(table).getInt(key, defaultValue);
    }

    public static String getValue(String table, String key, String defaultValue) {
        return getTable(table).getString(key, defaultValue);
    }
}
