/*
 * Completes a login posted from a web page: handle pulls the posted data string,
 * handleLoginConnected parses it into a connect bean and posts a grant request authorized by its
 * access token, and WebTokenCallback merges the returned tokens with user, suggested-info and
 * module-client details from the same posted data. On a usable response the bean is saved, the
 * user is added to login history, a pending privacy agreement is accepted and the web account
 * listener hears of login or registration. Unparsable, rejected or need_phone responses end the
 * flow without saving.
 */
package unnamed;

import com.renvozo.library.account.open.OnWebAccountListener;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebLoginBridge extends SchemeProcessor {

    /**
     * Handles the grant response, keeping the original posted JSON so user, suggested info and
     * module-client tokens can be merged into the connect bean once new tokens arrive.
     */
    public static class WebTokenCallback extends StringResponseHandler {

        public AccountSdkLoginConnectBean connectBean;

        public String jsonData;

        public WebTokenCallback(String jsonData, AccountSdkLoginConnectBean connectBean) {
            this.connectBean = connectBean;
            this.jsonData = jsonData;
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, String responseString) {

            // Only a 200 status is processed; any other status ends the call with no effect.
            if (statusCode == 200) {
                AccountSdkRefreshTokenBean refreshTokenBean = null;
                AccountSdkRefreshTokenBean.ResponseBean response = null;
                JSONObject jsonObject = null;

                // Both parses share one try, so if the response fails to parse the posted data is
                // not parsed either, and the flow below then does nothing.
                try {
                    refreshTokenBean = GsonUtils.fromJson(responseString, AccountSdkRefreshTokenBean.class);
                    jsonObject = new JSONObject(jsonData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (refreshTokenBean != null) {
                    response = refreshTokenBean.getResponse();
                    AccountSdkRefreshTokenBean.MetaBean metaBean = refreshTokenBean.getMeta();
                    // Rejects a nonzero meta code, a missing response, or a response flagged
                    // need_phone, logging only when debug output is on.
                    if ((metaBean != null && metaBean.getCode() != 0) || response == null || response.isNeed_phone()) {
                        if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.b(">>>>> web data change error");
                        }
                        return;
                    }
                }
                // A null refreshTokenBean can reach this point; the guard below then stops the
                // flow because response stays null.
                if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.c("TokenResponseCallback : response received");
                }

                if (jsonObject != null && response != null) {
                    // The connect bean parsed from the web data is updated in place with the five
                    // new token fields.
                    connectBean.setAccess_token(response.getAccess_token());
                    connectBean.setRefresh_time(response.getRefresh_time());
                    connectBean.setExpires_at(response.getExpires_at());
                    connectBean.setRefresh_token(response.getRefresh_token());
                    connectBean.setRefresh_expires_at(response.getRefresh_expires_at());
                    // Optional blocks of the posted JSON are stored on the bean as raw JSON
                    // strings.
                    JSONObject jsonObjectSuggested = jsonObject.optJSONObject("suggested_info");
                    if (jsonObjectSuggested != null) {
                        if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.c("TokenResponseCallback : web post suggestedInfo：" + jsonObjectSuggested.toString());
                        }
                        connectBean.setSuggested_info_ex(jsonObjectSuggested.toString());
                    }

                    JSONObject jsonObjectUser = jsonObject.optJSONObject("user");
                    if (jsonObjectUser != null) {
                        if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.c("TokenResponseCallback : web post user：" + jsonObjectUser.toString());
                        }
                        // optString gives an empty id when the key is absent; the same id is
                        // stored on the bean and in the history entry.
                        String uid = jsonObjectUser.optString("id");
                        connectBean.setUser_ex(jsonObjectUser.toString());
                        connectBean.setId_ex(uid);

                        AccountSdkUserHistoryBean historyBean = new AccountSdkUserHistoryBean();
                        historyBean.setUid(uid);
                        historyBean.setAvatar(jsonObjectUser.optString("avatar"));
                        historyBean.setScreen_name(jsonObjectUser.optString("screen_name"));
                        // isNull is true for a missing key or a JSON null, so these become Java
                        // null rather than an empty or literal null string.
                        String phoneCc = jsonObjectUser.isNull("phone_cc") ? null : jsonObjectUser.optString("phone_cc");
                        String phone = jsonObjectUser.isNull("phone") ? null : jsonObjectUser.optString("phone");
                        String email = jsonObjectUser.isNull("email") ? null : jsonObjectUser.optString("email");
                        // The history entry takes its platform from the connect bean, which was
                        // parsed from the web data.
                        historyBean.setPlatform(connectBean.getPlatform());
                        historyBean.setPhone_cc(phoneCc);
                        historyBean.setEmail(email);
                        historyBean.setPhone(phone);
                        UserHistoryStore.addHistoryUser(historyBean);
                    }

                    // Module-client tokens are replaced with whatever the posted data lists,
                    // possibly an empty list; the bean is then saved under the client app key.
                    ArrayList<AccountModuleClientBean> arrayList = parseModuleClients(jsonObject);
                    connectBean.setModuleClients(arrayList);

                    //保存用户信息
                    AccountSessionManager.saveLoginBean(connectBean, AccountSdk.getClientAppKey());

                    OnWebAccountListener listener = AccountSdk.getSessionCallback();
                    PrivacyAgreement agreement = AccountSdk.getAgreement();
                    // A pending privacy agreement is accepted before any listener runs.
                    if (agreement != null && !agreement.isAgreed()) {
                        agreement.agree();
                    }
                    // onWebAccountLogin always fires first, then register success when is_register
                    // equals 1, otherwise login success; with no listener the login is still saved
                    // and only a log line notes it.
                    if (listener != null) {
                        // 登录成功回调
                        listener.onWebAccountLogin();
                        if (1 == connectBean.getIs_register()) {
                            listener.onWebAccountRegisterSuccess();
                        } else {
                            listener.onWebAccountLoginSuccess();
                        }
                    } else {
                        if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.b("TokenResponseCallback failed ! OnWebAccountListener is null ");
                        }
                    }
                }
            }
        }

        @Override
        public void onError(HttpRequest failedRequest, Exception e) {
        }
    }

    /**
     * 处理web post的data字段
     */
    @Override
    public boolean handle(JSONObject jsonObject) {
        // Returns true once a non-empty data string is handed on, before the network request
        // completes; a null object or missing data returns false.
        if (jsonObject == null) {
            return false;
        }
        String data = jsonObject.optString("data");
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        handleLoginConnected(data);
        return true;
    }

    /**
     * 处理web post的登录数据，用其中的access_token请求换取token
     */
    public final void handleLoginConnected(String data) {
        //webview post的数据打印
        if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.c("dealJsWithAction -> web post loginConnected");
        }
        if (!TextUtils.isEmpty(data)) {
            // A bean that fails to parse or has no access token stops here with a debug log and no
            // request.
            AccountSdkLoginConnectBean connectBean = GsonUtils.fromJson(data, AccountSdkLoginConnectBean.class);
            if (connectBean != null && !TextUtils.isEmpty(connectBean.getAccess_token())) {
                HttpRequest request = new HttpRequest();
                request.setUrl(AccountSdk.getHost() + ApiClient.grantByClientPath);
                if (!TextUtils.isEmpty(connectBean.getAccess_token())) {
                    request.addHeader("Access-Token", connectBean.getAccess_token());
                }
                // Common parameters are built for the web client's id and this app's client key is
                // named as the grant target; the web access token goes in the Access-Token header
                // and is also passed to applyCommonHeaders.
                HashMap<String, String> paramsMap = ApiClient.buildCommonParams(connectBean.getClient_id());
                paramsMap.put("to_grant_client_id", AccountSdk.getClientAppKey());
                paramsMap.put("to_grant_client_secret", AccountSdk.getPlatformName());

                ApiClient.applyCommonHeaders(request, false, connectBean.getAccess_token(), paramsMap, false);
                //请求换取access_token
                ApiClient.getHttpClient().enqueuePost(request, new WebTokenCallback(data, connectBean));
            } else {
                if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.b(">>>>> dealJsWithAction failed ! connectBean is null or token is empty ");
                }
            }
        }
    }

    /**
     * Turns the module_client_token object, keyed by client id, into beans; a missing object
     * yields an empty list, empty keys are skipped, absent tokens become null and absent expiries
     * 0.
     */
    public static ArrayList<AccountModuleClientBean> parseModuleClients(JSONObject jsonObject) {
        JSONObject moduleClients = jsonObject.optJSONObject("module_client_token");
        ArrayList<AccountModuleClientBean> result = new ArrayList<>();
        if (moduleClients != null) {
            Iterator<String> iterator = moduleClients.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    AccountModuleClientBean moduleClientBean = new AccountModuleClientBean();
                    JSONObject moduleClient = moduleClients.optJSONObject(key);
                    moduleClientBean.setClient_id(key);
                    moduleClientBean.setAccess_token(moduleClient.optString("access_token", null));
                    moduleClientBean.setRefresh_token(moduleClient.optString("refresh_token", null));
                    moduleClientBean.setExpires_at(moduleClient.optLong("expires_at", 0));
                    moduleClientBean.setRefresh_expires_at(moduleClient.optLong("refresh_expires_at", 0));
                    result.add(moduleClientBean);
                }
            }
        }
        return result;
    }
}
