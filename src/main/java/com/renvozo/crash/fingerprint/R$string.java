/*
 * Holds the generated integer resource ID for the crash fingerprint string value.
 */
package com.renvozo.crash.fingerprint;

public final class R$string {
    public static final int crash_fingerprint_value = 2131558621;
}
