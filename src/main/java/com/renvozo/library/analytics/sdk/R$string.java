/*
 * Holds the same five values as the gid and migrate copies. Only app_name is set at declaration,
 * so it alone is a constant variable. The other four get their values when the class is
 * initialized.
 */
package com.renvozo.library.analytics.sdk;

public final class R$string {
    public static final int app_name = 2131558619;
    public static final int teemo_ab_aes_key;
    public static final int teemo_app_key;
    public static final int teemo_app_password;
    public static final int teemo_rsa_key;

    static {
        teemo_ab_aes_key = 2131558724;
        teemo_app_key = 2131558725;
        teemo_app_password = 2131558726;
        teemo_rsa_key = 2131558727;
    }
}
