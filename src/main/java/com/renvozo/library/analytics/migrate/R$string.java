/*
 * Five named int constants, each set at declaration, equal to the values in the gid and sdk
 * R$string classes.
 */
package com.renvozo.library.analytics.migrate;

public final class R$string {
    public static final int app_name = 2131558619;
    public static final int teemo_ab_aes_key = 2131558724;
    public static final int teemo_app_key = 2131558725;
    public static final int teemo_app_password = 2131558726;
    public static final int teemo_rsa_key = 2131558727;
}
