/*
 * Defines four client collection switches. Each carries a string name spelled the same as its
 * constant and a flag that tells whether only the cloud-control path may set it.
 */
package com.renvozo.library.analytics.sdk.content;

/**
 * 定义客户端开关
 */
public enum Switcher {

    /**
     * 网络相关采集，可由本地接口和云控接口设置开关。
     */
    NETWORK("NETWORK", false),

    /**
     * 地理位置采集，只能由云控接口设置开关，<b>不可通过本地接口设置开关。</b>
     */
    LOCATION("LOCATION", true),

    /**
     * Wi-Fi信息采集，可由本地接口和云控接口设置开关。
     */
    WIFI("WIFI", false),

    /**
     * app列表采集，只能由云控接口设置开关，<b>不可通过本地接口设置开关。</b>
     */
    APP_LIST("APP_LIST", true);

    public String mName;
    /**
     * Fixed per constant by the constructor: true for LOCATION and APP_LIST, false for NETWORK and
     * WIFI.
     */
    public boolean cloudControlOnly;

    private Switcher(String name, boolean cloudControlOnly) {
        mName = name;
        this.cloudControlOnly = cloudControlOnly;
    }

    /**
     * Returns mName, which for these constants matches Enum.name(), for example "WIFI".
     */
    public String getName() {
        return mName;
    }

    /**
     * 是否只能由云控接口设置开关。
     *
     * @return 如果返回true则该开关只能由云控接口设置开关，不可通过本地接口设置；如果返回false则同时可由本地和云控接口设置。
     */
    public boolean isCloudControlOnly() {
        return cloudControlOnly;
    }

}
