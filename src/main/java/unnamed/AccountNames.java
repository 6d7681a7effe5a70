/*
 * Builds names by adding a fixed suffix: the SDK name from the context's package name (empty for a
 * null context), the SSO name from an account name.
 */
package unnamed;

import android.content.Context;

/**
 * Utility class to get account-related names.
 */
public class AccountNames {

    public static String getAccountSdkName(Context context) {
        if (context == null) {
            return "";
        }
        String pkg = context.getPackageName();
        return pkg + ".accountsdk";
    }

    public static String getSsoName(String accountName) {
        return accountName + ".accountsso";
    }
}
