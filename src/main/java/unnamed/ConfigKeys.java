/*
 * Pairs each store entry's name with its value type and fallback, so a reader gets a typed result.
 * The constants cover device identifiers, the gid record, a settings text, a migration flag and
 * two timestamps.
 */
package unnamed;

/**
 * Typed keys of the analytics key-value store, each with the value read when nothing is stored.
 */
public final class ConfigKeys<T> {
    /**
     * Identifier keys fall back to null, so an unset identifier stays distinct from any stored
     * text.
     */
    public static final ConfigKeys<String> IMEI = new ConfigKeys<>("imei", null);
    public static final ConfigKeys<String> ICCID = new ConfigKeys<>("iccid", null);
    public static final ConfigKeys<String> ANDROID_ID = new ConfigKeys<>("android_id", null);
    public static final ConfigKeys<String> MAC_ADDRESS = new ConfigKeys<>("mac_address", null);
    public static final ConfigKeys<String> ADVERTISING_ID = new ConfigKeys<>("advertising_id", null);
    public static final ConfigKeys<String> OAID = new ConfigKeys<>("oaid", null);
    public static final ConfigKeys<String> VAID = new ConfigKeys<>("vaid", null);
    public static final ConfigKeys<String> AAID = new ConfigKeys<>("aaid", null);
    public static final ConfigKeys<String> GID_INFO_KEY = new ConfigKeys<>("gid_info", null);
    /**
     * This count is kept as text and reads as "0" when unset.
     */
    public static final ConfigKeys<String> ANDROID_UPDATE_COUNT = new ConfigKeys<>("android_update_count", "0");
    public static final ConfigKeys<String> SETTINGS = new ConfigKeys<>("settings", "");
    public static final ConfigKeys<Boolean> IS_MIGRATED = new ConfigKeys<>("is_migrated", false);
    public static final ConfigKeys<Long> LAST_UPLOAD_TIME = new ConfigKeys<>("last_upload_time", 0L);
    public static final ConfigKeys<Long> LAST_START_TIME = new ConfigKeys<>("last_start_time", 0L);

    public final String name;
    public final T defaultValue;

    public ConfigKeys(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
