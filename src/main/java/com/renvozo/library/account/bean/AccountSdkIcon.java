/*
 * Lists the login icon kinds, each paired with a fixed three-digit string code that both getValue
 * and the public val field return.
 */
package com.renvozo.library.account.bean;

public enum AccountSdkIcon {
    QQ("101"),
    SINA("102"),
    WECHAT("103"),
    FACEBOOK("104"),
    GOOGLE("105"),
    EMAIL("106"),
    SMS("107"),
    PHONE("108"),
    YY_LIVE("109"),
    MORE("110");
    public final String val;

    AccountSdkIcon(String val) {
        this.val = val;
    }

    public String getValue() {
        return val;
    }
}
