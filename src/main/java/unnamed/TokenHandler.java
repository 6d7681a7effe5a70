/*
 * Hosts subclass this; its one method receives the screen and the top bar to restyle.
 */
package unnamed;

import android.app.Activity;

import com.renvozo.library.account.widget.AccountSdkMDTopBarView;

/**
 * Host hook (AccountSdk.setLoginConfig) that styles the material top bar of the account screens.
 */
public abstract class TokenHandler {
    public abstract void customizeTopBar(Activity activity, AccountSdkMDTopBarView topBar);
}
