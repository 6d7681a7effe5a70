/*
 * Runs the third-party login flow. It shows a single non-cancelable progress dialog, posts the
 * platform token to the OAuth access-token endpoint, and on the response dismisses the dialog on
 * the UI thread. It then branches on the meta code to finish the login, show an account dialog,
 * open a verification web page or show a message. Successful login data is serialized to JSON
 * once. That JSON goes either to LoginSuccessUtil, or, when a phone is required and the user has
 * none, into a bind-phone dialog that starts binding. Each dialog lives in a static field cleared
 * by its own dismiss listener.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.util.AccountSdkLog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于处理登录相关业务逻辑的工具类。
 */
public class LoginUiUtils {
    /**
     * Monitor shared by loginThird and its response callbacks when creating the progress dialog or
     * checking it before dismissal.
     */
    public static final Object dialogLock = new Object();
    public static CommonDialog dialog = null;
    public static CommonDialog bindDialog = null;

    /**
     * 执行第三方登录操作
     *
     * @param activity        Activity 本地登录页的Activity
     * @param token           接口返回相关的accessToken,expiresin,refreshToken
     * @param accountPlatform 接口回调的类型 {@link AccountSdkPlatform}
     */
    public static void loginThird(final Activity activity,
                                  final PlatformToken token,
                                  final AccountSdkPlatform accountPlatform) {
        synchronized (dialogLock) {
            //避免快速开启多个对话框
            if (dialog == null || !dialog.isShowing()) {
                CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                builder.setCancelable(false);
                builder.setCanceledOnTouchOutside(false);
                // setDialog stores the dialog and returns it. The dismiss listener clears the
                // field, so the next call builds a fresh dialog instead of reusing a dismissed
                // one.
                dialog = setDialog(builder.create());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setDialog(null);
                    }
                });
            }
            // Also runs when an existing dialog is already showing, so a second fast call reuses
            // the same dialog.
            dialog.show();
        }
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getHost() + ApiClient.oauthAccessTokenPath);
        // Default params are extended with the external token, its expiry, the refresh token and
        // the platform value. YY_LIVE also sends the uid, and auto mode adds the phone-association
        // flag.
        HashMap params = ApiClient.buildDefaultParams();
        params.put("client_secret", AccountSdk.getPlatformName());
        params.put("grant_type", "external_account");
        params.put("platform", accountPlatform.getValue());
        params.put("external_token", token.getAccessToken());
        params.put("expires_in", token.getExpiresIn());
        params.put("refresh_token", token.getRefreshToken());
        if (AccountSdkPlatform.YY_LIVE == accountPlatform) {
            params.put("yyuid", String.valueOf(token.getYyUid()));
        }
        if (AccountSdk.isAutoMode()) {
            params.put("client_config_bind_phone_allow_assoc", "1");
        }
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            // Only the parameter keys are logged, never the token values.
            AccountSdkLog.logInfo("AccountSdkLoginThirdUtil login : \n" + params.keySet().toString());
        }
        ApiClient.applyCommonHeaders(request, false, "", params, false);
        AccountLogReport.report(AccountLogReport.Level.D, AccountLogReport.Sense.LOGIN,
                AccountLogReport.Field.DEBUG_INFO, "third#requestLogin", "args:" + params.keySet().toString());
        HttpManager.getInstance().enqueue(request, new StringResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String response) {
                // The dismiss is posted to the UI thread. The dialog is checked again inside the
                // runnable because the dismiss listener may have cleared it in the meantime.
                synchronized (getDialogLock()) {
                    if (getDialog() != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getDialog() != null) {
                                    getDialog().dismiss();
                                }
                            }
                        });
                    }
                }
                AccountLogReport.report(AccountLogReport.Level.D, AccountLogReport.Sense.LOGIN,
                        AccountLogReport.Field.DEBUG_INFO, "third#requestLogin", "response[" + statusCode + "]:" + response);
                // Only HTTP 200 is parsed. Meta code 0 completes the login. Code 40719 with a
                // message shows the account dialog. Code 26083 with a message shows a toast and
                // opens web verification. Any other code with a message just shows that message. A
                // null meta, or one without a message, does nothing.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    try {
                        AccountSdkLoginResponseBean bean =
                                GsonUtils.fromJson(response, AccountSdkLoginResponseBean.class);
                        if (bean != null) {
                            AccountSdkLoginResponseBean.MetaBean metaBean = bean.getMeta();
                            if (metaBean != null && metaBean.getCode() == 0) {
                                onLoginSuccess(activity, accountPlatform.getValue(), bean.getResponse());
                            } else if (metaBean != null && 40719 == metaBean.getCode()
                                    && !TextUtils.isEmpty(metaBean.getMsg())) {
                                ActivityHelper.showAccountDialog(activity,
                                        metaBean.getMsg(), AccountSdkLoginInfo.buildLoginInfo("", ""), metaBean.getSid());
                            } else if (metaBean != null && 26083 == metaBean.getCode()
                                    && !TextUtils.isEmpty(metaBean.getMsg())) {
                                showToast(activity, metaBean.getMsg());
                                // Example: sid "s1" and platform "p" give "&sid=s1&platform=p",
                                // which is appended to the verification page request.
                                String extra = "&sid=" + metaBean.getSid() + "&platform=" + accountPlatform.getValue();
                                AccountSdkWebViewActivity.open(activity, AccountSdk.getClientAppKey(),
                                        "/index.html#/client/dispatch?action=login_protect_verify", extra);
                            } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                showToast(activity, metaBean.getMsg());
                            }
                        } else {
                            // fromJson returns null when the body cannot be parsed, so this branch
                            // reports the raw response and shows the generic error toast.
                            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "LoginThirdUtil#requestLogin", AccountLogReport.fromJsonError(response));
                            showToast(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                        }
                    } catch (JsonSyntaxException e) {
                        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "LoginThirdUtil#requestLogin", AccountLogReport.convert2String(e));
                        showToast(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } else {
                    // Reports the status code together with the parameter keys, not their values.
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "LoginThirdUtil#requestLogin", AccountLogReport.httpCodeError(statusCode) + ", Params:" + params.keySet().toString());
                    showToast(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN,
                        AccountLogReport.Field.ERROR_INFO, "LoginThirdUtil#requestLogin", AccountLogReport.convert2String(e));
                synchronized (getDialogLock()) {
                    if (getDialog() != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getDialog() != null) {
                                    getDialog().dismiss();
                                }
                            }
                        });
                    }
                }
                // The error toast is skipped for a finishing activity. The success path makes no
                // such check.
                if (!activity.isFinishing()) {
                    showToast(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        });
    }

    /**
     * 发送EventBus消息，并处理登录失败时的提示
     *
     * @param activity Activity
     * @param hint     登录失败时的提示
     */
    public static void showToast(final Activity activity, final String hint) {
        // The failure event is posted even when the hint is empty. The toast is shown on the UI
        // thread with the application context only when the hint has text.
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(hint));
        if (!TextUtils.isEmpty(hint)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMessage(activity.getApplicationContext(), hint);
                }
            });
        }
    }

    /**
     * 登录成功
     *
     * @param activity  Activity
     * @param platform  第三方平台
     * @param loginData 登录返回数据
     */
    public static void onLoginSuccess(Activity activity, String platform, AccountSdkLoginSuccessBean loginData) {
        handleLoginSuccess(activity, platform, loginData);
    }

    public static void handleLoginSuccess(Activity activity, String platform, AccountSdkLoginSuccessBean loginData) {
        // Null login data is ignored, with no event or toast.
        if (loginData == null) {
            return;
        }

        AccountSdkLoginSuccessBean.UserBean user = loginData.getUser();
        boolean hasPhone = false;
        // Serialized once, then reused for the login type check, the debug log and whichever
        // success or bind path follows.
        String loginDataJson = GsonUtils.toJson(loginData);

        // 登录渠道
        int loginType = LoginSuccessUtil.getLoginType(loginDataJson);

        // Login type 1 and type 2 each log their own statistic code. Any other value logs nothing.
        if (loginType == 1) {
            AccountStatistics.onEvent(null, "2", "3", "C2A3L2");
        } else if (loginType == 2) {
            AccountStatistics.onEvent(null, "2", "3", "C2A3L1");
        }

        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo(ApiClient.oauthAccessTokenPath + " loginSuccess loginData:" + loginDataJson);
        }
        if (loginData.isNeed_phone()) {
            // In auto mode, either a non-empty associated phone or a non-empty phone counts.
            // Otherwise only the phone field counts. Example: auto mode, empty phone and non-empty
            // associated phone gives hasPhone true, so login completes without the bind dialog.
            if (AccountSdk.isAutoMode()) {
                hasPhone = user != null && (!TextUtils.isEmpty(user.getAssoc_phone())
                        || !TextUtils.isEmpty(user.getPhone()));
            } else {
                hasPhone = user != null && !TextUtils.isEmpty(user.getPhone());
            }
            if (!hasPhone) {
                showBindPhoneDialog(activity, platform, loginDataJson);
            } else {
                LoginSuccessUtil.handleLoginSuccess(activity, 0, platform, loginDataJson, false);
            }
        } else {
            LoginSuccessUtil.handleLoginSuccess(activity, 0, platform, loginDataJson, false);
        }
    }

    public static void showBindPhoneDialog(final Activity activity, final String platform,
                                           final String loginDataJson) {
        // The dialog statistic is logged even when the activity is finishing and no dialog will
        // appear.
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("AccountSdkLoginActivity showBindDialog");
        }
        // C2A1L1 - 弹窗
        AccountStatistics.onEvent(null, "2", "1", "C2A1L1");
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Built on the UI thread because dialog creation needs it, while this method
                    // can be reached from the HTTP callback.
                    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                    builder.setCancelable(false);
                    builder.setTitle(activity.getString(R.string.accountsdk_bind_phone));
                    builder.setContent(activity.getString(R.string.accountsdk_bindphone_dialog_content));
                    builder.setCancelText(activity.getString(R.string.accountsdk_cancel));
                    builder.setSureText(activity.getString(R.string.accountsdk_bindphone_dialog_sure));
                    builder.setListener(new CommonDialog.DialogListener() {
                        @Override
                        public void onCancelClick() {
                            //C2A2L1S2
                            AccountStatistics.onEvent(null, "2", "1", "C2A2L1S2");
                        }

                        @Override
                        public void onSureClick() {
                            //C2A2L1S1
                            AccountStatistics.onEvent(null, "2", "1", "C2A2L1S1");
                            AccountSdkBindDataBean bindBean = new AccountSdkBindDataBean();
                            bindBean.setPlatform(platform);
                            bindBean.setLoginData(loginDataJson);
                            AccountSdk.startBind(activity, BindUIMode.CANCEL_AND_BIND, bindBean, true);
                        }

                        @Override
                        public void onCloseClick() {

                        }
                    });
                    CommonDialog bindDialog = builder.create();
                    // Kept in a static field that its dismiss listener clears.
                    setBindDialog(bindDialog);
                    getBindDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setBindDialog(null);
                        }
                    });
                    getBindDialog().show();
                }
            });
        }
    }

    /**
     * Returns the value just stored, so callers can assign and use it in one expression.
     */
    public static CommonDialog setDialog(CommonDialog accountDialog) {
        dialog = accountDialog;
        return dialog;
    }

    public static Object getDialogLock() {
        return dialogLock;
    }

    public static CommonDialog getDialog() {
        return dialog;
    }

    public static CommonDialog getBindDialog() {
        return bindDialog;
    }

    public static CommonDialog setBindDialog(CommonDialog bindDialogs) {
        bindDialog = bindDialogs;
        return bindDialog;
    }
}
