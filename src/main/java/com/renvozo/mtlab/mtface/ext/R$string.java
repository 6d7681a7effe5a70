/*
 * Holds the integer resource ID for the application name string.
 */
package com.renvozo.mtlab.mtface.ext;

public final class R$string {
    public static final int app_name = 2131558619;
}
