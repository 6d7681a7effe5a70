/*
 * Turns a login-success JSON payload into stored session state and a follow-up event.
 * handleLoginSuccess parses the payload into a connect bean and fills its tokens, user data and
 * module client tokens from the raw JSON. It also derives a profile type from the platform and the
 * register_process flag. It then asks showUserInfoIfNeeded whether a profile web page must open
 * first. If one opens it stops there; otherwise it saves user history, the session and the success
 * bean, then posts either a register event or a login-success EventBus event. The other public
 * helpers each parse or store one part of the payload and can also be called on their own.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSuccessUtil {


    /**
     * Entry point once a login returns loginData JSON. It runs synchronously on the caller's
     * thread and posts at most one EventBus event. When activity is null, the profile page opens
     * from the application context.
     */
    public static void handleLoginSuccess(@Nullable final Activity activity, final int theme, final String platform, final String loginData, final boolean login_type) {
        if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.a(">>> Login Success ! " + loginData + ", theme is " + theme);
        }
        // A payload that parses to null is reported through AccountLogReport and aborts before any
        // state is saved or any event is posted.
        AccountSdkLoginConnectBean connectBean = GsonUtils.fromJson(loginData, AccountSdkLoginConnectBean.class);
        if (connectBean == null) {
            if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.e("login failed.loginData:" + loginData);
            }
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO, "loginSuccessAction", "connectBean is null.RawData:" + loginData);
            return;
        }
        // The platform inside the payload wins; the platform argument only fills an empty one.
        if (TextUtils.isEmpty(connectBean.getPlatform())) {
            connectBean.setPlatform(platform);
        }
        // Gives 1 for a normal login and 2 when the payload marks a register process.
        int loginType = getLoginType(loginData);
        JSONObject userObj = null;
        if (!TextUtils.isEmpty(loginData)) {
            JSONObject jsonObj = null;
            // A malformed payload leaves jsonObj null, so the bean keeps only what Gson filled and
            // every field derived from the JSON below is skipped.
            try {
                jsonObj = new JSONObject(loginData);
            } catch (JSONException ignore) {
            }
            if (jsonObj != null) {
                JSONObject suggestedInfoObj = jsonObj.optJSONObject("suggested_info");
                if (suggestedInfoObj != null) {
                    connectBean.setSuggested_info_ex(suggestedInfoObj.toString());
                }

                // The raw user object is kept as a string and its id is copied out. userObj is
                // reused below for the history entry and stays null when the payload has no user
                // object.
                JSONObject userTempObj = jsonObj.optJSONObject("user");
                if (userTempObj != null) {
                    String idTemp = userTempObj.optString("id");
                    connectBean.setUser_ex(userTempObj.toString());
                    connectBean.setId_ex(idTemp);
                }
                userObj = userTempObj;

                // These setters run unconditionally, so a missing key overwrites the Gson value
                // with an empty string for the tokens and 0 for expires_at.
                connectBean.setAccess_token(jsonObj.optString("access_token"));
                connectBean.setWebview_token(jsonObj.optString("webview_token"));
                connectBean.setExpires_at(jsonObj.optLong("expires_at"));
                // A module_client_token object holds per-client tokens. Without it, the top-level
                // fields are read as a single client, and that yields null when client_id is
                // absent.
                connectBean.setModuleClients(jsonObj.optJSONObject("module_client_token") != null
                        ? parseModuleClientTokens(jsonObj) : parseModuleClient(jsonObj));
            }
        }

        // Profile type sent to the profile page: 3 when a platform is known, otherwise 2 for a
        // plain login and 1 for a register process. Example: a null platform with register_process
        // true gives loginType 2, so operator becomes 1.
        int operator = 2;
        if (connectBean.getPlatform() != null) {
            operator = 3;
        } else {
            if (loginType == 1) {
                operator = 2;
            } else {
                operator = 1;
            }
        }

        PrivacyAgreement privacyAgreement = AccountSdk.getAgreement();
        if (privacyAgreement != null && !privacyAgreement.isAgreed()) {
            //用户隐私协议未点过同意，帮用户点一下
            privacyAgreement.agree();
        }
        // Cleared before the check so a payload left by an earlier login is not served to the
        // profile page; showUserInfoIfNeeded sets it again only when it opens that page.
        AccountSdkJsFunGetRegisterResponse.responseData = null;

        // This call also stores the payload's access token as a temporary token, whether or not
        // the page opens.
        boolean showUserInfo = showUserInfoIfNeeded(activity, loginData, operator);
        if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.c(">>>> loginSuccessAction ! showUserInfo=" + showUserInfo);
        }
        // When the profile page opened, none of the steps below run: history, session and success
        // bean stay unsaved and no event is posted.
        if (!showUserInfo) {

            // History, session and success bean are all saved before the event below is posted.
            if (userObj != null) {
                saveUserHistory(userObj, connectBean.getPlatform());
            }
            AccountSessionManager.saveLoginBean(connectBean, AccountSdk.getClientAppKey());

            saveLoginSuccessBean(loginData);

            Boolean use_sdk_profile = AccountSdk.getClientConfigs().getUse_sdk_profile();
            boolean bShow = false;
            if (!TextUtils.isEmpty(loginData) && (use_sdk_profile == null || use_sdk_profile)) {
                try {
                    JSONObject jsonObject = new JSONObject(loginData);
                    bShow = jsonObject.optBoolean("show_user_info_form", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
                // The access token itself is masked as *** in the log.
                AccountSdkLog.c(">>>> loginSuccessAction ! AccessToken=" + (TextUtils.isEmpty(AccountSdk.getAccessToken()) ? "" : "***") + ", UserMessage=" + AccountSdk.getUserEx());
            }

            // register_process true sends the user into the quick-register flow; every other
            // payload, including an unparseable one, counts as a normal login.
            if (loginType == 2) { //自动跳转快速注册
                AccountSdkRegisterEvent registerFlowPage = new AccountSdkRegisterEvent(activity, connectBean.getPlatform(), loginData);
                EventBus.getDefault().post(registerFlowPage);
            } else {
                AccountSdkLoginSuccessEvent loginFlowPage = new AccountSdkLoginSuccessEvent(activity, connectBean.getPlatform(), loginData);
                EventBus.getDefault().post(loginFlowPage);
            }

        } else {
            if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.e("需要先完善下资料页");
            }
        }
    }



    /**
     * Maps the whole payload to a success bean and hands it to UserHistoryStore; null input is
     * left to those two calls.
     */
    public static void saveLoginSuccessBean(String loginData) {
        AccountSdkLoginSuccessBean loginSuccessEvent = GsonUtils.fromJson(loginData, AccountSdkLoginSuccessBean.class);
        UserHistoryStore.saveLoginSuccessInfo(loginSuccessEvent);
    }

    /**
     * Builds one bean per non-empty key of module_client_token and uses the key as the client id.
     * Example: {"module_client_token":{"abc":{"access_token":"x"}}} gives one bean with client id
     * abc, access token x, a null refresh token and both expiry times 0. Returns an empty list
     * when the object is absent.
     */
    public static ArrayList<AccountModuleClientBean> parseModuleClientTokens(JSONObject jsonObj) {
        JSONObject jObj = jsonObj.optJSONObject("module_client_token");
        ArrayList<AccountModuleClientBean> list = new ArrayList<>();
        if (jObj != null) {
            for (Iterator<String> it = jObj.keys(); it.hasNext(); ) {
                String clientId = it.next();
                if (!TextUtils.isEmpty(clientId)) {
                    AccountModuleClientBean token = new AccountModuleClientBean();
                    JSONObject tObj = jObj.optJSONObject(clientId);
                    token.setClient_id(clientId);
                    token.setAccess_token(tObj.optString("access_token", null));
                    token.setRefresh_token(tObj.optString("refresh_token", null));
                    token.setExpires_at(tObj.optLong("expires_at", 0l));
                    token.setRefresh_expires_at(tObj.optLong("refresh_expires_at", 0l));
                    list.add(token);
                }
            }
        }
        return list;
    }

    /**
     * Returns true only when the payload parses, show_user_info_form is true and use_sdk_profile
     * is unset or true. In that case it stashes the payload as the register response and opens the
     * profile dispatch page with profile_type set to operator.
     */
    public static boolean showUserInfoIfNeeded(@Nullable Activity activity, String loginData, int operator) {
        if (!TextUtils.isEmpty(loginData)) {
            try {
                JSONObject jObj = new JSONObject(loginData);
                final String access_token = jObj.optString("access_token");
                // Saved before the flag check, so even a false result leaves the temporary token
                // stored.
                AccountSessionManager.saveTempAccessToken(AppContext.getApplication(), access_token);
                final boolean showUserInfo = jObj.optBoolean("show_user_info_form");
                Boolean use_sdk_profile = AccountSdk.getClientConfigs().getUse_sdk_profile();
                if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.c("AccountSdkLogin showUserInfo show_user_info_form:" + showUserInfo + " , use_sdk_profile=" + use_sdk_profile);
                }
                if (showUserInfo && (use_sdk_profile == null || use_sdk_profile)) {
                    AccountSdkJsFunGetRegisterResponse.responseData = loginData;
                    // Falls back to the application context when no activity is given.
                    AccountSdkWebViewActivity.open(activity != null ? activity : AppContext.getApplication(), AccountSdk.getClientAppKey(), "/index.html#/client/dispatch?action=profile",
                            "&profile_type=" + operator);
                    return true;
                }
            } catch (JSONException e) {
            }
        }
        return false;
    }

    /**
     * Defaults to 1; empty or unparseable data also yields 1.
     */
    public static int getLoginType(String loginData) {
        if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.a("AccountSdkLogin loginSuccess:" + loginData);
        }
        int loginType = 1;
        if (!TextUtils.isEmpty(loginData)) {
            try {
                JSONObject jObj = new JSONObject(loginData);
                boolean isRegisterProcess = jObj.optBoolean("register_process");
                if (isRegisterProcess) {
                    loginType = 2;
                }
            } catch (JSONException e) {
            }

            if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.a("AccountSdkLogin typeEvent:" + loginType);
            }
        }
        return loginType;
    }

    /**
     * Records the logged-in user for the history list. phone_cc, email and phone become null when
     * their key is missing or holds JSON null.
     */
    public static void saveUserHistory(JSONObject userInfo, String platform) {
        AccountSdkUserHistoryBean bean = new AccountSdkUserHistoryBean();
        bean.setUid(userInfo.optString("id"));
        bean.setAvatar(userInfo.optString("avatar"));
        bean.setScreen_name(userInfo.optString("screen_name"));
        bean.setPhone_cc(userInfo.isNull("phone_cc") ? null : userInfo.optString("phone_cc"));
        boolean isOneClickLogin = false;
        // A platform equal to a MobileOperator's name marks a one-click login. That platform goes
        // into one_click and platform is set to empty, so here the two fields never hold the same
        // value.
        for (MobileOperator operator : MobileOperator.values()) {
            if (operator.getOperatorName().equals(platform)) {
                isOneClickLogin = true;
                break;
            }
        }
        if (isOneClickLogin) {
            bean.setOne_click(platform);
            bean.setPlatform("");
        } else {
            bean.setPlatform(platform);
        }
        String email = userInfo.isNull("email") ? null : userInfo.optString("email");
        String phone = userInfo.isNull("phone") ? null : userInfo.optString("phone");
        bean.setEmail(email);
        bean.setPhone(phone);
        UserHistoryStore.addHistoryUser(bean);
    }

    /**
     * Reads the top-level payload as a single module client, and client_id is required. getString
     * throws when client_id is missing, and the method then returns null instead of a list; a null
     * js gives an empty list.
     */
    public static ArrayList<AccountModuleClientBean> parseModuleClient(JSONObject js) {

        if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.a("AccountSdkLoginSuccessUtil getModuleClientListFromJsonObject：" + js);
        }
        ArrayList<AccountModuleClientBean> moduleClientsList = new ArrayList<>();
        if (js != null) {
            try {
                AccountModuleClientBean accountModuleClientBean = new AccountModuleClientBean();
                accountModuleClientBean.setClient_id(js.getString("client_id"));
                accountModuleClientBean.setAccess_token(js.optString("access_token", null));
                accountModuleClientBean.setRefresh_token(js.optString("refresh_token", null));
                accountModuleClientBean.setExpires_at(js.optLong("expires_at", 0l));
                accountModuleClientBean.setRefresh_expires_at(js.optLong("refresh_expires_at", 0l));
                moduleClientsList.add(accountModuleClientBean);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return moduleClientsList;
    }
}
