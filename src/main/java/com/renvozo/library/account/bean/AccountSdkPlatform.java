/*
 * Lists the login platforms, each with a numeric code, a lowercase string and a PlatformWeight
 * built from two ints.
 */
package com.renvozo.library.account.bean;

import unnamed.PlatformWeight;

/**
 * API接口返回的平台
 */
public enum AccountSdkPlatform {
    /**
     * Declaration order is not code order, so values() and ordinal() follow SINA, FACEBOOK, WECHAT
     * and so on; SMS and PHONE_PASSWORD get equal weight arguments.
     */
    SINA(102, "weibo", new PlatformWeight(4, 4)),
    FACEBOOK(104, "facebook", new PlatformWeight(5, 1)),
    WECHAT(103, "weixin", new PlatformWeight(1, 5)),
    QQ(101, "qq", new PlatformWeight(2, 6)),
    GOOGLE(105, "google", new PlatformWeight(6, 2)),
    EMAIL(106, "email", new PlatformWeight(7, 7)),
    SMS(107, "sms", new PlatformWeight(3, 3)),
    PHONE_PASSWORD(108, "phone", new PlatformWeight(3, 3)),
    YY_LIVE(109, "yy", new PlatformWeight(8, 8));

    /**
     * Separate from Enum.name(): for SINA, name() returns "SINA" while this field and getValue()
     * hold "weibo".
     */
    public final String         name;
    public int                  code;
    public final PlatformWeight weight;

    AccountSdkPlatform(int code, String name, PlatformWeight weight) {
        this.name = name;
        this.code = code;
        this.weight = weight;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return name;
    }

    public PlatformWeight getWeight() {
        return weight;
    }
}
