/*
 * Two named int constants, equal to the values in the gid and sdk R$integer classes.
 */
package com.renvozo.library.analytics.migrate;

public final class R$integer {
    public static final int teemo_ab_aes_version = 2131230727;
    public static final int teemo_et_version = 2131230728;
}
