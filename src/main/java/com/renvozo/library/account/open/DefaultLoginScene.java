/*
 * Lists the three default login scenes a caller can choose from.
 */
package com.renvozo.library.account.open;

/**
 * 默认登录场景
 *
 */
public enum DefaultLoginScene {
    ALL,
    PHONE,
    SMS_LOGIN
}
