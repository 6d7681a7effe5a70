/*
 * Lists two binding UI modes as plain constants without data or behavior.
 */
package com.renvozo.library.account.common.enums;

public enum  BindUIMode {
    IGNORE_AND_BIND,CANCEL_AND_BIND
}
