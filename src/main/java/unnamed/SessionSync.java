/*
 * Syncs login state into the WebView cookie store. It keeps one process-wide list of auth hosts,
 * filled once from the account server and guarded by the list's own lock. writeCookie either
 * writes a given web token directly or exchanges the access token for another one through
 * fetchFuzzyToken, loading the host list first if it is empty. writeTokenToCookie then sets token
 * and client cookies with one shared expiry on every host and flushes them. Network calls run
 * through ApiClient's HTTP client and finish in callbacks. When cookie setup fails in the
 * constructor, every cookie-writing method returns early.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.renvozo.library.account.bean.AccountAuthBean;
import com.renvozo.library.account.bean.AccountAuthBean.AuthBean;
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.webauth.AccountSdkSigMessage;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 登录态和cookie同步方法
 */
public class SessionSync {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile SessionSync instance;
    /**
     * Static and only ever switched off, by a failing constructor, after which all cookie work is
     * skipped.
     */
    public static boolean supportCookie = true;

    public SessionSync() {
        try {

            // Creates the sync manager that writeTokenToCookie's sync() call needs on devices
            // older than Lollipop.
            CookieSyncManager.createInstance(AppContext.getContext());
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Exception e) {
            supportCookie = false;
            e.printStackTrace();
        }
    }

    // 清除已有的全部cookie
    public void flushCookies() {
        if (!supportCookie)
            return;

        CookieManager cookieManager = CookieManager.getInstance();
        // Removal runs only when cookies exist, using the synchronous removeAllCookie call.
        if (cookieManager.hasCookies()) {
            cookieManager.removeAllCookie();
        }
    }

    /**
     * Filled at most once, while empty, and used as the lock for every read and write, so its
     * identity must not change.
     */
    public static final List<AuthBean> authBeanList = new ArrayList<>();

    /**
     * Base URLs picked by getBaseUrl from the app id; they are public and non-final, so other code
     * can replace them.
     */
    public static String preAccountUrl = "https://preaccount.photoapp.example",
            betaAccountUrl = "https://betaaccount.photoapp.example",
            accountUrl = "https://account.photoapp.example";

    /**
     * Also told when the account pages' hosts are loaded; none unless set.
     */
    public static AuthListCallback listener;

    public static void setListener(AuthListCallback callback) {
        listener = callback;
    }

    /**
     * Despite the name, this does not replace an existing list; it only fills an empty one.
     */
    public static void setAuthBeans(List<AccountAuthBean.AuthBean> data) {
        addAuthBeans(data);
    }

    public static void addAuthBeans(List<AccountAuthBean.AuthBean> data) {
        synchronized (authBeanList) {
            // The first non-empty list wins and later lists are ignored. An empty list leaves room
            // for a later fill, and a null list throws NullPointerException.
            if (authBeanList.isEmpty()) {
                authBeanList.addAll(data);
            }
        }
    }

    /**
     * The unsynchronized null check keeps later calls lock-free; the second check inside the lock
     * stops two threads from each creating an instance.
     */
    public static SessionSync getInstance() {
        if (instance == null) {
            synchronized (SessionSync.class) {
                if (instance == null) {
                    instance = new SessionSync();
                }
            }
        }
        return instance;
    }

    public void writeTokenToCookie(String accessToken, long keySaveTime) {
        if (!supportCookie)
            return;

        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE)
            AccountSdkLog.logWarning("===== syncAccessToken write token to cookie: "
                    + (TextUtils.isEmpty(accessToken) ? "" : "***"));
        // A null token becomes an empty cookie value instead of the text "null".
        if (accessToken == null) {
            accessToken = "";
        }
        // With no hosts, nothing is written; unlike writeCookie, this method does not fetch the
        // list.
        if (authBeanList.isEmpty()) {
            AccountSdkLog.logDebug("error: web auth list is empty");
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // keySaveTime is in seconds, so 3600 becomes 3,600,000 ms; the product is a long, so it
        // does not overflow int.
        Date expireTime = new Date(keySaveTime * 1000);
        // The cookie expires attribute uses GMT, and Locale.US keeps the day and month names in
        // English on any device.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String cookiesExpired = sdf.format(expireTime);
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE)
            AccountSdkLog.logDebug("write to cookie token expire time " + cookiesExpired);
        synchronized (authBeanList) {
            for (AuthBean authBean : authBeanList) {
                // Null entries and entries without a host are skipped rather than written to an
                // empty domain.
                if (authBean == null || TextUtils.isEmpty(authBean.getHost())) continue;
                // Each host gets the token cookie, the client id cookie when one is known, and the
                // app key cookie, all with the same expiry.
                cookieManager.setCookie(authBean.getHost(), TOKEN_STR + accessToken + "; expires=" + cookiesExpired);
                if (!TextUtils.isEmpty(authBean.getClient_id())) {
                    cookieManager.setCookie(authBean.getHost(), CLIENT_ID_STR + authBean.getClient_id() + "; expires=" + cookiesExpired);
                }
                cookieManager.setCookie(authBean.getHost(), ACCOUNT_CLIENT_ID_STR + AccountSdk.getClientAppKey()
                        + "; expires=" + cookiesExpired);
            }
        }

