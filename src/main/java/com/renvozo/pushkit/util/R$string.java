/*
 * Holds the integer resource identifier for the app_name string.
 */
package com.renvozo.pushkit.util;

/**
 * 由编译器自动生成
 */

public final class R$string {
    public static final int app_name = 2131558619;
}
