/*
 * Holds the generated integer resource ID for the application name string.
 */
package com.renvozo.dependency;

public final class R$string {
    public static final int app_name = 2131558619;
}
