/*
 * Drives the bind-phone and associate-phone flow for an account activity, using static state and
 * asynchronous HTTP calls. checkPhoneRegistered stores the web view, parses loginData into the
 * static register fields and asks the server whether the phone is taken. If the phone is free,
 * requestBindPhone binds it or creates the account. If it is taken, a dialog offers to associate
 * it instead through requestAssocPhone. Success paths post an AccountSdkBindPhoneResultEvent,
 * finish the activity and send a script to the stored web view. Because all state is static, each
 * new flow overwrites the previous one's values, and parseLoginData must run before the requests
 * for the register fields to apply.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkAssocPhoneBean;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFlowHelper {

    /**
     * Source tag from the latest parseLoginData call; it is forwarded to
     * LoginSuccessUtil.handleLoginSuccess on success.
     */
    public static String fromSource = "";
    /**
     * Raw login JSON of the current flow. The non-register associate path parses it into
     * AccountSdkLoginSuccessBean when no account is logged in.
     */
    public static String loginData = "";

    /**
     * Together with a non-empty registerToken, this switches the bind and associate requests to
     * their create-account endpoints.
     */
    public static boolean registerProcess = false; //从登录数据中解析
    public static String registerToken = ""; //从登录数据中解析
    /**
     * Access-Token for the bind and associate requests. requestBindPhone fills it from
     * AccountSdk.getAccessToken() when it is empty and keeps that value here.
     */
    public static String accessToken = "";  //从登录数据中解析

    /**
     * Receives the result scripts. It is set by checkPhoneRegistered, and both script calls do
     * nothing while it is null.
     */
    public static CommonWebView webView = null;
    /**
     * Single cached dialog instances; the dialog tasks replace them through the setters below.
     */
    public static CommonDialog assocFailDialog;
    public static CommonDialog bindPhoneFailDialog;


    /**
     * Delegates to showMessageOnUiThread, so the network callbacks can call it whatever thread
     * they run on.
     */
    public static void showMessage(BaseAccountSdkActivity activity, String msg) {
        showMessageOnUiThread(activity, msg);
    }

   public static CommonDialog getAssocFailDialog() {
        return assocFailDialog;
    }

    /**
     * Does nothing when no bind-phone-fail dialog was built or it is already hidden. The associate
     * success paths call it before finishing.
     */
    public static void dismissBindPhoneFailDialog() {
        if (bindPhoneFailDialog != null && bindPhoneFailDialog.isShowing()) {
            bindPhoneFailDialog.dismiss();
        }
    }

    public static CommonDialog getBindPhoneFailDialog() {
        return bindPhoneFailDialog;
    }

    public static CommonDialog setAssocFailDialog(CommonDialog assocFailDialog) {
        LoginFlowHelper.assocFailDialog = assocFailDialog;
        return LoginFlowHelper.assocFailDialog;
    }

   public static CommonDialog setBindPhoneFailDialog(CommonDialog bindPhoneFailDialog) {
        LoginFlowHelper.bindPhoneFailDialog = bindPhoneFailDialog;
        return LoginFlowHelper.bindPhoneFailDialog;
    }

    /**
     * runOnUiThread runs the toast at once when already on the UI thread and posts it otherwise.
     */
    public static void showMessageOnUiThread(final BaseAccountSdkActivity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showToast(msg);
            }
        });
    }


    /**
     * Starts the flow by sending phone_cc, phone and verify_code to the is-registered endpoint. On
     * meta code 0, is_registered 0 leads to requestBindPhone, and any other value leads to the
     * bind-phone-fail dialog with the returned user. Other codes that carry a message are shown as
     * a toast, and code 20162 calls onAccountErrorListener first. A parse error, a non-200 status
     * or a transport error shows the generic error toast. A null body, a missing meta, or a
     * non-zero code with an empty message only hides the loading view. sceneType and
     * mMobileOperator are only forwarded to requestBindPhone.
     */
    public static void checkPhoneRegistered(final BaseAccountSdkActivity activity, String from, String loginData,
                                            final String phoneCC, final String phoneNum, final String verifyCode,
                                            final OnAccountErrorListener onAccountErrorListener, CommonWebView commonWebView,
                                            SceneType sceneType, int mMobileOperator){
        // Stored first so that callJsBindPhoneResult can reach the web view after the later
        // requests finish.
        webView  = commonWebView;
        ActivityHelper.showLoading(activity);
        // Runs synchronously before the request, so the register fields are ready when the
        // callback calls requestBindPhone.
        parseLoginData(from, loginData);

        //检查手机号是否被注册用户绑定
        String url = AccountSdk.getHost() + ApiClient.isPhoneRegisteredPath;
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        HashMap<String, String> paramsMap = ApiClient.buildDefaultParams();
        paramsMap.put("phone_cc", phoneCC);
        paramsMap.put("phone", phoneNum);
        paramsMap.put("verify_code", verifyCode);
        // This check uses the AccountSdk session token, not the one parsed from loginData. The
        // header is added only when the token is non-empty, while applyCommonHeaders always gets a
        // non-null string.
        String token = AccountSdk.getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("Access-Token", token);
        } else {
            token = "";
        }
        ApiClient.applyCommonHeaders(request, false, token, paramsMap, false);
        HttpManager.getInstance().execute(request, new StringResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headerFields, String responseString) {

                // Hidden before any branch runs; requestBindPhone shows the loading view again for
                // its own request.
                ActivityHelper.hideLoading(activity);
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        // A JsonSyntaxException from this parse is caught below and gives the
                        // generic error toast.
                        AccountSdkIsRegisteredBean responseBean = GsonUtils.fromJson(responseString, AccountSdkIsRegisteredBean.class);
                        if (responseBean != null) {
                            AccountSdkIsRegisteredBean.MetaBean metaBean = responseBean.getMeta();
                            if (metaBean != null && metaBean.getCode() == 0) {
                                AccountSdkIsRegisteredBean.ResponseInfo response = responseBean.getResponse();
                                if (response != null && !TextUtils.isEmpty(response.getIs_registered() + "")) {
                                    AccountSdkIsRegisteredBean.UserData user = response.getUser();
                                    if(response.getIs_registered() == 0){
                                        requestBindPhone(activity, phoneCC, phoneNum, verifyCode, sceneType, mMobileOperator);
                                    }else{
                                        LoginFlowHelper.showBindPhoneFailDialog(activity, user, phoneCC, phoneNum, verifyCode);
                                    }
                                }
                            }else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                // The listener is called without a null check, so a caller that
                                // can receive 20162 must pass one.
                                if (metaBean.getCode() == 20162) {
                                    onAccountErrorListener.onError();
                                }
                                showMessage(activity, metaBean.getMsg());
                            }
                        } else {
                            showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                        }
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        jsonSyntaxException.printStackTrace();
                        showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } else {
                    showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                ActivityHelper.hideLoading(activity);
                showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        });
    }


    /**
     * Clears every register field, then fills them from the JSON keys register_process,
     * register_token and access_token. Parsing happens only when both from and loginData are
     * non-empty. A JSONException is logged and keeps whatever was read before it. For example,
     * text that is not a JSON object leaves all fields cleared.
     */
    public static void parseLoginData(String from, String loginData) {
        if(AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.a("loginDataAction begin : from=" + from + ",loginData=" + loginData);
        }
        // Reset first, so a call with empty arguments leaves no values from an earlier flow
        // behind.
        registerProcess = false;
        fromSource = "";
        LoginFlowHelper.loginData = "";
        registerToken = "";
        accessToken = "";

        fromSource = from;
        LoginFlowHelper.loginData = loginData;
        if (!TextUtils.isEmpty(fromSource) && !TextUtils.isEmpty(LoginFlowHelper.loginData)) {
            try {
                JSONObject jsonObject = new JSONObject(LoginFlowHelper.loginData);
                // Each key is read only if present, so a missing key keeps the cleared default.
                if (jsonObject.has("register_process")) {
                    registerProcess = jsonObject.optBoolean("register_process");
                }
                if (jsonObject.has("register_token")) {
                    registerToken = jsonObject.getString("register_token");
                }
                if (TextUtils.isEmpty(accessToken)) {
                    if (jsonObject.has("access_token")) {
                        accessToken = jsonObject.getString("access_token");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AccountSdkLog.a("getIntentData:JSONException");
            }
        }
        // The end log prints *** in place of non-empty tokens and an empty string otherwise.
        if(AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.a("loginDataAction end : mRegisterProcess=" + registerProcess
                    + ",mRegisterToken=" + (TextUtils.isEmpty(registerToken) ? "" : "***")
                    + ",mAccessToken=" + (TextUtils.isEmpty(accessToken) ? "" : "***"));
        }
    }

    /**
     * Posts the dialog task to the UI thread. verifyCode may be null and is carried unchanged into
     * a later associate request.
     */
    public static void showBindPhoneFailDialog(final BaseAccountSdkActivity activity,
                                               final AccountSdkIsRegisteredBean.UserData userData,
                                               final String phoneCC,
                                               final String phoneNum,
                                               @Nullable final String verifyCode) {

        activity.runOnUiThread(new BindPhoneFailDialogTask(activity, userData, phoneCC, phoneNum, verifyCode));

    }

    /**
     * Binds the verified phone to the current account. When registerProcess is true and
     * registerToken is non-empty, it calls the create-account endpoint instead and also sends the
     * token. On meta code 0 it reports a statistics event, completes login or updates the stored
     * history, and finishes with the phone from the response. A non-zero code with a message is
     * shown as a toast. A non-200 status, a parse error or a transport error shows the generic
     * error toast.
     */
    public static void requestBindPhone(final BaseAccountSdkActivity activity,final String phoneCC,final String phoneNum, @Nullable final String verifyCode, final SceneType sceneType, final int mMobileOperator) {
        ActivityHelper.showLoading(activity);
        String url = AccountSdk.getHost() + ApiClient.bindPhonePath;
        // The same condition is tested again below to add register_token, so the URL and
        // parameters always agree.
        if (registerProcess && !TextUtils.isEmpty(registerToken)) {
            url = AccountSdk.getHost() + ApiClient.createAccountPath;
        }
        if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.c("requestBindPhone:" + "mRegisterProcess=" + registerProcess
                    + ",mRegisterToken=" + (TextUtils.isEmpty(registerToken) ? "" : "***") + ",url=" + url);
        }
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        HashMap<String, String> paramsMap = ApiClient.buildDefaultParams();
        paramsMap.put("phone_cc", phoneCC);
        paramsMap.put("phone", phoneNum);
        paramsMap.put("verify_code", verifyCode);
        if (registerProcess && !TextUtils.isEmpty(registerToken)) {
            paramsMap.put("register_token", registerToken);
        }
        // Falls back to the session token and stores it in the static field, so a later
        // requestAssocPhone reuses it.
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = AccountSdk.getAccessToken();
        }
        ApiClient.applyCommonHeaders(request, false, accessToken, paramsMap, false);
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken);
        }
        HttpManager.getInstance().execute(request, new StringResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headerFields, String responseString) {

                ActivityHelper.hideLoading(activity);
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        AccountSdkLoginResponseBean responseBean = GsonUtils.fromJson(responseString, AccountSdkLoginResponseBean.class);
                        if (responseBean != null) {
                            AccountSdkLoginResponseBean.MetaBean metaBean = responseBean.getMeta();
                            if (metaBean != null && metaBean.getCode() == 0) {
                                // The response's register_process selects the event, not the
                                // static field. For example, mMobileOperator 1 with
                                // register_process false gives ("3", "3", "C3A3L1"), while
                                // mMobileOperator 2 gives the same event in both branches.
                                if (responseBean.getResponse().isRegister_process()) {
                                    if(mMobileOperator==2) {
                                        AccountStatistics.onEvent(sceneType, "12", "3", "C12A3L1");
                                    }else {
                                        AccountStatistics.onEvent(sceneType, "4", "3", "C4A3L2");
                                    }
                                } else {
                                    if (mMobileOperator == 2) {
                                        AccountStatistics.onEvent(sceneType, "12", "3", "C12A3L1");
                                    } else if (mMobileOperator == 0) {
                                        AccountStatistics.onEvent(sceneType, "4", "3", "C4A3L1");
                                    } else {
                                        AccountStatistics.onEvent(sceneType, "3", "3", "C3A3L1");
                                    }
                                }
                                //绑定手机成功，当前未登录则登录
                                if (!AccountSdk.isLoggedIn()) {
                                    // Passes the whole response as JSON with type 0, where the
                                    // associate paths pass 1.
                                    LoginSuccessUtil.handleLoginSuccess(activity, 0, fromSource, GsonUtils.toJson(responseBean.getResponse()),false);
                                } else {
                                    //更新登录历史
                                    UserHistoryStore.updateAccountList("update", "0", responseBean.getResponse());
                                    // A history entry is added only when the response carries a
                                    // user; the account list update above runs either way.
                                    AccountSdkUserHistoryBean historyInfo = new AccountSdkUserHistoryBean();
                                    //添加历史登录用户
                                    if (responseBean.getResponse() != null && responseBean.getResponse().getUser() != null) {
                                        historyInfo.setUid(responseBean.getResponse().getUid()+"");
                                        historyInfo.setPhone_cc(responseBean.getResponse().getUser().getPhone_cc() + "");
                                        historyInfo.setPhone(responseBean.getResponse().getUser().getPhone());
                                        UserHistoryStore.addHistoryUser(historyInfo);
                                    }
                                }
                                // The response user's area code is the int code argument that the
                                // web view script receives.
                                finishBindPhoneWithResult(activity, responseBean.getResponse().getUser().getPhone_cc(), responseBean.getResponse().getUser().getPhone());
                            } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                showMessage(activity, metaBean.getMsg());
                            }
                        }
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        jsonSyntaxException.printStackTrace();
                        showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } else {
                    showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }

            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                ActivityHelper.hideLoading(activity);
                showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        });
    }

    /**
     * 绑定手机号成功，发送登录事件，关闭activity并回调js
     * @param code 手机区号
     */
    public static void finishBindPhoneWithResult(final BaseAccountSdkActivity activity, final int code, final String phoneNum) {
        // On the UI thread, posts the result event with type 0 (the associate path uses 1),
        // finishes the activity, then sends the bind result to the web view.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new AccountSdkBindPhoneResultEvent(0, true));
                activity.finish();
                callJsBindPhoneResult(code, phoneNum);
            }
        });

    }

    /**
     * Builds the script from the area code and phone, then loads it through webView.post so it
     * runs on the view's thread; nothing happens without a stored web view.
     */
    public static void callJsBindPhoneResult(final int code, final String phoneNum) {
        if (webView != null) {
            final String script = AccountSdkJsFunBindPhone.buildPhoneScript(code, phoneNum);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });

        }
    }

    //关联手机号请求
    public static void requestAssocPhone(final BaseAccountSdkActivity activity, final String phoneCC, final String phoneNum,
                                          @Nullable final String verifyCode, final boolean allow_update) {
        // Associates the verified phone with the current account, or calls the
        // create-and-associate endpoint when the register token applies. The associate-fail cancel
        // listener passes allow_update true and the bind-phone-fail listener passes false. Unlike
        // requestBindPhone, it uses accessToken as it is, with no fallback to AccountSdk, so the
        // header is left out while the field is empty. A 200 response goes to
        // handleAssocPhoneResponse; any other status or error shows the generic toast.
        ActivityHelper.showLoading(activity);
        String url = AccountSdk.getHost() + ApiClient.assocPhonePath;
        if (registerProcess && !TextUtils.isEmpty(registerToken)) {
            url = AccountSdk.getHost() + ApiClient.createAndAssocPhonePath;
        }
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        HashMap<String, String> paramsMap = ApiClient.buildDefaultParams();
        paramsMap.put("phone_cc", phoneCC);
        paramsMap.put("phone", phoneNum);
        paramsMap.put("verify_code", verifyCode);
        // allow_update=1 is sent only when requested; otherwise the key is absent rather than 0.
        if (allow_update) {
            paramsMap.put("allow_update", "1");
        }
        if (registerProcess && !TextUtils.isEmpty(registerToken)) {
            paramsMap.put("register_token", registerToken);
        }
        ApiClient.applyCommonHeaders(request, false, accessToken, paramsMap, false);
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken);
        }
        HttpManager.getInstance().execute(request, new StringResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headerFields, String responseString) {

                ActivityHelper.hideLoading(activity);
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    AccountSdkLog.a("requestAssocPhone:" + responseString);
                    handleAssocPhoneResponse(activity, phoneCC, phoneNum, verifyCode, responseString);
                } else {
                    showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                AccountSdkLog.a("requestAssocPhone:onException " + e.toString());
                ActivityHelper.hideLoading(activity);
                showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        });

    }

    /**
     * Chooses the response type by registerProcess. Register flows expect a login response and log
     * in from it, and other flows expect an associate bean. Code 0 saves the login data, closes
     * the bind-phone-fail dialog if shown, and finishes with the associated phone and uid. Code
     * 40801 shows the associate-fail dialog with the same phone values, and any other code shows
     * its message. A JsonSyntaxException gives the generic toast, and a null body or missing meta
     * gives no feedback.
     */
    public static void handleAssocPhoneResponse(BaseAccountSdkActivity activity, String phoneCC, String phoneNum,
                                                 String verifyCode, String responseString) {
        try {
            if (registerProcess) {
                AccountSdkLoginResponseBean responseBean = GsonUtils.fromJson(responseString, AccountSdkLoginResponseBean.class);
                if (responseBean != null) {
                    AccountSdkLoginResponseBean.MetaBean metaBean = responseBean.getMeta();
                    if (metaBean != null) {
                        if (metaBean.getCode() == 0) {
                            //绑定成功，保存登录用户信息
                            LoginSuccessUtil.handleLoginSuccess(activity, 1, fromSource, GsonUtils.toJson(responseBean.getResponse()),false);
                            dismissBindPhoneFailDialog();
                            // The associated area code arrives as a string and is parsed to int;
                            // for example, "86" becomes 86.
                            finishAssocWithResult(activity, Integer.parseInt(responseBean.getResponse().getUser().getAssoc_phone_cc()), responseBean.getResponse().getUser().getAssoc_phone(), responseBean.getResponse().getUid());
                        } else if (metaBean.getCode() == 40801) {
                            // The same phone values go into the dialog, so its cancel button can
                            // repeat this request with allow_update.
                            showAssocFailDialog(activity, phoneCC, phoneNum, verifyCode);
                        } else {
                            showMessageOnUiThread(activity, metaBean.getMsg());
                        }
                    }
                }
            } else {
                AccountSdkAssocPhoneBean responseBean = GsonUtils.fromJson(responseString, AccountSdkAssocPhoneBean.class);
                if (responseBean != null) {
                    AccountSdkAssocPhoneBean.MetaBean metaBean = responseBean.getMeta();
                    if (metaBean != null) {
                        if (metaBean.getCode() == 0) {
                            //绑定成功，保存登录用户信息
                            if (!AccountSdk.isLoggedIn()) {
                                // The associate fields are set on a bean parsed from loginData,
                                // and that updated bean is what gets passed to
                                // handleLoginSuccess.
                                AccountSdkLoginSuccessBean accountSdkLoginSuccessBean = GsonUtils.fromJson(loginData, AccountSdkLoginSuccessBean.class);
                                // If loginData does not parse to a bean, login handling is
                                // skipped, but the dialog is still dismissed and the flow finishes
                                // below.
                                if (accountSdkLoginSuccessBean != null) {
                                    accountSdkLoginSuccessBean.getUser().setAssoc_phone(responseBean.getResponse().getAssoc_phone());
                                    accountSdkLoginSuccessBean.getUser().setAssoc_phone_cc(responseBean.getResponse().getAssoc_phone_cc());
                                    accountSdkLoginSuccessBean.getUser().setAssoc_uid(responseBean.getResponse().getAssoc_uid());
                                    accountSdkLoginSuccessBean.getUser().setAssoc_phone_encoded(responseBean.getResponse().getAssoc_phone_encoded());

                                    LoginSuccessUtil.handleLoginSuccess(activity, 1, fromSource, GsonUtils.toJson(accountSdkLoginSuccessBean),false);
                                }
                            } else {
                                // When already logged in, the first account from the stored
                                // history JSON is saved again through updateAccountList, and the
                                // response's associate values are not copied into it here.
                                List<AccountSdkLoginSuccessBean> loginSuccessBeans = GsonUtils.fromJsonToList(UserHistoryStore.getUserInfoJson(), AccountSdkLoginSuccessBean.class);
                                if (loginSuccessBeans != null && !loginSuccessBeans.isEmpty()) {
                                    UserHistoryStore.updateAccountList("update", "0", loginSuccessBeans.get(0));
                                }
                            }
                            dismissBindPhoneFailDialog();
                            // In this bean assoc_uid is a string, so it is parsed to long for the
                            // web view callback.
                            finishAssocWithResult(activity, Integer.parseInt(responseBean.getResponse().getAssoc_phone_cc()), responseBean.getResponse().getAssoc_phone(), Long.parseLong(responseBean.getResponse().getAssoc_uid()));
                        } else if (metaBean.getCode() == 40801) {
                            showAssocFailDialog(activity, phoneCC, phoneNum, verifyCode);
                        } else {
                            showMessageOnUiThread(activity, metaBean.getMsg());
                        }
                    }
                }
            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            jsonSyntaxException.printStackTrace();
            showMessageOnUiThread(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }
    }

    /**
     * Same order as finishBindPhoneWithResult, but with event type 1 and an associate script that
     * also carries the uid.
     */
    public static void finishAssocWithResult(final BaseAccountSdkActivity activity, final int assocPhoneCC, final String assocPhone, final long uid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new AccountSdkBindPhoneResultEvent(1, true));
                activity.finish();
                callJsAssocResult(assocPhoneCC, assocPhone, uid);
            }
        });

    }

    /**
     * The script is built immediately and loaded through webView.post; nothing happens when no web
     * view is stored.
     */
    public static void callJsAssocResult(final int assocPhoneCC, final String assocPhone, final long uid) {
        if (webView != null) {
            final String script = AccountSdkJsFunBindPhone.buildAssocPhoneScript(assocPhoneCC, assocPhone, uid);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });
        }
    }

    public static void showAssocFailDialog(final BaseAccountSdkActivity activity, final String phoneCC,
                                            final String phoneNum, final String verifyCode) {
        // A new task on each call never matches the stored dialog owner, so the cached dialog is
        // rebuilt every time.
        activity.runOnUiThread(new AssocFailDialogTask(activity, phoneCC, phoneNum, verifyCode));

    }

    /**
     * Callback given to checkPhoneRegistered; it is invoked only on meta code 20162 with a
     * non-empty message.
     */
    public interface OnAccountErrorListener {
        void onError();
    }
}
