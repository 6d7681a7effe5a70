/*
 * Lists safety actions, each paired with a lowercase code string.
 */
package com.renvozo.library.account.open;

public enum SafetyAction {
    VERIFY("verify"),
    ID_AUTH("id_auth"),
    /**
     * 实名认证
     */
    REAL_NAME_AUTH("real_name_auth"),
    IDENTITY_AUTH("identity_auth"),
    ;
    /**
     * Public and not final, so reassigning it changes the code for every use.
     */
    public String value;

    SafetyAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
