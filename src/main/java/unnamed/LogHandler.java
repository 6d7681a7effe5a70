/*
 * A false return from intercept lets the SDK carry on with its own login for that platform.
 */
package unnamed;

import android.app.Activity;

import com.renvozo.library.account.bean.AccountSdkPlatform;

/**
 * Host hook (AccountSdk.setTokenListener) asked before a login platform starts; true stops the
 * SDK's own flow for that platform.
 */
public interface LogHandler {
    boolean intercept(Activity activity, AccountSdkPlatform platform);
}
