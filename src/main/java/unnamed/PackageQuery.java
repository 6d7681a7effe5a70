/*
 * Looks up the content providers that answer the shared-login intent action and turns them into
 * one AccountSSOQuery per provider, leaving out this app's own package. queryResolveInfos feeds
 * toSsoQueries. The second method accepts a null list and null entries and returns an empty list
 * instead of failing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.renvozo.library.account.sso.AccountSSOQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the other installed apps that share their login: those that provide SsoBeanFactory.ACTION.
 */
public class PackageQuery {

    public static List<ResolveInfo> queryResolveInfos(Context context) {
        return context.getPackageManager().queryIntentContentProviders(new Intent(SsoBeanFactory.ACTION), PackageManager.GET_META_DATA);
    }

    public static List<AccountSSOQuery> toSsoQueries(List<ResolveInfo> infos, Context context) {
        List<AccountSSOQuery> queries = new ArrayList<>();
        if (infos == null) {
            return queries;
        }
        for (ResolveInfo info : infos) {
            // A package that offers two matching providers yields two equal queries; nothing here
            // removes duplicates.
            if (info != null && info.providerInfo != null && !context.getPackageName().equals(info.providerInfo.packageName)) {
                queries.add(new AccountSSOQuery(info.providerInfo.packageName));
            }
        }
        return queries;
    }
}
