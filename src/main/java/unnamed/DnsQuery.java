/*
 * Carries the login bean that an account page passes on, as one immutable event for whoever
 * listens for a changed login.
 */
package unnamed;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;

/**
 * Posted when an account page hands over a new login of the user (refreshed token, switched
 * account).
 */
public class DnsQuery {
    public final AccountSdkLoginConnectBean connectBean;

    public DnsQuery(AccountSdkLoginConnectBean connectBean) {
        this.connectBean = connectBean;
    }
}
