/*
 * Stores this app's login in a private preferences file and reads other apps' logins through their
 * content providers.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.renvozo.library.account.sso.AccountSSOBean;

/**
 * This app's shared login (saved with each login, cleared at logout) and the logins other apps
 * share: their provider answers content://&lt;package&gt;.account.sso/login with the columns
 * client_id and access_token.
 */
public class SsoBeanFactory {
    public static final String ACTION = "com.renvozo.account.SSO";
    public static final String PREFS = "ACCOUNT_SSO";

    /**
     * Uses the application context, so every caller reads and writes the same file.
     */
    public static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void save(AccountSSOBean bean) {
        prefs().edit().putString("client_id", bean.getClient_id()).putString("access_token", bean.getAccess_token()).apply();
    }

    public static void clear() {
        // Removes every key in the file, not just the two that save() writes.
        prefs().edit().clear().apply();
    }

    public static AccountSSOBean create(String packageName) {
        Uri uri = Uri.parse("content://" + packageName + ".account.sso/login");
        try (Cursor cursor = AppContext.getContext().getContentResolver().query(uri, null, null, null, null)) {
            // A missing provider or an empty result gives null; only the first row is read.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            AccountSSOBean bean = new AccountSSOBean();
            bean.setClient_id(cursor.getString(cursor.getColumnIndexOrThrow("client_id")));
            bean.setAccess_token(cursor.getString(cursor.getColumnIndexOrThrow("access_token")));
            return bean;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
