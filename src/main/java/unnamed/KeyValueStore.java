/*
 * Typed values kept in shared preferences and keyed by ConfigKeys, each carrying its name and
 * default. init, run once on the init thread, migrates old params and then fills a missing GID
 * from GidStore. get and put open the preferences lazily through getPrefs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The analytics SDK's persistent values, kept in the "TeemoPrefs" shared preferences. init()
 * carries over the identifiers an older SDK left behind.
 */
public class KeyValueStore implements Initializable {
    public final AnalyticsManager manager;
    /**
     * Created lazily by getPrefs.
     */
    public volatile SharedPreferences prefs;
    /**
     * volatile lets isInitialized read it without taking the lock.
     */
    public volatile boolean initialized;

    public KeyValueStore(AnalyticsManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Runs on the SDK's init thread once the app key is read, which the older SDK's files are
     * named by.
     */
    @Override
    public synchronized void init() {
        if (initialized) {
            return;
        }
        // Migration comes first, so the GID fallback below only fills a value the migration left
        // empty.
        ParamsMigrationHelper.migrateLegacyParams(manager);
        if (TextUtils.isEmpty(get(ConfigKeys.GID_INFO_KEY))) {
            GidInfo legacy = GidStore.load(manager.getAppContext(), manager.getAppKey());
            if (legacy != null) {
                put(ConfigKeys.GID_INFO_KEY, legacy.getGid());
            }
        }
        // Set last: if a step above throws, the flag stays false and a later call runs init again.
        initialized = true;
    }

    public synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = manager.getAppContext().getSharedPreferences("TeemoPrefs", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(ConfigKeys<T> key) {
        // getAll reads the whole map on each call. A value stored with a different type than T
        // fails with ClassCastException where the caller uses it.
        Object value = getPrefs().getAll().get(key.name);
        return value == null ? key.defaultValue : (T) value;
    }

    /**
     * A null value removes the key. Boolean, Long and Integer keep their type, and anything else
     * is stored as its toString text.
     */
    public <T> void put(ConfigKeys<T> key, T value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        if (value == null) {
            editor.remove(key.name);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key.name, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key.name, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key.name, (Integer) value);
        } else {
            editor.putString(key.name, value.toString());
        }
        // apply writes to disk in the background, while reads see the new value at once.
        editor.apply();
    }
}
