/*
 * Holds the generated integer resource ID for the app name string.
 */
package com.renvozo.piglog;

public final class R$string {
    public static final int app_name = 2131558619;
}
