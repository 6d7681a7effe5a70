/*
 * Holds the same two values as the gid and migrate copies, but assigns them in a static block, so
 * these fields are not constant variables in the Java sense and cannot be used as switch case
 * labels.
 */
package com.renvozo.library.analytics.sdk;

public final class R$integer {
    public static final int teemo_ab_aes_version;
    public static final int teemo_et_version;

    static {
        teemo_ab_aes_version = 2131230727;
        teemo_et_version = 2131230728;
    }
}
