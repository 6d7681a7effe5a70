/*
 * Immutable event holding one message; AccountSdkJsThirdAuthFaild posts an empty string here
 * rather than null.
 */
package com.renvozo.library.account.event;

/**
 * Posted when a login fails; message is the hint shown to the user and may be empty.
 */
public class AccountSdkLoginFailEvent {
    public final String message;

    public AccountSdkLoginFailEvent(String message) {
        this.message = message;
    }
}
