/*
 * Drives single sign-on login through one shared static string holding SSO login data.
 * refreshAccessTokens clears it, gathers encrypted tokens from other account apps on the device,
 * sends them to a check endpoint and stores the first entry returned; the request is asynchronous,
 * so fullScreenLogin only sees the data after the reply arrives. fullScreenLogin opens the SSO
 * screen when the data is non-empty, and requestLoginSso sends it to exchange for a login.
 * Failures go through showQuickLoginError, which posts a fail event and shows a message on the UI
 * thread.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSsoActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOQuery;
import com.renvozo.library.account.sso.AccountTokenBean;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SsoAuthHelper {
    /**
     * Empty means no SSO login is offered; fullScreenLogin and requestLoginSso both read it.
     */
    public static String ssoLoginData = "";

    public static String getSsoLoginData() {
        return ssoLoginData;
    }

    /**
     * Returns its argument so a caller can store and use the value in one expression.
     */
    public static String setSsoLoginData(String data) {
        ssoLoginData = data;
        return data;
    }

    public static void refreshAccessTokens() {
        //重置免密验证数据
        setSsoLoginData("");

        // The data was cleared just before, so when no tokens are found or the check fails, later
        // logins take the non-SSO path.
        String data = collectAccessTokens();

        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("LoginSso getAccessTokenList :" + data);
        }

        // No other account app supplied a usable token, so nothing is sent and the data stays
        // empty.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        HttpRequest request = new HttpRequest();

        String url = AccountSdk.getHost() + ApiClient.checkAccessTokenPath;
        request.setUrl(url);

        // Default parameters plus the collected token JSON, sent with the common headers.
        HashMap<String, String> params = ApiClient.buildDefaultParams();
        params.put("access_token_list", data);
        ApiClient.applyCommonHeaders(request, false, "", params, false);

        ApiClient.getHttpClient().execute(request, new StringResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String body) {
                // Only a 200 reply is parsed; any other status leaves the data empty.
                if (statusCode == 200) {
                    if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logDebug("LoginSso requestLoginSso:onResponse " + body);
                    }
                    try {
                        AccountSdkLoginSsoCheckBean accountSdkLoginResponseBean = GsonUtils.fromJson(body, AccountSdkLoginSsoCheckBean.class);

                        if (accountSdkLoginResponseBean != null) {
                            AccountSdkLoginSsoCheckBean.MetaBean metaBean = accountSdkLoginResponseBean.getMeta();
                            if (metaBean != null && metaBean.getCode() == 0) {
                                // A null response or list throws here and is caught below, leaving
                                // the data empty.
                                List<AccountSdkLoginSsoCheckBean.DataBean> tempList = accountSdkLoginResponseBean.getResponse().getAccess_token_list();
                                if (tempList.size() > 0) {
                                    // Only the first returned entry is kept, serialized back to
                                    // JSON.
                                    setSsoLoginData(GsonUtils.toJson(tempList.get(0)));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                    //网络请求失败
                    e.printStackTrace();
                }
            }
        });

    }

    public static void startLogin(final android.content.Context context, @Nullable LoginBuilder loginParams) {
        LoginNavigator.startHalfScreenLogin(context, 2, loginParams);
    }

    public static void reportQuickLoginError(BaseAccountSdkActivity activity, boolean isPreLogin, String message) {
        showQuickLoginError(activity, isPreLogin, message);
    }

    public static void fullScreenLogin(final android.content.Context context, @Nullable LoginBuilder loginParams) {
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("fullScreenLogin -> mSsoLoginData=" + getSsoLoginData());
        }
        if (loginParams != null) {
            // Phone login always opens the phone screen, even when SSO data exists; every other
            // type prefers the SSO screen when data is present.
            switch (loginParams.getLoginType()) {
                case PHONE:
                    LoginNavigator.startLogin(context, loginParams.getPhoneExtra());
                    break;
                default:
                    // The break inside the if skips the full-screen fallback below.
                    if (!TextUtils.isEmpty(SsoAuthHelper.getSsoLoginData())) {
                        AccountSdkLoginSsoActivity.start(context);
                        break;
                    }
                    LoginNavigator.startFullScreenLogin(context, loginParams);
                    break;
            }
        } else {
            // Without parameters the same SSO-first choice applies.
            if (!TextUtils.isEmpty(SsoAuthHelper.getSsoLoginData())) {
                AccountSdkLoginSsoActivity.start(context);
            } else {
                LoginNavigator.startFullScreenLogin(context);
            }
        }
    }

    public static void showQuickLoginError(final BaseAccountSdkActivity activity, final boolean isPreLogin,
                                           final String message) {

        // The fail event is posted on the calling thread before the UI update is queued.
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(message));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Falls back to the built-in quick-login error text when the message is null or
                // empty.
                String text = activity.getResources().getString(R.string.accountsdk_login_quick_error);
                if (!TextUtils.isEmpty(message)) {
                    text = message;
                }
                // Pre-login flows show the text through showMessage; others show a toast.
                if (isPreLogin) {
                    activity.showMessage(text);
                } else {
                    activity.showToast(text);
                }
            }
        });
    }

    /**
     * Returns a JSON object mapping encrypted client id to encrypted access token, or an empty
     * string when no account app is found or no entry qualifies.
     */
    public static String collectAccessTokens() {
        SsoAppFinder ssoAppFinder = new SsoAppFinder();
        List<AccountSSOQuery> list = ssoAppFinder.queryAccountApps();

        if (list != null && list.size() > 0) {
            Map<String, String> map = new HashMap<>();

            for (AccountSSOQuery query : list) {
                AccountSSOBean ssoBean = ssoAppFinder.getSsoBean(query);

                if (ssoBean != null) {
                    AccountSdkLog.logDebug("getAccessTokenList => clientId:" + ssoBean.getClient_id());
                }

                //如果获取到的client_id和当前客户端一致，则不添加
                if (ssoBean != null && !TextUtils.isEmpty(ssoBean.getClient_id()) &&
                        !ssoBean.getClient_id().equals(AccountSdk.getClientAppKey())) {
                    // A null bean or an empty client id is skipped as well.
                    AccountTokenBean bean = new AccountTokenBean();
                    bean.setAccess_token(CryptoUtils.encrypt(ssoBean.getAccess_token(), false));

                    bean.setClient_id(CryptoUtils.encrypt(ssoBean.getClient_id(), false));

                    // Keyed by the encrypted client id, so a repeated key keeps the last token
                    // put.
                    map.put(bean.getClient_id(), bean.getAccess_token());
                }

            }

            if (!map.isEmpty()) {
                return GsonUtils.toJson(map);
            }
        }

        return "";
    }

    /**
     * Sends the stored SSO data to the exchange endpoint. Code 0 records a statistic and hands the
     * response JSON to the login success handler; code 26083 with a message reports it and opens a
     * web verification page with the reply's sid; any other code reports the server message.
     */
    public static void requestLoginSso(final SceneType sceneType, final BaseAccountSdkActivity activity, final boolean isPreLogin) {
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("LoginSso requestLoginSso:" + ssoLoginData);
        }

        // The loading view is hidden before the request; both callbacks dismiss the popup again.
        ActivityHelper.hideLoading(activity);

        HttpRequest request = new HttpRequest();

        String sso_url = AccountSdk.getHost() + ApiClient.ssoAccessTokenPath;

        request.setUrl(sso_url);

        HashMap<String, String> params = ApiClient.buildDefaultParams();
        params.put("check_access_token", ssoLoginData);
        ApiClient.applyCommonHeaders(request, false, "", params, false);

        ApiClient.getHttpClient().execute(request, new StringResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String body) {
                ActivityHelper.dismissPopup(activity);

                if (statusCode == 200) {
                    try {
                        AccountSdkLoginResponseBean accountSdkLoginResponseBean = GsonUtils.fromJson(body, AccountSdkLoginResponseBean.class);
                        if (accountSdkLoginResponseBean != null) {
                            AccountSdkLoginResponseBean.MetaBean metaBean = accountSdkLoginResponseBean.getMeta();
                            if (metaBean != null && metaBean.getCode() == 0) {

                                AccountStatistics.onEvent(sceneType, "5", "3", "C5A3L1");

                                // Only the response part is re-serialized and passed on as the
                                // login body.
                                String bodyString = GsonUtils.toJson(accountSdkLoginResponseBean.getResponse());
                                LoginSuccessUtil.handleLoginSuccess(activity, 0, "", bodyString, false);
                            } else if (metaBean != null && metaBean.getCode() == 26083 && !TextUtils.isEmpty(metaBean.getMsg())) {
                                activity.dismissWaitingDialog();
                                SsoAuthHelper.reportQuickLoginError(activity, isPreLogin, metaBean.getMsg());

                                // The sid goes to the web page as an extra parameter fragment
                                // beside the dispatch URL.
                                String token = "&sid=" + metaBean.getSid();
                                String url = "/index.html#/client/dispatch?action=login_protect_verify";
                                AccountSdkWebViewActivity.open(activity, AccountSdk.getClientAppKey(), url, token);
                            } else if (metaBean != null) {
                                // With a parsed body but no meta, nothing is reported.
                                SsoAuthHelper.reportQuickLoginError(activity, isPreLogin, metaBean.getMsg());
                            }
                        } else {
                            // An empty message makes showQuickLoginError use the default error
                            // text.
                            SsoAuthHelper.reportQuickLoginError(activity, isPreLogin, "");
                        }
                    } catch (JsonSyntaxException err) {
                        SsoAuthHelper.reportQuickLoginError(activity, isPreLogin, "");
                    }

                } else {
                    // Non-200 status: reported with the default text.
                    SsoAuthHelper.reportQuickLoginError(activity, isPreLogin, "");
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                ActivityHelper.dismissPopup(activity);
                SsoAuthHelper.reportQuickLoginError(activity, isPreLogin, "");
            }
        });
    }
}
