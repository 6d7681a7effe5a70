/*
 * Reads typed values from the cached settings record, one key per setting. A missing key gives the
 * caller's default. The debug event ids are parsed from a comma-separated string on every call.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The upload and event settings of the cloud settings record; each getter falls back to the value
 * it is given while the record lacks the key.
 */
public class AppListSettings extends SettingsCache implements SdkConfig {

    public AppListSettings(KeyValueStore store) {
        super(store);
    }

    @Override
    public boolean isEnabled() {
        // Any non-zero value enables the feature; a missing key gives 0, which leaves it disabled.
        return getSettings().getInt("app_list_switch", 0) != 0;
    }

    @Override
    public boolean isAllowed(String eventId) {
        // The set is parsed again on each check.
        return getKeys().contains(eventId);
    }

    /**
     * Ids of the debug events that may be stored.
     */
    @Override
    public Set<String> getKeys() {
        Set<String> keys = new HashSet<>();
        String list = getSettings().getString("debug_events", "");
        // "a,,b" gives {a, b}. An empty list splits into one empty string, which is skipped, so no
        // event is allowed. Items are not trimmed, so " b" does not match "b".
        for (String id : list.split(",")) {
            if (!id.isEmpty()) {
                keys.add(id);
            }
        }
        return keys;
    }

    @Override
    public int getUploadInterval(int defaultValue) {
        // The default is returned only when the key is absent from the record.
        return getSettings().getInt("upload_interval", defaultValue);
    }

    @Override
    public int getUploadBatchSize(int defaultValue) {
        return getSettings().getInt("upload_batch_size", defaultValue);
    }

    @Override
    public int getSessionDelay(int defaultValue) {
        return getSettings().getInt("session_delay", defaultValue);
    }
}
