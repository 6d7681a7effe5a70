/*
 * Implements SsoQuerySource. It queries installed apps through PackageQuery and turns the resolved
 * entries into AccountSSOQuery objects, and it builds an AccountSSOBean from a query's package
 * name via SsoBeanFactory.
 */
package unnamed;

import android.content.pm.ResolveInfo;

import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOQuery;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.List;

public class SsoAppFinder implements SsoQuerySource {

    @Override
    public List<AccountSSOQuery> queryAccountApps() {
        List<ResolveInfo> resolveInfoList =
                PackageQuery.queryResolveInfos(AppContext.get());
        // Listing each resolvePackageName is only debug output. It is skipped when logging is off
        // or the query returned null, and the list goes to toSsoQueries either way.
        if (resolveInfoList != null && AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("---- queryAccountApps --- ");
            for (ResolveInfo info : resolveInfoList) {
                if (info != null) {
                    AccountSdkLog.logDebug("resolvePackageName:" + info.resolvePackageName);
                }
            }
        }
        return PackageQuery.toSsoQueries(resolveInfoList, AppContext.get());
    }

    @Override
    public AccountSSOBean getSsoBean(AccountSSOQuery ssoQuery) {
        // A null query returns null without reaching SsoBeanFactory.
        if(ssoQuery == null) {
            return null;
        }
        return SsoBeanFactory.create(ssoQuery.getPackageName());
    }
}
