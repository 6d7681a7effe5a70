/*
 * Immutable event pairing an int code with a boolean flag; the getters only return the final
 * fields, so reading the fields directly gives the same values.
 */
package com.renvozo.library.account.event;

/**
 * Event carrying a code and an enabled flag, both fixed at construction.
 */
public class AccountSdkBindPhoneResultEvent {

    public final int code;

    public final boolean enabled;

    public AccountSdkBindPhoneResultEvent(int code, boolean enabled) {
        this.code = code;
        this.enabled = enabled;
    }

    public int getCode() {
        return code;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
