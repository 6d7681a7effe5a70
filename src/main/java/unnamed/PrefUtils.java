package unnamed;

import android.content.Context;

/**
 * Reads and writes values in a named SharedPreferences file, e.g. the IM client's "im.mt".
 */
public class PrefUtils {

    public static String getString(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
