/*
 * Copies a saved legacy login under the client app key and then clears the access token; when no
 * login is saved, nothing changes.
 */
package unnamed;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;

/**
 * Moves a login stored the old way (not keyed by client id) to this app's client id.
 */
public class DataMigrator {
    public static void migrate() {
        AccountSdkLoginConnectBean legacy = AccountSessionManager.loadSavedLoginBean();
        if (legacy != null) {
            AccountSessionManager.saveLoginBean(legacy, AccountSdk.getClientAppKey());
            AccountSessionManager.clearAccessToken();
        }
    }
}
