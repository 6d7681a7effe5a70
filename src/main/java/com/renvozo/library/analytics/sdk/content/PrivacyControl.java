/*
 * Lists eleven privacy collection switches, each with a lowercase string key.
 * setDefaultPrivacyControls fills a caller-owned boolean array whose slots are indexed by each
 * constant's ordinal, so the declaration order of the constants fixes the array layout.
 */
package com.renvozo.library.analytics.sdk.content;

/**
 * 定义隐私数据采集开关
 */
public enum PrivacyControl {

    C_GPS("c_gps"),

    C_ADVERTISING_ID("c_advertising_id"),

    C_HARDWARE_SERIAL_NUMBER("c_hardware_serial_number"),

    C_IMSI("c_imsi"),

    C_BSSID("c_bssid"),

    C_IMEI("c_imei"),

    C_GID("c_gid"),

    C_GID_STATUS("c_gid_status"),

    C_ICCID("c_iccid"),

    C_ANDROID_ID("c_android_id"),

    C_APP_LIST("c_app_list");

    /**
     * This is separate from Enum.name(): C_GPS.getName() returns "c_gps", while C_GPS.name()
     * returns "C_GPS".
     */
    public String name;

    private PrivacyControl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }


    /**
     * 设置默认开关状态
     */
    public static final void setDefaultPrivacyControls(boolean[] defaultPrivacyControls) {
        // The array must have at least values().length (11) slots, or this throws
        // ArrayIndexOutOfBoundsException. Reordering or inserting constants moves every later
        // slot. Only C_GPS and C_APP_LIST default to false; the other nine default to true.
        defaultPrivacyControls[C_GPS.ordinal()] = false;
        defaultPrivacyControls[C_ADVERTISING_ID.ordinal()] = true;
        defaultPrivacyControls[C_HARDWARE_SERIAL_NUMBER.ordinal()] = true;
        defaultPrivacyControls[C_IMSI.ordinal()] = true;
        defaultPrivacyControls[C_BSSID.ordinal()] = true;
        defaultPrivacyControls[C_IMEI.ordinal()] = true;
        defaultPrivacyControls[C_GID.ordinal()] = true;
        defaultPrivacyControls[C_GID_STATUS.ordinal()] = true;
        defaultPrivacyControls[C_ICCID.ordinal()] = true;
        defaultPrivacyControls[C_ANDROID_ID.ordinal()] = true;
        defaultPrivacyControls[C_APP_LIST.ordinal()] = false;
    }

}
