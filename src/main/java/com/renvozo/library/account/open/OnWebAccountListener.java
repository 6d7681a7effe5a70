/*
 * Base class with three callback hooks, for web account login, login success and register success.
 */
package com.renvozo.library.account.open;

/**
 * Every lifecycle callback defaults to a no-op, so subclasses override only those they need.
 */
public abstract class OnWebAccountListener {
    public void onWebAccountLogin() {
    }

    public void onWebAccountLoginSuccess() {
    }

    public void onWebAccountRegisterSuccess() {
    }
}
