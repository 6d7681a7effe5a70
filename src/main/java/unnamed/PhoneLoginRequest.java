/*
 * Sends a phone-and-password token request and turns the server's reply into a UI outcome.
 * requestLogin fills the form parameters and gives a LoginCallback to the HTTP client. The
 * callback parses the JSON body and branches on the meta code: login success, an error dialog, a
 * retry message, a set-password dialog, a web verification page, or captcha handling, where the
 * captcha path calls requestLogin again. Static fields shared across calls hold the retry counter
 * and the two dialogs currently built, which the dialog tasks set when they build them and clear
 * on dismiss. UI work is posted with runOnUiThread, so it runs on the main thread whichever thread
 * calls these methods.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneLoginRequest {
    /**
     * Set by SetPwdDialogTask when it builds the dialog and reset to null by that dialog's dismiss
     * listener.
     */
    public static CommonDialog setPwdDialog;
    /**
     * Same lifecycle as setPwdDialog, but owned by PwdErrorDialogTask.
     */
    public static CommonDialog pwdErrorDialog;

    /**
     * Incremented on the UI thread by each retryOnLoginError call; within this class only
     * setRetryCount lowers it.
     */
    public static int retryCount = 0;


    /**
     * Entry point for code 21402 replies; all the logic is in retryOnLoginError.
     */
    public static void onPhoneLoginError(final BaseAccountSdkActivity activity, final String message, final AccountSdkPhoneExtra extra) {
        retryOnLoginError(activity, message, extra);
    }

    public static void retryOnLoginError(final BaseAccountSdkActivity activity, final String message, final AccountSdkPhoneExtra extra) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                retryCount++;
                // The counter is raised before the test, so counts 1 and 2 show the server message
                // and count 3 and every later error show the password-error dialog instead.
                if (getRetryCount() <= 2) {
                    activity.showMessage(message);
                } else {
                    showPwdErrorDialog(activity, extra);
                }
            }
        });
    }

    /**
     * Also posts AccountSdkLoginFailEvent with the same message to the default EventBus.
     * LoginCallback reaches this from the 26083, captcha, parse-failure, non-200 and network-error
     * paths.
     */
    public static void showErrorMessage(final BaseAccountSdkActivity activity, final String message) {
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(message));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showMessage(message);
            }
        });
    }

    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * Returns the value it stored.
     */
    public static int setRetryCount(int count) {
        retryCount = count;
        return count;
    }

    /**
     * PwdErrorDialogTask builds the dialog and also stores it in pwdErrorDialog.
     */
    public static void showPwdErrorDialog(final BaseAccountSdkActivity activity, final AccountSdkPhoneExtra extra) {
        activity.runOnUiThread(new PwdErrorDialogTask(activity, extra));
    }

    /**
     * Only the response part of the bean is serialised back to JSON and passed on. activity may be
     * null or finishing here, because LoginCallback dispatches success whatever the state of the
     * activity.
     */
    public static void dispatchLoginSuccess(@Nullable BaseAccountSdkActivity activity, AccountSdkLoginResponseBean authorizeResponseBean) {
        String loginData = GsonUtils.toJson(authorizeResponseBean.getResponse());
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("successAction:loginData-" + loginData);
        }
        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "3", "3", "C3A3L1");
        LoginSuccessUtil.handleLoginSuccess(activity, 0, "", loginData, false);
    }

    public static void showSetPwdDialog(final BaseAccountSdkActivity activity, final String message, final AccountSdkPhoneExtra extra) {
        activity.runOnUiThread(new SetPwdDialogTask(activity, message, extra));
    }

    public static void onLoginSuccess(BaseAccountSdkActivity activity, AccountSdkLoginResponseBean authorizeResponseBean) {
        dispatchLoginSuccess(activity, authorizeResponseBean);
    }

    /**
     * An empty or null captchaCode leaves the captcha parameter out. When CaptchaHandler calls
     * back with what the user typed, the code is sent encrypted instead.
     */
    public static void requestLogin(final BaseAccountSdkActivity activity, final String countryCode, final String phone, final String password, final String captchaCode, final ImageView captchaView) {
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            // The password is masked in the log, while country code, phone and captcha are written
            // out as given.
            AccountSdkLog.logDebug("requestAccessToken : " + countryCode + "|" + phone + "|" + "******" + "|" + captchaCode);
        }
        ActivityHelper.hideLoading(activity);

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getHost() + ApiClient.oauthAccessTokenPath);
        HashMap<String, String> params = ApiClient.buildDefaultParams();
        params.put("client_secret", AccountSdk.getPlatformName());
        params.put("grant_type", "phone");
        params.put("phone_cc", countryCode);
        params.put("phone", phone);
        params.put("password", password);

        if (!TextUtils.isEmpty(captchaCode)) {
            params.put("captcha", AccountSdkLoginInfo.encryptCaptcha(captchaCode));
        }
        ApiClient.applyCommonHeaders(httpRequest, false, "", params, false);
        // The LoginCallback constructor attaches itself to the activity, so activity must be
        // non-null here.
        ApiClient.getHttpClient().execute(httpRequest, new LoginCallback(activity, countryCode, phone, password, captchaView));
    }

    public static CommonDialog getSetPwdDialog() {
        return setPwdDialog;
    }

    public static CommonDialog setSetPwdDialog(CommonDialog setPwdDialog) {
        PhoneLoginRequest.setPwdDialog = setPwdDialog;
        return setPwdDialog;
    }

    public static CommonDialog getPwdErrorDialog() {
        return pwdErrorDialog;
    }

    public static CommonDialog setPwdErrorDialog(CommonDialog pwdErrorDialog) {
        PhoneLoginRequest.pwdErrorDialog = pwdErrorDialog;
        return pwdErrorDialog;
    }

    /**
     * Activity and captcha view are held weakly, so a reply that arrives after the screen is gone
     * finds null and skips the UI steps. The credentials are kept so the captcha path can resend
     * the same login.
     */
    public static class LoginCallback extends StringResponseHandler {

        public final WeakReference<BaseAccountSdkActivity> activityRef;
        public final WeakReference<ImageView> captchaView;
        public final String countryCode;
        public final String phone;
        public final String password;

        public LoginCallback(final BaseAccountSdkActivity activity, final String countryCode, final String phone, final String password, final ImageView captchaView) {
            activityRef = new WeakReference<>(activity);
            this.countryCode = countryCode;
            this.phone = phone;
            this.password = password;
            this.captchaView = new WeakReference<>(captchaView);
            // Uses the activity strongly, unlike the callbacks, which only reach it through
            // activityRef.
            activity.addAttachedObject(this);
            activity.addAttachedObject(captchaView);
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> responseHeaders, String response) {
            final BaseAccountSdkActivity activity = activityRef.get();
            // A collected activity and a finishing one both count as unavailable. Most UI steps
            // below check this flag, but success dispatch does not.
            boolean isActivityAvailable = activity != null && !activity.isFinishing();
            if (isActivityAvailable) {
                ActivityHelper.dismissPopup(activity);
            }
            // Only HTTP 200 bodies are parsed. Any other status is reported by its code and shown
            // as the generic request error.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                try {
                    AccountSdkLoginResponseBean authorizeResponseBean = GsonUtils.fromJson(response, AccountSdkLoginResponseBean.class);
                    // A null parse result, like a null meta, ends handling with no message and no
                    // event.
                    if (authorizeResponseBean != null) {
                        AccountSdkLoginResponseBean.MetaBean meta = authorizeResponseBean.getMeta();
                        // 登录成功
                        if (meta != null && meta.getCode() == 0) {
                            // The waiting dialog closes only if the screen is still up, but
                            // success is still dispatched when it is gone.
                            if (isActivityAvailable) {
                                activity.dismissWaitingDialog();
                            }
                            dispatchLoginSuccess(activity, authorizeResponseBean);
                        }
                        else if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                            // Code 40719 with a non-empty message; if the activity is gone,
                            // nothing is shown.
                            if (isActivityAvailable) {
                                activity.dismissWaitingDialog();
                                // The activity must implement LoadingController.LoadingHost or
                                // this cast throws; the catch below then shows the generic request
                                // error. The phone is passed in encrypted form.
                                ActivityHelper.showErrorDialog((LoadingController.LoadingHost) activity, meta.getMsg(), AccountSdkLoginInfo.buildLoginInfo(countryCode, phone), meta.getSid());
                            }
                        }
                        // login error handler
                        else if (meta != null && meta.getCode() == 21402 && !TextUtils.isEmpty(meta.getMsg())) {
                            if (isActivityAvailable) {
                                activity.dismissWaitingDialog();
                                // Code 21402: the phone pair is passed on so the dialog shown on
                                // the third failure can open SMS login for the same number.
                                onPhoneLoginError(activity, meta.getMsg(), new AccountSdkPhoneExtra(countryCode, phone));
                            }
                        }
                        else if (meta != null && meta.getCode() == 21304 && !TextUtils.isEmpty(meta.getMsg())) {
                            if (isActivityAvailable) {
                                activity.dismissWaitingDialog();
                                // Code 21304: the server message becomes the dialog body, and the
                                // phone pair lets SetPwdDialogListener prefill SMS login or the
                                // set-password page.
                                showSetPwdDialog(activity, meta.getMsg(), new AccountSdkPhoneExtra(countryCode, phone));
                            }
                        }
                        // 验证用户信息
                        else if (meta != null && meta.getCode() == 26083 && !TextUtils.isEmpty(meta.getMsg())) {
                            if (isActivityAvailable) {
                                activity.dismissWaitingDialog();
                                showErrorMessage(activity, meta.getMsg());
                                // Code 26083: after the message is shown, the server sid is passed
                                // as an extra fragment, e.g. sid abc gives "&sid=abc".
                                String params = "&sid=" + meta.getSid();
                                final String CLIEND_APP_KEY = AccountSdk.getClientAppKey();
                                AccountSdkWebViewActivity.open(activity, CLIEND_APP_KEY, "/index.html#/client/dispatch?action=login_protect_verify", params);
                            }
                        }
                        // 验证码
                        else if (meta != null && !CaptchaHandler.handleCaptchaError(activity, meta.getCode(), meta.getMsg(), captchaView.get(), new CaptchaHandler.CaptchaCallback() {
                            @Override
                            public void onCodeEntered(String captcha, ImageView newCaptchaView) {
                                // Resends the stored credentials with the typed captcha and the
                                // view CaptchaHandler supplies, which starts a new request and a
                                // new LoginCallback.
                                requestLogin(activity, countryCode, phone, password, captcha, newCaptchaView);
                            }

                        }) && isActivityAvailable) {
                            // Reached when handleCaptchaError returns false. This includes codes
                            // 40719, 21402, 21304 and 26083 whose message is empty, so the message
                            // shown here may be empty.
                            activity.dismissWaitingDialog();
                            showErrorMessage(activity, meta.getMsg());
                        }
                    }

                } catch (Exception e) {
                    // Any exception thrown by parsing or by the branches above is reported as text
                    // and, if the screen is still up, shown as the generic request error.
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "LoginPhoneUtil#LoginCallback", AccountLogReport.convert2String(e));
                    if (isActivityAvailable) {
                        showErrorMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                }
            } else {
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "LoginPhoneUtil#LoginCallback", AccountLogReport.httpCodeError(statusCode));
                if (isActivityAvailable) {
                    showErrorMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        }

        @Override
        public void onError(HttpRequest httpRequest, Exception e) {
            // The failure is reported before the activity is checked, so it is logged even when no
            // UI is left to update.
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "LoginPhoneUtil#LoginCallback", AccountLogReport.convert2String(e));
            final BaseAccountSdkActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ActivityHelper.dismissPopup(activity);
            showErrorMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }
    }
}
