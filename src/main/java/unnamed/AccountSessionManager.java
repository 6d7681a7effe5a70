/*
 * Keeps an Android account session in the "ACCOUNT_TABLE" SharedPreferences file. Access and
 * refresh tokens are stored encrypted, per client, under keys suffixed with a client key, while
 * user JSON, suggest info and uid sit in shared unsuffixed entries. Reads go through getLoginBean,
 * which decrypts the tokens into one lock-guarded shared bean that is created lazily; the save,
 * refresh and clear methods null that bean first so the next read rebuilds it from preferences.
 * Two static maps memoize encryption (plain to encrypted) and decryption (encrypted to plain) so
 * repeated values skip the crypto call. Writes also hand the encrypted access token and client key
 * to the SSO store, and the full-login writes set a web cookie, which the clear methods undo.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSessionManager {

    /**
     * Shared session bean that getLoginBean fills in place; every read and write of the reference
     * happens under lock, and null means the next getCachedLoginBean call creates a fresh bean.
     */
    public static volatile AccountSdkLoginConnectBean cachedLoginBean=null;

    /**
     * Guards only the cachedLoginBean reference, not the bean's fields or the preference writes.
     */
    public static final ReentrantLock lock = new ReentrantLock();

    /**
     * Maps plain token or client key text to its encrypted form; only non-empty pairs are put, and
     * saveLoginBean empties it before each full save.
     */
    public static ConcurrentHashMap<String, String> encryptedTokenCache = new ConcurrentHashMap();

    /**
     * Maps encrypted text read from preferences to its decrypted form, filled by decryptTokens; no
     * method shown here clears it.
     */
    public static ConcurrentHashMap<String, String> decryptedTokenCache = new ConcurrentHashMap();

    /**
     * Client key passed to the latest getLoginBean or saveLoginBean call.
     */
    public static String currentUid = null;

    /**
     * Null or empty input is returned as is, so CryptoUtils only ever sees non-empty text.
     * The boolean chooses encrypt (true) or decrypt (false).
     */
    public static String encryptToken(String str, boolean isEncrypt) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return isEncrypt ? CryptoUtils.encrypt(str, false) : CryptoUtils.decrypt(str, false);
    }
    /**
     * Nulling the reference makes the next getLoginBean rebuild the shared bean from preferences
     * rather than reuse stale fields.
     */
    public static void clearCachedLoginBean() {
        setCachedLoginBean(null);
    }

    public static void setCachedLoginBean(@Nullable AccountSdkLoginConnectBean bean){
        try{
            lock.lock();
            cachedLoginBean=bean;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Never returns null: a missing bean is created empty and stored under the lock, so two racing
     * callers get the same instance. The object is shared, so changes made by getLoginBean are
     * seen by every holder until a writer clears the reference.
     */
    @NonNull
    public static AccountSdkLoginConnectBean getCachedLoginBean(){
        AccountSdkLoginConnectBean bean;
        try{
            lock.lock();
            bean=cachedLoginBean;
            if(bean==null){
                bean=new AccountSdkLoginConnectBean();
                cachedLoginBean=bean;
            }
        } finally {
            lock.unlock();
        }
        return bean;
    }
    //保存与user接口相关的字段
    public static void saveUserInfo(AccountSdkLoginSuccessBean accountSdkLoginSuccessBean) {
        if (accountSdkLoginSuccessBean == null) {
            return;
        }
        AccountSdkLoginSuccessBean.UserBean user = accountSdkLoginSuccessBean.getUser();
        if (user == null) {
            return;
        }
        String json = GsonUtils.toJson(user);
        // Goes through getLoginBean for the app key, which also resets currentUid and refreshes
        // the shared bean from preferences, so user_ex reflects the stored "PREFERENCES_KEY_USER"
        // value.
        AccountSdkLoginConnectBean loginBean = getLoginBean(AccountSdk.getClientAppKey());
        String user_ex = loginBean.getUser_ex();
        // Nothing stored yet: the whole user object is written, and it is also set on the shared
        // bean so a read that reuses that bean sees it.
        if (TextUtils.isEmpty(user_ex)) {
            loginBean.setUser_ex(json);
            SharedPreferences.Editor edit = AppContext.getContext().getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE).edit();
            edit.putString(("PREFERENCES_KEY_USER"), json);
            edit.apply();
            return;
        }
        try {
            // A stored user JSON exists, so only the phone and association fields are overwritten
            // and every other stored field is kept; a null phone or assoc_phone is written as an
            // empty string. The shared bean is left unchanged on this path.
            JSONObject jSONObject = new JSONObject(user_ex);
            jSONObject.put("phone", user.getPhone() != null ? user.getPhone() : "");
            jSONObject.put("phone_cc", user.getPhone_cc());
            jSONObject.put("has_phone", user.getHas_phone());
            jSONObject.put("assoc_phone", user.getAssoc_phone() != null ? user.getAssoc_phone() : "");
            jSONObject.put("assoc_phone_cc", user.getAssoc_phone_cc());
            jSONObject.put("assoc_uid", user.getAssoc_uid());
            jSONObject.put("has_assoc_phone", user.getHas_assoc_phone());
            SharedPreferences.Editor edit2 = AppContext.getContext().getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE).edit();
            edit2.putString(("PREFERENCES_KEY_USER"), jSONObject.toString());
            edit2.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void refreshAccessToken(@NonNull AccountSdkLoginConnectBean bean, String str) {
        String access_token = bean.getAccess_token();
        // Returns before the cache is cleared, so a bean without an access token changes nothing
        // at all.
        if (TextUtils.isEmpty(access_token)) {
            return;
        }
        // Cleared first so the next getLoginBean rereads the tokens written below.
        clearCachedLoginBean();
        SharedPreferences.Editor edit = AppContext.getContext().getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE).edit();
        String str2 = null;
        // Reuses an earlier encryption of the same plain token, for example one cached by
        // saveLoginBean, so the same text is not encrypted twice.
        String str3 = encryptedTokenCache.get(access_token);
        if (TextUtils.isEmpty(str3)) {
            String encryptToken = encryptToken(access_token, true);
            encryptedTokenCache.put((access_token), (encryptToken));
            str3 = encryptToken;
        }
        String refresh_token = bean.getRefresh_token();
        if (!TextUtils.isEmpty(refresh_token)) {
            str2 = encryptedTokenCache.get(refresh_token);
        }
        // An empty or null refresh token passes through encryptToken unchanged, so that empty
        // value is what gets stored, and nothing is cached for it.
        if (TextUtils.isEmpty(str2)) {
            String encryptToken2 = encryptToken(refresh_token, true);
            if (!TextUtils.isEmpty(encryptToken2) && !TextUtils.isEmpty(refresh_token)) {
                encryptedTokenCache.put((refresh_token), (encryptToken2));
            }
            str2 = encryptToken2;
        }
        // The app key is encrypted only to serve as the SSO client id; it is not written to
        // preferences here.
        String clientAppKey = AccountSdk.getClientAppKey();
        String str4 = null;
        if (!TextUtils.isEmpty(clientAppKey)) {
            str4 = encryptedTokenCache.get(clientAppKey);
        }
        if (TextUtils.isEmpty(str4)) {
            str4 = encryptToken(clientAppKey, true);
            if (!TextUtils.isEmpty(str4) && !TextUtils.isEmpty(clientAppKey)) {
                encryptedTokenCache.put((clientAppKey), (str4));
            }
        }
        // The suffix is appended with no underscore, e.g. str "abc" gives "OPEN_ACCESS_TOKENabc";
        // this token is stored in plain text, unlike the two below.
        edit.putString(("OPEN_ACCESS_TOKEN" + str), (bean.getOpen_access_token()));
        edit.putString(("PREFERENCES_KEY_TOKEN_" + str), (str3));
        edit.putString(("PREFERENCES_KEY_REFRESH_TOKEN_" + str), (str2));
        // Expiry and refresh-time values are stored as given, with no conversion; isTokenExpired
        // reads them as epoch seconds.
        edit.putLong(("PREFERENCES_KEY_REFRESH_EXPIRES_" + str), bean.getRefresh_expires_at());
        edit.putLong(("PREFERENCES_KEY_EXPIRES_" + str), bean.getExpires_at());
        edit.putLong(("PREFERENCES_KEY_REFRESH_TIME_" + str), bean.getRefresh_time());
        edit.apply();
        // The SSO entry receives the encrypted forms. No cookie is written on this path, unlike
        // saveLoginTokens and saveLoginBean.
        AccountSSOBean accountSSOBean = new AccountSSOBean();
        accountSSOBean.setAccess_token((str3));
        accountSSOBean.setClient_id((str4));
        SsoBeanFactory.save(accountSSOBean);
        if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.a(new StringBuilder("refreshAccessToken").append(" end").append(":").append(str).toString());
        }
    }

    /**
     * Reads a separate preferences file; the stored value is a set, so the list order is not
     * defined, and an absent entry gives a new empty list.
     */
    public static ArrayList<String> getAllClients() {
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences("ACCOUNT_CLINETS_INFO_TABLE", Context.MODE_PRIVATE);
        Set<String> linkedHashSet = sharedPreferences.getStringSet("PREFERENCES_KEY_ALL_CLIENTS", null);
        if (linkedHashSet != null) {
            return new ArrayList<>(linkedHashSet);
        }
        return new ArrayList<>();
    }

    //read all from sp
    public static AccountSdkLoginConnectBean loadSavedLoginBean() {
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        // Reads the unsuffixed key, distinct from the per-client "PREFERENCES_KEY_TOKEN_" + client
        // entries, and returns null when it is empty; clearAccessToken sets it empty.
        String string = sharedPreferences.getString("PREFERENCES_KEY_TOKEN", "");
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.a("loadSavedLoginBean: token found");
        }
        //these info come from SP
        AccountSdkLoginConnectBean accountSdkLoginConnectBean = new AccountSdkLoginConnectBean();
        String string2 = sharedPreferences.getString("PREFERENCES_KEY_REFRESH_TOKEN", "");
        long j = sharedPreferences.getLong(("PREFERENCES_KEY_REFRESH_EXPIRES"), 0L);
        long j2 = sharedPreferences.getLong(("PREFERENCES_KEY_EXPIRES"), 0L);
        String string3 = sharedPreferences.getString("PREFERENCES_KEY_SUGGEST_INFO", "");
        String user = sharedPreferences.getString("PREFERENCES_KEY_USER", "");
        String uid = sharedPreferences.getString("PREFERENCES_KEY_UID", "");
        accountSdkLoginConnectBean.setAccess_token((string));
        accountSdkLoginConnectBean.setRefresh_token((string2));
        accountSdkLoginConnectBean.setRefresh_expires_at((j));
        accountSdkLoginConnectBean.setExpires_at(j2);
        accountSdkLoginConnectBean.setSuggested_info_ex(string3);
        accountSdkLoginConnectBean.setUser_ex(user);
        accountSdkLoginConnectBean.setId_ex(uid);
        return accountSdkLoginConnectBean;
    }

    public static void clearAccessToken() {
        SharedPreferences.Editor edit = AppContext.getContext().getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE).edit();
        // Only the unsuffixed key is emptied, which makes loadSavedLoginBean return null;
        // per-client tokens stay.
        edit.putString("PREFERENCES_KEY_TOKEN", ("")).apply();
    }

    //read data from sp
    public static AccountSdkLoginConnectBean getLoginBean(String str) {
        // Either branch leaves currentUid equal to str, including when str is null.
        if (str == null || !str.equals(currentUid)) {
            currentUid = str;
        }

        // The bean comes back from the shared cache, so the setters below change the object every
        // other holder sees.
        AccountSdkLoginConnectBean cachedLoginBean = getCachedLoginBean();
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        // Fills access and refresh tokens in plain text; a null str is concatenated as "null",
        // e.g. "PREFERENCES_KEY_TOKEN_null".
        decryptTokens(sharedPreferences, (str), cachedLoginBean);
        long j = sharedPreferences.getLong(("PREFERENCES_KEY_REFRESH_EXPIRES_" + (str)), 0L);
        long j2 = sharedPreferences.getLong(("PREFERENCES_KEY_EXPIRES_" + (str)), 0L);
        // A missing refresh time defaults to 86400 rather than 0, so isTokenExpired takes its
        // refresh-time branch; 86400 minus current epoch seconds is negative, so such a bean
        // counts as expired.
        long j3 = sharedPreferences.getLong(("PREFERENCES_KEY_REFRESH_TIME_" + (str)), 86400L);
        // These three keys carry no client suffix, so every client key reads the same user,
        // suggest-info and uid values.
        String string = sharedPreferences.getString("PREFERENCES_KEY_SUGGEST_INFO", "");
        String user = sharedPreferences.getString("PREFERENCES_KEY_USER", "");
        String uid = sharedPreferences.getString("PREFERENCES_KEY_UID", "");
        cachedLoginBean.setRefresh_expires_at(j);
        cachedLoginBean.setExpires_at(j2);
        cachedLoginBean.setRefresh_time(j3);
        cachedLoginBean.setSuggested_info_ex(string);
        cachedLoginBean.setUser_ex(user);
        cachedLoginBean.setId_ex(uid);

        // Read with the same no-underscore key that the writers use.
        String string2 = sharedPreferences.getString("OPEN_ACCESS_TOKEN"+ (str), "");
        cachedLoginBean.setOpen_access_token(string2);

        return cachedLoginBean;
    }

    public static void saveAllClients(ArrayList<String> arrayList) {
        if (arrayList == null) {
            return;
        }
        // The HashSet drops duplicates, and the stored set replaces any earlier one; a null list
        // leaves the old set in place.
        HashSet hashSet = new HashSet(arrayList);
        SharedPreferences.Editor edit = AppContext.getContext().getSharedPreferences("ACCOUNT_CLINETS_INFO_TABLE", Context.MODE_PRIVATE).edit();
        edit.putStringSet(("PREFERENCES_KEY_ALL_CLIENTS"), hashSet).apply();
    }

    public static void saveLoginTokens(@NonNull AccountSdkLoginConnectBean accountSdkLoginConnectBean, String str) {
        // Unlike the other writers, this one encrypts straight through encryptToken without
        // consulting or filling encryptedTokenCache.
        clearCachedLoginBean();
        SharedPreferences.Editor edit = AppContext.getContext().getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE).edit();
        String encryptToken = encryptToken(accountSdkLoginConnectBean.getAccess_token(), true) ;
        edit.putString("PREFERENCES_KEY_TOKEN_" + str, encryptToken);

        String open_access_token = accountSdkLoginConnectBean.getOpen_access_token();
        // The open token is stored in plain text under the no-underscore key.
        edit.putString("OPEN_ACCESS_TOKEN"+ str, open_access_token);

        edit.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + str, encryptToken(accountSdkLoginConnectBean.getRefresh_token(), true)) ;
        edit.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + str, accountSdkLoginConnectBean.getRefresh_expires_at());
        edit.putLong("PREFERENCES_KEY_EXPIRES_" + str, accountSdkLoginConnectBean.getExpires_at());
        edit.putLong("PREFERENCES_KEY_REFRESH_TIME_" + str, accountSdkLoginConnectBean.getRefresh_time());
        edit.apply();
        AccountSSOBean accountSSOBean = new AccountSSOBean();
        accountSSOBean.setAccess_token(encryptToken) ;
        accountSSOBean.setClient_id(encryptToken(AccountSdk.getClientAppKey(), true)) ;
        SsoBeanFactory.save(accountSSOBean);
        // The cookie gets the plain access token, not the encrypted form written above.
        SessionSync.getInstance().writeCookie(accountSdkLoginConnectBean.getAccess_token(), accountSdkLoginConnectBean.getExpires_at(), accountSdkLoginConnectBean.getWebview_token());

    }

    /**
     * Writes only the two tokens and the two expiry times under str; the shared bean is not
     * cleared and the refresh time and open token are left as they were, so a later getLoginBean
     * may still return the old cached tokens.
     */
    public static void updateLoginTokens(@NonNull AccountSdkLoginConnectBean accountSdkLoginConnectBean, String str) {
        SharedPreferences.Editor edit = AppContext.getContext().getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE).edit();
        ConcurrentHashMap<String, String> concurrentHashMap = encryptedTokenCache;
        String access_token = accountSdkLoginConnectBean.getAccess_token();
        if (!TextUtils.isEmpty(access_token)) {
            // A cache hit returns the stored encryption; on a miss the token is encrypted and
            // cached only when the result is non-empty. An empty token stays as is and is written
            // empty.
            if (concurrentHashMap.containsKey(access_token)) {
                access_token = concurrentHashMap.get(access_token);
            } else {
                access_token = encryptToken(access_token, true);
                if (!TextUtils.isEmpty(access_token)) {
                    concurrentHashMap.put((accountSdkLoginConnectBean.getAccess_token()), (access_token));
                }
            }
        }

        ConcurrentHashMap<String, String> concurrentHashMap2 = encryptedTokenCache;
        String refresh_token = accountSdkLoginConnectBean.getRefresh_token();
        if (!TextUtils.isEmpty(refresh_token)) {
            if (concurrentHashMap2.containsKey(refresh_token)) {
                refresh_token = concurrentHashMap2.get(accountSdkLoginConnectBean.getRefresh_token());
            } else {
                refresh_token = encryptToken(refresh_token, true) ;
                if (!TextUtils.isEmpty(refresh_token)) {
                    concurrentHashMap2.put((accountSdkLoginConnectBean.getRefresh_token()), (refresh_token)) ;
                }
            }
        }
        edit.putString("PREFERENCES_KEY_TOKEN_" + str, (access_token));
        edit.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + str, (refresh_token));
        edit.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + str, accountSdkLoginConnectBean.getRefresh_expires_at());
        edit.putLong("PREFERENCES_KEY_EXPIRES_" + str, accountSdkLoginConnectBean.getExpires_at());
        edit.apply();
    }

    //write to  sp
    public static void saveLoginBean(@NonNull AccountSdkLoginConnectBean accountSdkLoginConnectBean, String str) {
        // Both caches are reset first, so the lookups below start from an empty map, unless
        // another thread refills it, and each value is encrypted afresh and then cached for later
        // calls.
        clearCachedLoginBean();
        encryptedTokenCache.clear();
        SystemClock.elapsedRealtime();
        String webviewToken = accountSdkLoginConnectBean.getWebview_token();
        SharedPreferences.Editor edit = AppContext.getContext().getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE).edit();
        List<AccountModuleClientBean> moduleClients = accountSdkLoginConnectBean.getModuleClients();
        String access_token = accountSdkLoginConnectBean.getAccess_token();
        String refresh_token = accountSdkLoginConnectBean.getRefresh_token();


        String encryptToken = !TextUtils.isEmpty(access_token) && AccountSessionManager.encryptedTokenCache.containsKey(access_token) ? AccountSessionManager.encryptedTokenCache.get(access_token) : null;
        if (TextUtils.isEmpty(encryptToken)) {
            encryptToken = encryptToken(access_token, true);
            if (!TextUtils.isEmpty(encryptToken) && !TextUtils.isEmpty(access_token)) {
                AccountSessionManager.encryptedTokenCache.put((access_token), (encryptToken));
            }
        }

        String encryptToken2 = (!TextUtils.isEmpty(refresh_token) && AccountSessionManager.encryptedTokenCache.containsKey(refresh_token)) ? AccountSessionManager.encryptedTokenCache.get(refresh_token) : null;
        if (TextUtils.isEmpty(encryptToken2)) {
            encryptToken2 = encryptToken(refresh_token, true);
            if (!TextUtils.isEmpty(encryptToken2) && !TextUtils.isEmpty(refresh_token)) {
                AccountSessionManager.encryptedTokenCache.put((refresh_token), (encryptToken2));
            }
        }

        String clientAppKey = AccountSdk.getClientAppKey();
        String str3 = (!TextUtils.isEmpty(clientAppKey) && AccountSessionManager.encryptedTokenCache.containsKey(clientAppKey)) ? AccountSessionManager.encryptedTokenCache.get(clientAppKey) : null;
        if (TextUtils.isEmpty(str3)) {
            str3 = encryptToken(clientAppKey, true);
            if (!TextUtils.isEmpty(str3) && !TextUtils.isEmpty(clientAppKey)) {
                AccountSessionManager.encryptedTokenCache.put((clientAppKey), (str3)) ;
            }
        }

        String webviewToken2;
        // The open token goes under str when there are no module clients and under the app key
        // otherwise, e.g. str "x" with no module clients gives "OPEN_ACCESS_TOKENx".
        edit.putString(("OPEN_ACCESS_TOKEN" + ((moduleClients == null || moduleClients.isEmpty()) ? str : clientAppKey)), (accountSdkLoginConnectBean.getOpen_access_token()));

        // Single-client login: all token and expiry values are stored under str.
        if (moduleClients == null || moduleClients.isEmpty()) {
            edit.putString(("PREFERENCES_KEY_TOKEN_" + str), (encryptToken));
            edit.putString(("PREFERENCES_KEY_REFRESH_TOKEN_" + str), (encryptToken2));
            edit.putLong(("PREFERENCES_KEY_REFRESH_EXPIRES_" + str), (accountSdkLoginConnectBean.getRefresh_expires_at()));
            edit.putLong(("PREFERENCES_KEY_EXPIRES_" + str), (accountSdkLoginConnectBean.getExpires_at()));
            edit.putLong(("PREFERENCES_KEY_REFRESH_TIME_" + str), (accountSdkLoginConnectBean.getRefresh_time()));
            // Shared user entries are written only when str is the app key, so a save for another
            // client keeps the app's user data.
            boolean equals = str != null && str.equals(AccountSdk.getClientAppKey());
            if (equals) {
                edit.putString(("PREFERENCES_KEY_SUGGEST_INFO"), (accountSdkLoginConnectBean.getSuggested_info_ex()));
                edit.putString(("PREFERENCES_KEY_USER"), (accountSdkLoginConnectBean.getUser_ex()));
                edit.putString(("PREFERENCES_KEY_UID"), (accountSdkLoginConnectBean.getId_ex()));
            }
            AccountSSOBean accountSSOBean = new AccountSSOBean();
            accountSSOBean.setAccess_token((encryptToken));
            if (!TextUtils.isEmpty(str3)) {
                accountSSOBean.setClient_id((str3));
            } else {
                accountSSOBean.setClient_id(encryptToken(AccountSdk.getClientAppKey(), true));
            }
            SsoBeanFactory.save(accountSSOBean);
            SessionSync.getInstance().writeCookie(access_token, accountSdkLoginConnectBean.getExpires_at(), webviewToken);

        }
        else{
            // Module login: the main tokens go under the app key whatever str is, and the webview
            // token is also stored encrypted; the shared user entries are always overwritten.
            edit.putString(("PREFERENCES_KEY_TOKEN_" + clientAppKey), (encryptToken));
            // Same lookup-or-encrypt pattern as the tokens above: a cached encryption is reused,
            // otherwise the result is cached when both sides are non-empty.
            if (TextUtils.isEmpty(webviewToken) || !encryptedTokenCache.containsKey(webviewToken)) {
                webviewToken2 = null;
            } else {
                webviewToken2 = encryptedTokenCache.get(webviewToken);
            }
            if (TextUtils.isEmpty(webviewToken2)) {
                webviewToken2 = encryptToken(webviewToken, true);
                if (!TextUtils.isEmpty(webviewToken2) && !TextUtils.isEmpty(webviewToken)) {
                    encryptedTokenCache.put(webviewToken, webviewToken2);
                }
            }
            edit.putString(("PREFERENCES_KEY_WEBVIEW_TOKEN_" + clientAppKey), (webviewToken2));
            edit.putString(("PREFERENCES_KEY_REFRESH_TOKEN_" + clientAppKey), (encryptToken2));
            edit.putLong(("PREFERENCES_KEY_REFRESH_EXPIRES_" + clientAppKey), (accountSdkLoginConnectBean.getRefresh_expires_at()));
            edit.putLong(("PREFERENCES_KEY_EXPIRES_" + clientAppKey), (accountSdkLoginConnectBean.getExpires_at()));
            edit.putLong(("PREFERENCES_KEY_REFRESH_TIME_" + clientAppKey), (accountSdkLoginConnectBean.getRefresh_time()));
            edit.putString(("PREFERENCES_KEY_SUGGEST_INFO"), (accountSdkLoginConnectBean.getSuggested_info_ex()));
            edit.putString(("PREFERENCES_KEY_USER"), (accountSdkLoginConnectBean.getUser_ex()));
            edit.putString(("PREFERENCES_KEY_UID"), (accountSdkLoginConnectBean.getId_ex()));
            AccountSSOBean accountSSOBean2 = new AccountSSOBean();
            accountSSOBean2.setAccess_token((encryptToken));
            accountSSOBean2.setClient_id((str3)) ;

            SsoBeanFactory.save(accountSSOBean2);
            // The cookie and SSO entry are written from the main tokens before the loop, so a
            // module client matched below does not change them.
            SessionSync.getInstance().writeCookie(access_token, accountSdkLoginConnectBean.getExpires_at(), webviewToken);
            // Each module client's tokens and times are stored under its own client_id, encrypted
            // directly and not cached.
            for (int i = 0; i < moduleClients.size(); i++) {
                AccountModuleClientBean accountModuleClientBean = moduleClients.get(i);
                String client_id = accountModuleClientBean.getClient_id();
                edit.putString(("PREFERENCES_KEY_TOKEN_" + client_id), (encryptToken(accountModuleClientBean.getAccess_token(), true)));
                edit.putString(("PREFERENCES_KEY_REFRESH_TOKEN_" + client_id), (encryptToken(accountModuleClientBean.getRefresh_token(), true)));
                edit.putLong(("PREFERENCES_KEY_REFRESH_EXPIRES_" + client_id), (accountModuleClientBean.getRefresh_expires_at()));
                edit.putLong(("PREFERENCES_KEY_EXPIRES_" + client_id), (accountModuleClientBean.getExpires_at()));
                edit.putLong(("PREFERENCES_KEY_REFRESH_TIME_" + client_id), (accountModuleClientBean.getRefresh_time()));
                // When a module client's id equals str, its tokens and times are copied into the
                // caller's bean, so after the call the passed bean holds that client's values
                // rather than the main ones.
                boolean equals2 = client_id.equals(str);
                if (equals2) {
                    accountSdkLoginConnectBean.setAccess_token(accountModuleClientBean.getAccess_token());
                    accountSdkLoginConnectBean.setRefresh_token(accountModuleClientBean.getRefresh_token());
                    accountSdkLoginConnectBean.setExpires_at(accountModuleClientBean.getExpires_at());
                    accountSdkLoginConnectBean.setRefresh_expires_at(accountModuleClientBean.getRefresh_expires_at());
                    accountSdkLoginConnectBean.setRefresh_time(accountModuleClientBean.getRefresh_time());
                }
            }
        }

        // One apply covers every put on either branch.
        edit.apply();
        currentUid = str;
    }
    /**
     * Null bean or empty access token both count as having no token.
     */
    public static boolean hasAccessToken(AccountSdkLoginConnectBean accountSdkLoginConnectBean) {
        return accountSdkLoginConnectBean != null && !TextUtils.isEmpty(accountSdkLoginConnectBean.getAccess_token());
    }


    /**
     * Stored unencrypted under a fixed key, using the context given rather than the app-wide one.
     */
    public static void saveUnloginToken(Context context, String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE).edit();
        edit.putString("PREFERENCES_KEY_UNLOGIN_TOKEN", (str));
        edit.apply();
    }

    public static String generateUuid() {
        // A random UUID string is 36 characters; dropping its four hyphens leaves 32 hex
        // characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getUnloginToken(Context context) {
        // The literal 0 is the value of Context.MODE_PRIVATE, so this opens the same file as the
        // other methods.
        SharedPreferences sharedPreferences = context.getSharedPreferences("ACCOUNT_TABLE",
0);
        // When no token is stored, the region checker's default is used instead.
        String string = sharedPreferences.getString("PREFERENCES_KEY_UNLOGIN_TOKEN", EuRegionChecker.getDefaultToken());
        // An empty result, stored or default, is replaced by a new random id that is saved, so
        // later calls return the same value.
        if (TextUtils.isEmpty(string)) {
            string = generateUuid();
            saveUnloginToken(context, string);
        }
        return string;
    }

    /**
     * Stored unencrypted under a fixed key.
     */
    public static void saveTempAccessToken(Context context, String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE).edit();
        edit.putString("PREFERENCES_KEY_TEMP_ACCESSTOKEN", (str));
        edit.apply();
    }

    public static void clearAllData() {
        clearCachedLoginBean();
        SharedPreferences.Editor edit = AppContext.getContext().getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE).edit();
        // clear() wipes every entry in the table, including the anonymous and temporary tokens;
        // the client list file and both token caches are untouched.
        edit.clear();
        edit.apply();
        SsoBeanFactory.clear();
        SessionSync.getInstance().flushCookies();
        PreGetPhoneManager.releaseAll();
    }

    public static void clearLoginData(String str) {
        clearCachedLoginBean();
        // The shared bean is cleared even for a null key, though nothing else happens then.
        if (str == null) {
            return;
        }
        SharedPreferences.Editor edit = AppContext.getContext().getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE).edit();
        // For the app key the whole table is wiped as in clearAllData; for any other client only
        // its six suffixed entries are removed, and the shared user entries stay.
        boolean equals = str.equals(AccountSdk.getClientAppKey());
        if (equals) {
            edit.clear();
        } else {
            edit.remove(("OPEN_ACCESS_TOKEN" + str));
            edit.remove(("PREFERENCES_KEY_TOKEN_" + str));
            edit.remove(("PREFERENCES_KEY_REFRESH_TOKEN_" + str));
            edit.remove(("PREFERENCES_KEY_REFRESH_EXPIRES_" + str));
            edit.remove(("PREFERENCES_KEY_EXPIRES_" + str));
            edit.remove(("PREFERENCES_KEY_REFRESH_TIME_" + str));
        }
        edit.apply();
        // The SSO store and cookies are tied to the app key, so they are cleared only in that
        // case.
        if (str.equals(AccountSdk.getClientAppKey())) {
            SsoBeanFactory.clear();
            SessionSync.getInstance().flushCookies();
        }
    }

    public static boolean isTokenExpired(AccountSdkLoginConnectBean accountSdkLoginConnectBean) {
        // Works in epoch seconds. A non-zero refresh time counts as expired once it is in the
        // past; otherwise the token counts as expired when expires_at is less than 86400 s away.
        // Example: now 1,000,000 and expires_at 1,050,000 gives 50,000 < 86,400, so true. A null
        // bean gives false.
        return accountSdkLoginConnectBean != null &&
                ((accountSdkLoginConnectBean.getRefresh_time() != 0) ?
                    (((accountSdkLoginConnectBean.getRefresh_time() - (System.currentTimeMillis() / 1000)) < 0)) :
                    (((accountSdkLoginConnectBean.getExpires_at() - (System.currentTimeMillis() / 1000)) < 86400)));
    }

    public static void clearAccountData(){
        // Logout runs before the local data is wiped.
        LogoutHelper.logout();
        clearAllData();
    }

    /**
     * Decrypts the two tokens stored under str and sets them on the given bean, reading and
     * filling decryptedTokenCache keyed by the encrypted text.
     */
    public static void decryptTokens(SharedPreferences sharedPreferences, String str, AccountSdkLoginConnectBean accountSdkLoginConnectBean) {
        String str2 =  sharedPreferences.getString(("PREFERENCES_KEY_TOKEN_" + str), "");
        String str3 = sharedPreferences.getString(("PREFERENCES_KEY_REFRESH_TOKEN_" + str), "");

        // A cache miss and an empty stored value both leave str4 empty, which sends the code to
        // decryption.
        String str4 = !TextUtils.isEmpty(str2) ? decryptedTokenCache.get(str2) : null;
        if (str4 == null) {
            str4 = "";
        }
        if (TextUtils.isEmpty(str4)) {
            // The false flag makes encryptToken decrypt; an empty stored value comes back empty
            // and is not cached, so the bean gets an empty token.
            String encryptToken = encryptToken(str2, false);
            if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(encryptToken)) {
                decryptedTokenCache.put((str2), (encryptToken));
            }
            str4 = encryptToken ;
        }
        String str5 = !TextUtils.isEmpty(str3) ? decryptedTokenCache.get(str3) : null;
        if (str5 == null) {
            str5 = "";
        }
        if (TextUtils.isEmpty(str5)) {
            // Same path for the refresh token: a missing entry yields an empty refresh token on
            // the bean.
            String encryptToken2 = encryptToken(str3, false);
            if (!TextUtils.isEmpty(str3) && !TextUtils.isEmpty(encryptToken2)) {
                decryptedTokenCache.put((str3), (encryptToken2));
            }
            str5 = encryptToken2 ;
        }
        // Overwrites whatever tokens the bean held, so a client with no stored tokens ends up with
        // empty ones.
        accountSdkLoginConnectBean.setAccess_token(str4);
        accountSdkLoginConnectBean.setRefresh_token(str5);
    }


}
