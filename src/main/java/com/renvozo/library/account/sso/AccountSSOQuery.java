/*
 * Immutable wrapper around one package name string, fixed by the constructor.
 */
package com.renvozo.library.account.sso;

/**
 * An installed app of the vendor that may hold a login to share.
 */
public class AccountSSOQuery {
    public final String packageName;

    public AccountSSOQuery(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
