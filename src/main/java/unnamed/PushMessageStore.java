/*
 * Stores push messages as key/value strings through SharedPrefsHelper, in the store named by
 * storeName, using the application context held in AppContextHolder.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public class PushMessageStore {
    /**
     * The name is read on every call, so all three methods address the same store unless this
     * public field changes in between.
     */
    public static String storeName = "mt.push.msg.store";

    /**
     * Each of these methods silently does nothing, or returns null, until AppContextHolder.applicationContext
     * is set.
     */
    public static void put(String key, String msg) {
        final Context context = AppContextHolder.applicationContext;
        if (context == null) {
            return;
        }
        SharedPrefsHelper.putString2(context, storeName, key, msg);
    }

    public static Map<String, ?> getAll() {
        final Context context = AppContextHolder.applicationContext;
        if (context == null) {
            return null;
        }
        return SharedPrefsHelper.getAll2(context, storeName);
    }

    public static void remove(String key) {
        final Context context = AppContextHolder.applicationContext;
        if (context == null) {
            return;
        }
        SharedPrefsHelper.remove2(context, storeName, key);
    }
}
