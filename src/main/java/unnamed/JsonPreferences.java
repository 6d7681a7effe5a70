/*
 * Holds preferences as one JSON object in memory and persists it to a StorageFile. initialize
 * loads the file and registers this object as an idle handler; until then jsonStore is null, as
 * isInitialized reports, and the getters and putters need it set. Each put marks the store dirty,
 * and queueIdle writes it back when called while dirty, raising PREFS_VERSION by one per save.
 * overlayJson and overlayFrom merge keys from another JSON object or preferences instance.
 */
package unnamed;

import android.os.MessageQueue;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonPreferences implements ConfigPreferences, Initializable, MessageQueue.IdleHandler {
    public StorageFile storage;
    public JsonMap.JsonWrapper jsonStore;
    /**
     * Cleared only after a successful write, so a failed save is tried again on the next idle
     * call.
     */
    public boolean dirty = false;

    public JsonPreferences(StorageFile storage) {
        this.storage = storage;
    }


    @Override
    public ConfigPreferences putString(String key, String value) {
        jsonStore.put(key, value);
        dirty = true;
        return this;
    }

    public StorageFile getStorage() {
        return storage;
    }

    public long getPrefsVersion() {
        // A missing version reads as 0, so the first save writes 1.
        return jsonStore.getLong("PREFS_VERSION", 0L);
    }

    /**
     * A read IOException or bad JSON falls back to an empty object, so jsonStore is set after any
     * loadJson.
     */
    public void loadJson() {
        JSONObject jsonObject = null;
        try {
            String json = storage.read();
            jsonObject = new JSONObject(json);
            Logger4.debug("JsonStorage", "Successful load json:" + storage.getName());
        } catch (IOException e) {
            Logger4.error("JsonStorage", "Failed read json file:" + storage.getName());
        } catch (JSONException e) {
            Logger4.error("JsonStorage", "Failed init json:" + storage.getName());
        } finally {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
        }

        jsonStore = JsonMap.wrap(jsonObject);
    }

    public void saveJson() {
        JsonMap.JsonWrapper value = jsonStore;
        // The version rises before writing, for example from 4 to 5, and stays raised in memory
        // even if the write fails.
        value.put("PREFS_VERSION", getPrefsVersion() + 1L);
        String valueString = value.get().toString();
        Logger4.debug("JsonStorage", "value ->" + valueString);
        try {
            storage.write(valueString);
            dirty = false;
            Logger4.info("JsonStorage", "Successful save json:" + storage.getName());
        } catch (IOException e) {
            Logger4.error("JsonStorage", "Failed save json:" + storage.getName());
        }


    }


    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return jsonStore.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return jsonStore.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return jsonStore.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return jsonStore.getString(key, defaultValue);
    }

    @Override
    public boolean isInitialized() {
        return jsonStore != null;
    }

    @Override
    public boolean queueIdle() {
        if (dirty) saveJson();
        // Returning true keeps this handler registered for later idle calls.
        return true;
    }


    @Override
    public ConfigPreferences putInt(String key, int value) {
        jsonStore.put(key, value);
        dirty = true;
        return this;
    }

    @Override
    public ConfigPreferences putLong(String key, long value) {
        jsonStore.put(key, value);
        dirty = true;
        return this;
    }

    @Override
    public ConfigPreferences putBoolean(String key, boolean value) {
        jsonStore.put(key, value);
        dirty = true;
        return this;
    }

    @Override
    public void initialize() {
        loadJson();
        // Loading first means jsonStore is set before the idle handler can reach saveJson.
        TaskExecutor4.addIdleHandler(this);
    }

    public void overlayJson(JSONObject from, boolean forceUpdateVersion, boolean fillterInvalidConfigKey) {
        int errorCount = 0;
        Iterator<String> it = from.keys();
        JSONObject jsonData = jsonStore.get();
        while (it.hasNext()) {
            String key = it.next();

            //支持外部覆盖版本号。
            if (!forceUpdateVersion && "PREFS_VERSION".equals(key)) continue;

            try {
                Object value = from.get(key);
                // Blank strings such as "  " are skipped rather than written over existing values.
                if (value instanceof String && ((String) value).trim().length() == 0) {
                    continue;
                }

                // With filtering on, keys rejected by ConfigKeys.isValidKey are skipped, but
                // PREFS_VERSION still passes when forceUpdateVersion let it through.
                if (fillterInvalidConfigKey && !ConfigKeys.isValidKey(key) && !"PREFS_VERSION".equals(key)) {
                    continue;
                }

                jsonData.put(key, value);
                dirty = true;
            } catch (JSONException e) {
                // A failing key is counted and skipped; the count is only logged.
                errorCount++;
                Logger4.warn("JsonStorage", "Failed put json on overlayJsonValue:" + key);
            }
        }

        Logger4.debug("JsonStorage", "OverlayJsonValue end! errorCount:" + errorCount);
    }

    public void overlayFrom(JsonPreferences other, boolean providerPrefsVersion, boolean fillterInvalidConfigKey) {
        // The second flag becomes forceUpdateVersion, so true lets the other store's PREFS_VERSION
        // replace this one.
        overlayJson(other.jsonStore.get(), providerPrefsVersion, fillterInvalidConfigKey);
    }


}
