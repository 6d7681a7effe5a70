/*
 * Lists eleven kinds of sensitive data, each with a string key prefixed "hash_". The set differs
 * from PrivacyControl: it has MAC_ADDRESS but no GPS entry.
 */
package com.renvozo.library.analytics.sdk.content;

public enum SensitiveData {

    ADVERTISING_ID("hash_advertising_id"),

    HARDWARE_SERIAL_NUMBER("hash_hardware_serial_number"),

    IMSI("hash_imsi"),

    BSSID("hash_bssid"),

    IMEI("hash_imei"),

    GID("hash_gid"),

    GID_STATUS("hash_gid_status"),

    ICCID("hash_iccid"),

    MAC_ADDRESS("hash_mac_addr"),

    ANDROID_ID("hash_android_id"),

    APP_LIST("hash_app_list");

    public String name;

    private SensitiveData(String name) {
        this.name = name;
    }

    /**
     * This returns the key, not the constant name: MAC_ADDRESS gives "hash_mac_addr".
     */
    public String getName() {
        return name;
    }
}
