/*
 * Holds int constants for two named xml entries with consecutive values.
 */
package com.renvozo.library.account;

public final class R$xml {
    public static final int accountsdk_file_paths = 2131755008;
    public static final int accountsdk_mtcamera_security_programs = 2131755009;
}
