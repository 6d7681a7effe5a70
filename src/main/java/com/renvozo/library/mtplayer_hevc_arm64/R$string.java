/*
 * Declares one static int constant, app_name, with a fixed numeric value.
 */
package com.renvozo.library.mtplayer_hevc_arm64;

public final class R$string {
    public static final int app_name = 2131558619;
}
