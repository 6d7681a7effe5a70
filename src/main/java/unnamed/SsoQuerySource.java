/*
 * A caller lists the apps that may share a login, then asks for the login of one of them.
 */
package unnamed;

import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOQuery;

import java.util.List;

/**
 * Where the logins of the vendor's other apps are found.
 */
public interface SsoQuerySource {
    List<AccountSSOQuery> queryAccountApps();

    AccountSSOBean getSsoBean(AccountSSOQuery ssoQuery);
}
