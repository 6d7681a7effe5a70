/*
 * Refreshes an account's access token through the account API: refreshByClientId looks up the
 * stored login bean for a client and either refreshes an expired token or rewrites the session
 * cookie, while refresh posts the refresh token asynchronously and reports an integer code with a
 * message to an optional callback. On success the new token set is saved under the SDK's client
 * app key; some server error codes clear the stored login or rewrite the cookie from the old
 * tokens.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 给定clientId或者token，实现token刷新功能
 */
public class TokenRefresher {

    /**
     * 刷新token，如果token过期则刷新
     */
    public static void refreshByClientId(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            AccountSdkLog.a("clientId is null, refresh token fail");
            return;
        }
        AccountSdkLoginConnectBean session = AccountSessionManager.getLoginBean(clientId);
        // Stops when the stored bean has no usable access token, since there is then nothing to
        // refresh or write to the cookie.
        if (!AccountSessionManager.hasAccessToken(session)) {
            AccountSdkLog.a("token is invalid");
            return;
        }
        // Refresh runs without a callback here, so its outcome shows only in what it saves or
        // clears.
        if (AccountSessionManager.isTokenExpired(session)) {
            AccountSdkLog.a("need refresh");
            refresh(session, null);
        } else {
            // A still-valid token is just written to the session cookie with its expiry and
            // webview token.
            SessionSync.getInstance().writeCookie(session.getAccess_token(), session.getExpires_at(),
                    session.getWebview_token());
        }
    }

    /**
     * 刷新token
     */
    public static void refresh(@NonNull AccountSdkLoginConnectBean connectBean, RefreshCallback callback) {
        // Without a refresh token no request is sent; the callback gets 10004.
        if (TextUtils.isEmpty(connectBean.getRefresh_token())) {
            AccountSdkLog.a("refresh_token is null");
            if (callback != null) {
                callback.onResult(10004, "refresh_token is null");
            }
            return;
        }
        // The old access token, if any, goes in the Access-Token header; the refresh token travels
        // with the default parameters through applyCommonHeaders.
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getHost() + ApiClient.refreshTokenPath);
        if (!TextUtils.isEmpty(connectBean.getAccess_token())) {
            request.addHeader("Access-Token", connectBean.getAccess_token());
        }
        HashMap<String, String> paramsMap = ApiClient.buildDefaultParams();
        paramsMap.put("refresh_token", connectBean.getRefresh_token());
        ApiClient.applyCommonHeaders(request, false, connectBean.getAccess_token(), paramsMap, false);
        ApiClient.getHttpClient().enqueue(request, new StringResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String responseString) {
                AccountSdkLog.a("refresh token response received");
                try {
                    AccountSdkRefreshTokenBean tokenBean = GsonUtils.fromJson(responseString, AccountSdkRefreshTokenBean.class);
                    if (tokenBean != null) {
                        AccountSdkRefreshTokenBean.ResponseBean response = tokenBean.getResponse();
                        AccountSdkRefreshTokenBean.MetaBean meta = tokenBean.getMeta();
                        // Success needs a response body and a meta block that is either absent or
                        // carries no error text.
                        if (response != null && (meta == null || TextUtils.isEmpty(meta.getError()))) {
                            // 正常刷新情况
                            AccountSdkLoginConnectBean connectBean = new AccountSdkLoginConnectBean();
                            connectBean.setAccess_token(response.getAccess_token());
                            connectBean.setExpires_at(response.getExpires_at());
                            connectBean.setRefresh_token(response.getRefresh_token());
                            connectBean.setRefresh_expires_at(response.getRefresh_expires_at());
                            connectBean.setRefresh_time(response.getRefresh_time());
                            // Only the five token fields are set on the new bean before it is
                            // saved under the client app key; callback code 10001 follows.
                            AccountSessionManager.saveLoginTokens(connectBean, AccountSdk.getClientAppKey());
                            if (callback != null) {
                                callback.onResult(10001, "get token success");
                            }
                        } else {
                            // 失败情况
                            switch (meta.getCode()) {
                                // Codes 10109 and 10111 clear the saved login; 10112 rewrites the
                                // cookie from the caller's original bean, because the bean built
                                // above is scoped to the success branch. The server's code and
                                // message are then forwarded.
                                case 10109:
                                case 10111:
                                    AccountSessionManager.clearLoginData(AccountSdk.getClientAppKey());
                                    break;
                                case 10112:
                                    SessionSync.getInstance().writeCookie(connectBean.getAccess_token(), connectBean.getExpires_at(),
                                            connectBean.getWebview_token());
                                    break;
                            }
                            if (callback != null) {
                                callback.onResult(meta.getCode(), meta.getMsg());
                            }
                        }
                    } else {
                        // A null parse result maps to 10006, as does any exception raised inside
                        // this handler.
                        if (callback != null) {
                            callback.onResult(10006, "tokenBean is null");
                        }
                    }
                } catch (Exception e) {
                    AccountSdkLog.b(e.toString());
                    if (callback != null) {
                        callback.onResult(10006, e.toString());
                    }
                }
            }

            @Override
            public void onError(HttpRequest failedRequest, Exception e) {
                // Transport failures are logged and reported as 10005 with the exception text.
                AccountSdkLog.a(e.toString());
                if (callback != null) {
                    callback.onResult(10005, e.toString());
                }
            }
        });
    }

    /**
     * Receives 10001, 10004, 10005, 10006 or a server-supplied code, each with a message.
     */
    public interface RefreshCallback {
        /**
         * 刷新结果回调
         *
         * @param code    状态码
         * @param message 结果信息
         */
        void onResult(int code, String message);
    }

}
