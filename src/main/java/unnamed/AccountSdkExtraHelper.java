/*
 * Fills an AccountSdkExtra with fixed display and back-navigation defaults, taking the title and
 * cookie values from AccountSdk.
 */
package unnamed;

import com.renvozo.library.account.activity.AccountSdkExtra;

/**
 * 账户SDK中AccountSdkExtra工具类
 */
public class AccountSdkExtraHelper {

    /**
     * 为AccountSdkExtra设置默认属性
     */
    public static AccountSdkExtra applyDefaults(AccountSdkExtra accountSdkExtra) {
        // A null argument is returned as null, so callers can chain the call without checking
        // first.
        if (accountSdkExtra == null) {
            return accountSdkExtra;
        }

        accountSdkExtra.showDialog = true;
        accountSdkExtra.title = AccountSdk.getWebUiName();
        accountSdkExtra.closeOnBack = true;
        accountSdkExtra.cookie = AccountSdk.getH5ZipPath();
        return accountSdkExtra;
    }

}