        // API 21+ persists through CookieManager.flush; older devices need the CookieSyncManager
        // instance, which is re-created here before sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(AppContext.getContext());
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * @param webViewToken 不为空时直接写入cookie，否则在线获取token后写入
     */
    public void writeCookie(final String accessToken, final long keySaveTime, final String webViewToken) {
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("===== Write Cookie: mIsSupportCookie = " + supportCookie);
            AccountSdkLog.logInfo("===== Write Cookie: webViewToken:" + (TextUtils.isEmpty(webViewToken) ? "" : "***"));
            AccountSdkLog.logInfo("===== Write Cookie: accessToken:" + (TextUtils.isEmpty(accessToken) ? "" : "***"));
        }
        if (!supportCookie)
            return;
        // An empty access token stops the whole write, even when a web token is supplied.
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        // The lock is held only while the request is started; the fetch is asynchronous, so its
        // callback runs later, outside this block.
        synchronized (authBeanList) {
            if (authBeanList.isEmpty()) {
                if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE)
                    AccountSdkLog.logInfo("===== Write Cookie: authBeanList is empty , request from http now ====");
                fetchAuthList(new AuthListCallback() {
                    @Override
                    public void onAuthListLoaded(@NonNull List<AuthBean> headers) {
                        // If another caller filled the list in the meantime, this call leaves that
                        // list in place, and the write below uses it.
                        setAuthBeans(headers);
                        if (!TextUtils.isEmpty(webViewToken)) {
                            writeTokenToCookie(webViewToken, keySaveTime);
                        } else {
                            // Inside the anonymous callback, the enclosing instance is passed
                            // explicitly to the static helper.
                            fetchFuzzyTokenFor(SessionSync.this, accessToken, keySaveTime);
                        }
                    }
                });
            } else {
                if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE)
                    AccountSdkLog.logInfo("===== Write Cookie: authBeanList is not empty ====");
                if (!TextUtils.isEmpty(webViewToken)) {
                    writeTokenToCookie(webViewToken, keySaveTime);
                } else {
                    // The stored list is reused here without a network round trip for hosts; only
                    // the token exchange goes online.
                    fetchFuzzyToken(accessToken, keySaveTime);
                }
            }
        }
    }

    public static void fetchFuzzyTokenFor(SessionSync sessionSync, String accessToken, final long keySaveTime) {
        sessionSync.fetchFuzzyToken(accessToken, keySaveTime);
    }

    /**
     * Exchanges the access token for another token at the access-token endpoint and writes the
     * result to cookies. Failures are only logged, with no retry and no callback to the caller.
     */
    public final void fetchFuzzyToken(final String accessToken, final long keySaveTime) {

        if (TextUtils.isEmpty(accessToken))
            return;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(getBaseUrl() + ApiClient.apiAccessTokenPath);
        ApiClient.applyCommonHeaders(httpRequest, false, accessToken,
                ApiClient.buildDefaultParams(), false);
        if (!TextUtils.isEmpty(accessToken))
            httpRequest.addHeader("Access-Token", accessToken);
        ApiClient.getHttpClient().request(httpRequest, new StringResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String body) {
                // Non-200 responses are ignored without a log entry.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE)
                        AccountSdkLog.logDebug("read fuzzy token from online");
                    try {
                        AccountSdkFuzzyTokenBean bean = GsonUtils.fromJson(body, AccountSdkFuzzyTokenBean.class);
                        AccountSdkFuzzyTokenBean.MetaBean metaBean = null;
                        if (bean != null) {
                            metaBean = bean.getMeta();
                        }
                        // A missing meta block counts as success; only a present, non-zero code
                        // aborts.
                        if (bean == null || (metaBean != null && metaBean.getCode() != 0)) {
                            return;
                        }
                        AccountSdkFuzzyTokenBean.ResponseBean responseBean = bean.getResponse();
                        if (responseBean != null) {
                            String access_token = responseBean.getAccess_token();
                            if (TextUtils.isEmpty(access_token)) {
                                return;
                            }
                            writeTokenToCookie(access_token, keySaveTime);
                        }
                    } catch (JsonSyntaxException e) {
                        AccountSdkLog.logDebug("read fuzzy token  fail from online: json error");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                AccountSdkLog.logDebug(e.toString());
            }
        });
    }

    public interface AuthListCallback {
        void onAuthListLoaded(@NonNull List<AuthBean> headers);
    }

    /**
     * Loads the auth host list and stores it. It then notifies the given callback and, after that,
     * the global listener. When the request fails, nothing is called, so a waiting writeCookie
     * never writes.
     */
    public static void fetchAuthList(final AuthListCallback callBack) {

        HttpRequest httpRequest = new HttpRequest();
        String url = getBaseUrl() + ApiClient.authListPath;
        httpRequest.setUrl(url);

        HashMap<String, String> baseParams = ApiClient.buildDefaultParams();
        // The signature record is built before sending and is kept only so a signature rejection
        // can be reported with it.
        final AccountSdkSigMessage sigMessage = ApiClient.buildSigMessage(httpRequest.getUrl(),
                "",baseParams);
        for (String key : baseParams.keySet()) {
            httpRequest.addParam(key, baseParams.get(key));
        }
        ApiClient.getHttpClient().request(httpRequest, new StringResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String body) {
                // A non-200 status or a null body drops the response silently, without calling
                // either callback.
                if (statusCode == HttpURLConnection.HTTP_OK && body != null) {
                    if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE)
                        AccountSdkLog.logDebug("read auth list from online:" + body);
                    AccountAuthBean bean = GsonUtils.fromJson(body,
                            AccountAuthBean.class);
                    if (bean == null) {
                        return;
                    }
                    AccountAuthBean.MetaBean metaBean = bean.getMeta();
                    if (metaBean != null && metaBean.getCode() != 0) {
                        if (metaBean.getCode() == 10104) {//验签失败
                            // Reporting errors are swallowed so they cannot break handling of the
                            // response.
                            try {
                                SessionSync.reportSigVerifyFailed(sigMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        return;
                    }

                    AccountAuthBean.ResponseBean responseBean = bean.getResponse();
                    if (responseBean != null) {
                        List<AuthBean> beanList = new ArrayList<>();
                        List<AccountAuthBean.Cookies> listCookies = responseBean.getData();
                        // Flattens each group's cookie list into one list, skipping null groups;
                        // an empty data list still yields an empty list that is passed to the
                        // callbacks.
                        if (listCookies != null) {
                            for (AccountAuthBean.Cookies cookies : listCookies) {
                                if (cookies != null && cookies.getCookies() != null) {
                                    beanList.addAll(cookies.getCookies());
                                }
                            }
                            // Stored before the callbacks run, so a writeTokenToCookie triggered
                            // from them already sees the hosts.
                            setAuthBeans(beanList);
                            if (callBack != null) {
                                callBack.onAuthListLoaded(beanList);
                                if (listener != null) {
                                    listener.onAuthListLoaded(beanList);
                                }
                            }
                        }


                    }
                }


            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE)
                    AccountSdkLog.logDebug(e.toString());
            }

        });

    }

    /**
     * App id 2 selects the beta URL, 1 the pre URL, and any other value the production URL; for
     * example, id 1 returns preAccountUrl unless the system property is set.
     */
    public static String getBaseUrl() {
        String url = accountUrl;
        if (AccountSdk.getAppId() == 2) {
            url = betaAccountUrl;
        } else if (AccountSdk.getAppId() == 1) {
            url = preAccountUrl;
        }
        // The setting hilight.account.url points every environment at one server.
        return System.getProperty("hilight.account.url", url);
    }

    public static void reportSigVerifyFailed(AccountSdkSigMessage sigMessage) {
        sendSigVerifyFailed(sigMessage);
    }

    /**
     * Sends the signature fields to a statistics endpoint chosen by app id: 0 uses the first URL
     * and every other id the second. Only non-empty fields are added, and the null handler means
     * the response is not examined.
     */
    public static void sendSigVerifyFailed(AccountSdkSigMessage sigMessage) {
        if (sigMessage == null)
            return;

        HttpRequest httpRequest = new HttpRequest();
        String url;
        if (AccountSdk.getAppId() == 0) {
            url = "https://api.account.photoapp.example/statistics/sig_verify_failed.json";
        } else {
            url = "http://preapi.account.photoapp.example/statistics/sig_verify_failed.json";
        }
        httpRequest.setUrl(url);

        if (!TextUtils.isEmpty(sigMessage.getPath())) {
            httpRequest.addParam("path", sigMessage.getPath());
        }
        if (!TextUtils.isEmpty(sigMessage.getParam_str())) {
            httpRequest.addParam("param_str", sigMessage.getParam_str());
        }
        if (!TextUtils.isEmpty(sigMessage.getSig())) {
            httpRequest.addParam("sig", sigMessage.getSig());
        }
        if (!TextUtils.isEmpty(sigMessage.getSigTime())) {
            httpRequest.addParam("sigTime", sigMessage.getSigTime());
        }

        ApiClient.getHttpClient().request(httpRequest, null);

    }

    /**
     * Cookie name prefixes; writeTokenToCookie appends the value and an expires attribute to each
     * one.
     */
    private static final String TOKEN_STR = "__mt_access_token__=";
    private static final String CLIENT_ID_STR = "__mt_client_id__=";
    private static final String ACCOUNT_CLIENT_ID_STR = "__mt_account_client_id__=";
}
