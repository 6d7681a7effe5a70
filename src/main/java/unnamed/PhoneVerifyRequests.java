/*
 * Sends the phone verification requests of the account flow (SMS code, voice code, registration
 * check and phone login) and turns their JSON replies into UI updates and listener calls on an
 * AccountSdkVerifyPhoneActivity. Each request method shows the loading indicator, starts from the
 * default parameter map, adds its own fields, applies the common headers and enqueues the request
 * with a matching StringResponseHandler subclass. The handlers hold the activity, and the listener
 * or captcha image view where they have one, through weak references. They stop if the activity is
 * gone or finishing, hide the loading indicator, then branch first on the HTTP status and then on
 * the meta code of the parsed bean. The registration check can chain into a phone login, and
 * captcha errors can re-issue the SMS or voice request with a new captcha.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkResponseBaseBean;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求方法
 */
public class PhoneVerifyRequests {


    /**
     * 请求函数：请求短信验证码
     */
    public static void requestSmsVerifyCode(final AccountSdkVerifyPhoneActivity activity,
                                            final String phoneCC,
                                            final String phoneNum,
                                            final String pwd,
                                            final String captcha,
                                            final ImageView captchaImageView) {
        // Shows the loading indicator that SmsVerifyCallback hides in both onSuccess and onError,
        // but only while the activity still exists and is not finishing.
        ActivityHelper.showLoading(activity);
        // The guard skips building the log string entirely when the debug level is NONE.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("requestLoginSmsVerify :" + phoneCC + " | " + phoneNum);
        }

        HttpRequest accountSdkSmsVerifyRequest = new HttpRequest();
        accountSdkSmsVerifyRequest.setUrl(AccountSdk.getHost() + ApiClient.loginVerifyCodePath);
        // The request's own fields are added on top of the default parameter map.
        HashMap<String, String> accountSdkSmsVerifyRequestParams = ApiClient.buildDefaultParams();
        accountSdkSmsVerifyRequestParams.put("phone_cc", phoneCC);
        accountSdkSmsVerifyRequestParams.put("phone", phoneNum);
        // Unlike the voice request, this request does not take its type from the caller; it sends
        // these two fixed values as they are.
        accountSdkSmsVerifyRequestParams.put("type", "register");
        accountSdkSmsVerifyRequestParams.put("ignore_already_registered", "1");
        // The captcha is encrypted and sent only when non-empty. Otherwise encryptedCaptcha stays
        // null, and that null is what the callback stores and later puts into the data bean.
        String encryptedCaptcha = null;
        if (!TextUtils.isEmpty(captcha)) {
            encryptedCaptcha = AccountSdkLoginInfo.encryptCaptcha(captcha);
            accountSdkSmsVerifyRequestParams.put("captcha", encryptedCaptcha);
        }
        // This is called only after the parameter map is complete, because the map itself is
        // handed to applyCommonHeaders together with the request.
        ApiClient.applyCommonHeaders(accountSdkSmsVerifyRequest, false, "", accountSdkSmsVerifyRequestParams, false);

        // The callback receives the encrypted captcha, not the raw text, so a screen launched on
        // success gets the encrypted value.
        ApiClient.getHttpClient().enqueue(accountSdkSmsVerifyRequest, new SmsVerifyCallback(activity, phoneCC, phoneNum, pwd, captchaImageView,encryptedCaptcha));
    }



    /**
     * 请求函数：请求语音验证码
     */
    public static void requestVoiceVerifyCode(final AccountSdkVerifyPhoneActivity activity,
                                              final String type,
                                              final String phoneCc,
                                              final String phoneNum,
                                              final String captcha,
                                              final ImageView captchaImageView) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("requestVoiceVerifyCode:");
        }
        // Here the loading indicator is shown after the debug log; VoiceCodeCallback hides it
        // again on every path that passes its activity check.
        ActivityHelper.showLoading(activity);
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getHost() + ApiClient.voiceVerifyCodePath);

        HashMap<String, String> voiceParams = ApiClient.buildDefaultParams();
        voiceParams.put("phone_cc", phoneCc);
        voiceParams.put("phone", phoneNum);
        // The type comes from the caller and is kept by the callback, so a captcha retry resends
        // the same type.
        voiceParams.put("type", type);
        // As with the SMS request, the captcha is encrypted and sent only when non-empty.
        if (!TextUtils.isEmpty(captcha)) {
            String captchaEncrypted = AccountSdkLoginInfo.encryptCaptcha(captcha);
            voiceParams.put("captcha", captchaEncrypted);
        }
        ApiClient.applyCommonHeaders(request, false, "", voiceParams, false);
        // The callback is not given the captcha; a retry gets its new captcha from CaptchaHandler.
        ApiClient.getHttpClient().enqueue(request,
                new VoiceCodeCallback(activity, type, phoneCc, phoneNum, captchaImageView));
    }


    /**
     * 请求函数：登录
     */
    public static void requestPhoneLogin(final AccountSdkVerifyPhoneActivity activity,
                                         final String phoneCc,
                                         final String phone,
                                         final String pwd,
                                         final String captcha,
                                         VerifyPhoneListener verifyPhoneListener) {
        ActivityHelper.showLoading(activity);
        HttpRequest request = new HttpRequest();
        // Posts to the OAuth access token path with grant_type "phone", so the reply is a login
        // response bean rather than a plain status.
        request.setUrl(AccountSdk.getHost() + ApiClient.oauthAccessTokenPath);

        HashMap<String, String> params = ApiClient.buildDefaultParams();
        String platformname = AccountSdk.getPlatformName();
        // The platform name from AccountSdk is sent in the client_secret field.
        params.put("client_secret", platformname);
        params.put("grant_type", "phone");
        params.put("phone_cc", phoneCc);
        params.put("phone", phone);
        params.put("password", pwd);
        // The captcha argument goes out as verify_code exactly as given, without encryptCaptcha,
        // unlike the captcha field of the SMS and voice requests.
        params.put("verify_code", captcha);
        ApiClient.applyCommonHeaders(request, false, "", params, false);
        // The listener is passed on to the callback, which reports success or a wrong password to
        // it.
        ApiClient.getHttpClient().enqueue(request,
                new PasswordLoginCallback(activity, phoneCc, phone, pwd, captcha, verifyPhoneListener));
    }




    /**
     * 请求函数：检查手机号码是否已注册
     */
    public static void requestIsPhoneRegistered(AccountSdkVerifyPhoneActivity activity,
                                                String phoneCC,
                                                String phoneNum,
                                                String captcha,
                                                String captchaid,
                                                VerifyPhoneListener callbackWeakRef) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("requestIsPhoneRegistered: begin ");
        }
        ActivityHelper.showLoading(activity);
        HttpRequest accountSdkIsPhoneRegisteredRequest = new HttpRequest();
        accountSdkIsPhoneRegisteredRequest.setUrl(AccountSdk.getHost() + ApiClient.isPhoneRegisteredPath);
        HashMap<String, String> accountSdkIsPhoneRegisteredRequestParams = ApiClient.buildDefaultParams();
        accountSdkIsPhoneRegisteredRequestParams.put("phone_cc", phoneCC);
        accountSdkIsPhoneRegisteredRequestParams.put("phone", phoneNum);
        // Only captchaid is sent, as verify_code; the captcha argument is not part of this request
        // and is only kept in the callback.
        accountSdkIsPhoneRegisteredRequestParams.put("verify_code", captchaid);
        ApiClient.applyCommonHeaders(accountSdkIsPhoneRegisteredRequest, false, "", accountSdkIsPhoneRegisteredRequestParams, false);
        // The callback's constructor takes captcha and captchaid as its password and captchaId. If
        // the number turns out unregistered, both are forwarded to startPhoneLogin as pwd and
        // verify code.
        ApiClient.getHttpClient()
                .enqueue(accountSdkIsPhoneRegisteredRequest,
                        new RegisteredCheckCallback(activity, phoneCC, phoneNum, captcha, captchaid, callbackWeakRef));
    }

    /**
     * 回调：密码登录
     */
    public static class PasswordLoginCallback extends StringResponseHandler {
        /**
         * This is a weak reference, so a pending response does not keep the activity reachable;
         * once it is cleared, onSuccess and onError return early.
         */
        public final WeakReference<AccountSdkVerifyPhoneActivity> activityRef;
        /**
         * If this reference is cleared, the listener calls are skipped while the toasts and login
         * handling still run.
         */
        public final WeakReference<VerifyPhoneListener> callbackRef;

        /**
         * The phone, password and captcha arguments are not stored; only the activity and the
         * listener are kept. The activity must be non-null, since addAttachedObject is called on
         * it for both this callback and the listener.
         */
        public PasswordLoginCallback(AccountSdkVerifyPhoneActivity activity,
                                     String phoneCC,
                                     String phoneNumber,
                                     String password,
                                     String captcha,
                                     VerifyPhoneListener callback) {
            this.activityRef = new WeakReference<>(activity);
            this.callbackRef = new WeakReference<>(callback);
            activity.addAttachedObject(this);
            activity.addAttachedObject(callback);
        }

        @Override
        public void onSuccess(int responseCode, Map<String, List<String>> headers, String body) {
            AccountSdkVerifyPhoneActivity activity = activityRef.get();
            // No UI work is done for an activity that no longer exists or is finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }


            // The loading indicator is hidden before the status check, so every path past the
            // activity check clears it.
            ActivityHelper.hideLoading(activity);
            if (responseCode == 200) {

                try {
                    VerifyPhoneListener callback = callbackRef.get();
                    // A null bean ends handling silently: the loading indicator is already hidden
                    // and no message is shown.
                    AccountSdkLoginResponseBean responseBean = GsonUtils.fromJson(body, AccountSdkLoginResponseBean.class);
                    if (responseBean == null) {
                        return;
                    }
                    AccountSdkLoginResponseBean.MetaBean metaBean = responseBean.getMeta();
                    // On code 0 the listener hears about success first, and then
                    // handleLoginSuccess passes the response on through showLoginResult to
                    // LoginSuccessUtil.
                    if (metaBean != null && metaBean.getCode() == 0) {
                        if(callback != null) {
                            callback.onLoginSucceeded();
                        }
                        handleLoginSuccess(activity, responseBean);
                    } else if (metaBean != null && metaBean.getCode() == 21304) {
                        // For code 21304 the listener gets onWrongPassword and the server message
                        // is shown through showErrorToast, which also posts a fail event.
                        if(callback != null) {
                            callback.onWrongPassword();
                        }
                        showErrorToast(activity, metaBean.getMsg());
                    } else if (metaBean != null && metaBean.getCode() == 21328) {
                        // Code 21328 shows the message and cancels the countdown on the UI thread;
                        // the listener is not told. runOnUiThread runs the task at once when
                        // already on the main thread and queues it there otherwise.
                        showErrorToast(activity, metaBean.getMsg());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.cancelCountDown();
                            }
                        });
                    } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                        // Any other code shows its message only if the message is non-empty. A
                        // null meta, or one with an empty message, ends with no feedback beyond
                        // the hidden loading indicator.
                        showErrorToast(activity, metaBean.getMsg());
                    }

                } catch (com.google.gson.JsonSyntaxException e) {

                    // Only JsonSyntaxException is caught. It is reported under this tag and
                    // replaced by the generic request-error string.
                    AccountLogReport.report(AccountLogReport.Level.E,
                            AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO,
                            "PhoneVerify#LoginPhoneWithPasswordCallback",
                            AccountLogReport.convert2String(e));
                    showErrorToast(activity,
                            activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            } else {
                // Statuses other than 200 are reported through httpCodeError. The body is not
                // parsed.
                AccountLogReport.report(AccountLogReport.Level.E,
                        AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "PhoneVerify#LoginPhoneWithPasswordCallback",
                        AccountLogReport.httpCodeError(responseCode));
                showErrorToast(activity,
                        activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            // The failure is logged before the activity check, so network errors are still
            // reported after the activity is gone.
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "PhoneVerify#LoginPhoneWithPasswordCallback",
                    AccountLogReport.convert2String(e));
            AccountSdkVerifyPhoneActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ActivityHelper.hideLoading(activity);
            // Request errors end with the generic error string, which also posts a fail event.
            showErrorToast(activity,
                    activity.getResources().getString(R.string.accountsdk_login_request_error));
        }
    }

    /**
     * 回调：短信验证码
     */
    public static class SmsVerifyCallback extends StringResponseHandler {
        public final String phoneCC;
        public final String phoneNum;
        public final String pwd;
        /**
         * Holds the encrypted captcha, or null when none was entered, and is copied into the data
         * bean on success.
         */
        public final String captcha;
        public final WeakReference<AccountSdkVerifyPhoneActivity> activityRef;
        /**
         * Weak reference to the view that CaptchaHandler receives when the server asks for a
         * captcha.
         */
        public final WeakReference<ImageView> captchaImageViewRef;

        /**
         * The image view comes before the captcha in this parameter order. Both the image view and
         * this callback are registered with the activity through addAttachedObject.
         */
        public SmsVerifyCallback(final AccountSdkVerifyPhoneActivity activity,
                                 final String phoneCC,
                                 final String phoneNum,
                                 final String pwd,
                                 final ImageView captchaImageView,
                                 final String captcha) {
            this.phoneCC = phoneCC;
            this.phoneNum = phoneNum;
            this.pwd = pwd;
            this.captcha = captcha;
            activityRef = new WeakReference<>(activity);
            captchaImageViewRef = new WeakReference<>(captchaImageView);
            activity.addAttachedObject(captchaImageView);
            activity.addAttachedObject(this);
        }


        @Override
        public void onSuccess(int responseCode, Map<String, List<String>> headers, String body) {
            AccountSdkVerifyPhoneActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // As in the other callbacks, the loading indicator is hidden before any branch on
            // status or meta code.
            ActivityHelper.hideLoading(activity);
            if (responseCode == 200) {
                try {
                    AccountSdkSmsVerifyBean responseBean = GsonUtils.fromJson(body, AccountSdkSmsVerifyBean.class);
                    if (responseBean == null) {
                        // A null bean is reported as a JSON error, and the generic message is
                        // shown with showToast, so no fail event is posted.
                        AccountLogReport.report(AccountLogReport.Level.E,
                                AccountLogReport.Sense.REGISTER,
                                AccountLogReport.Field.ERROR_INFO,
                                "PhoneVerify#onResponse",
                                AccountLogReport.fromJsonError(body));
                        showToast(activity,
                                activity.getResources().getString(R.string.accountsdk_login_request_error));
                        return;
                    }
                    AccountSdkSmsVerifyBean.MetaBean metaBean = responseBean.getMeta();
                    // On code 0 the waiting dialog closes, a data bean with from set to 1 and the
                    // stored phone, password and captcha is built, and a new verify-phone activity
                    // is launched with it.
                    if (metaBean != null && metaBean.getCode() == 0) {
                        activity.dismissWaitingDialog();
                        AccountSdkVerifyPhoneDataBean bean = new AccountSdkVerifyPhoneDataBean();
                        bean.setFrom(1);
                        bean.setPhoneCC(phoneCC);
                        bean.setPhoneNum(phoneNum);
                        bean.setPwd(pwd);
                        bean.setCaptcha(captcha);
                        AccountSdkVerifyPhoneActivity.launch(activity, bean);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The countdown is started on the activity that made the request,
                                // not on the one just launched.
                                activity.startCountDown(60L);
                            }
                        });
                    } else if (metaBean != null && metaBean.getCode() == 40719 && !TextUtils.isEmpty(metaBean.getMsg())) {
                        // Code 40719 is taken only when its message is non-empty; with an empty
                        // message the code falls through to the captcha check below. The error
                        // dialog receives login info built from the phone fields and the meta sid.
                        activity.dismissWaitingDialog();
                        // The cast requires the activity to implement LoadingController.LoadingHost.
                        // Otherwise this throws ClassCastException, and that is not caught by the
                        // JsonSyntaxException handler.
                        ActivityHelper.showErrorDialog((LoadingController.LoadingHost) activity,
                                metaBean.getMsg(),
                                AccountSdkLoginInfo.buildLoginInfo(phoneCC, phoneNum),
                                metaBean.getSid());
                    } else if (metaBean != null && metaBean.getCode() == 20162) {
                        // Code 20162 uses the plain showToast, so no fail event is posted, and
                        // then cancels the countdown and clears the entered code on the UI thread.
                        activity.dismissWaitingDialog();
                        showToast(activity, metaBean.getMsg());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.cancelCountDown();
                                activity.clearVerifyCode();
                            }
                        });
                    } else if (metaBean != null && !CaptchaHandler.handleCaptchaError(activity,
                            metaBean.getCode(),
                            metaBean.getMsg(),
                            captchaImageViewRef.get(),
                            new CaptchaHandler.CaptchaCallback() {
                                @Override
                                public void onCodeEntered(String captcha,
                                                           ImageView captchaImageView) {
                                    // The retry resends with the same phone and password plus the
                                    // newly entered plain captcha. requestSmsVerifyCode encrypts
                                    // it again, shows loading again and attaches a fresh
                                    // SmsVerifyCallback.
                                    requestSmsVerifyCode(activity,
                                            phoneCC,
                                            phoneNum,
                                            pwd,
                                            captcha,
                                            captchaImageView);
                                }
                            })) {
                        // Reached only when handleCaptchaError returns false. When it returns true
                        // nothing more happens here, and CaptchaHandler takes over the prompt.
                        activity.dismissWaitingDialog();
                        showErrorToast(activity, metaBean.getMsg());
                    }
                } catch (com.google.gson.JsonSyntaxException e) {
                    AccountLogReport.report(AccountLogReport.Level.E,
                            AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO,
                            "PhoneVerify#onResponse",
                            AccountLogReport.convert2String(e));

                    // Parse failures here use showToast rather than showErrorToast, so no fail
                    // event is posted, unlike PasswordLoginCallback.
                    showToast(activity,
                            activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            } else {
                // The HTTP status is reported, and the generic message is again shown without
                // posting a fail event.
                AccountLogReport.report(AccountLogReport.Level.E,
                        AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "PhoneVerify#onResponse",
                        AccountLogReport.httpCodeError(responseCode));

                showToast(activity,
                        activity.getResources().getString(R.string.accountsdk_login_request_error));
            }

        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            // Reported under a separate tag from the response path, and before the activity check.
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "PhoneVerify#onException",
                    AccountLogReport.convert2String(e));

            AccountSdkVerifyPhoneActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            ActivityHelper.hideLoading(activity);
            // Request errors in this callback also use showToast, so no fail event is posted.
            showToast(activity,
                    activity.getResources().getString(R.string.accountsdk_login_request_error));
        }
    }

    /**
     * 回调：请求语音验证码
     */
    public static class VoiceCodeCallback extends StringResponseHandler {
        public final WeakReference<AccountSdkVerifyPhoneActivity> activityRef;
        /**
         * Weak reference to the captcha image view, handed to CaptchaHandler when the meta code
         * needs a captcha.
         */
        public final WeakReference<ImageView> imageViewRef;
        public final String type;
        public final String phoneCc;
        /**
         * These three values are captured at construction and resent unchanged if a captcha retry
         * happens.
         */
        public final String phone;


        /**
         * Registers this callback and the image view with the activity. The activity must be
         * non-null for those calls.
         */
        public VoiceCodeCallback(AccountSdkVerifyPhoneActivity activity,
                                 final String type,
                                 final String phoneCc,
                                 final String phone,
                                 ImageView imageView) {
            this.activityRef = new WeakReference<>(activity);
            this.imageViewRef = new WeakReference<>(imageView);
            this.type = type;
            this.phoneCc = phoneCc;
            this.phone = phone;
            activity.addAttachedObject(this);
            activity.addAttachedObject(imageView);
        }

        @Override
        public void onSuccess(int responseCode, Map<String, List<String>> headers, String responseBody) {
            AccountSdkVerifyPhoneActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }


            ActivityHelper.hideLoading(activity);

            if (responseCode == 200) {
                try {
                    AccountSdkResponseBaseBean baseBean =
                            GsonUtils.fromJson(responseBody, AccountSdkResponseBaseBean.class);
                    // A null bean returns with the loading indicator hidden and no message.
                    if (baseBean == null) {
                        return;
                    }
                    AccountSdkResponseBaseBean.MetaBean metaBean = baseBean.getMeta();
                    if (metaBean != null && metaBean.getCode() == 0) {
                        // On code 0 both the waiting dialog dismissal and the countdown start are
                        // posted together to the UI thread, unlike the SMS path, which dismisses
                        // directly.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.dismissWaitingDialog();
                                activity.startCountDown(60L);
                            }
                        });
                    } else if (metaBean != null && metaBean.getCode() == 20162) {
                        // For code 20162 the message is shown first. Then the countdown is
                        // cancelled, the entered code cleared and the waiting dialog dismissed, in
                        // that order, on the UI thread.
                        showToast(activity, metaBean.getMsg());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.cancelCountDown();
                                activity.clearVerifyCode();
                                activity.dismissWaitingDialog();
                            }
                        });
                    } else if (metaBean != null && !CaptchaHandler.handleCaptchaError(activity,
                            metaBean.getCode(),
                            metaBean.getMsg(),
                            imageViewRef.get(),
                            new CaptchaHandler.CaptchaCallback() {
                                @Override
                                public void onCodeEntered(String captcha,
                                                           ImageView captchaImageView) {
                                    // The retry reads the original type and phone fields through
                                    // the static accessors below and passes the new plain captcha,
                                    // which requestVoiceVerifyCode encrypts.
                                    requestVoiceVerifyCode(activity,
                                            getType(VoiceCodeCallback.this),
                                            getPhoneCc(VoiceCodeCallback.this),
                                            getPhone(VoiceCodeCallback.this),
                                            captcha,
                                            captchaImageView);
                                }
                            })) {
                        // Runs only when CaptchaHandler reports, by returning false, that it did
                        // not handle the code.
                        activity.dismissWaitingDialog();
                        showErrorToast(activity, metaBean.getMsg());
                    }
                } catch (Exception e) {
                    // Catches every Exception, not just JSON errors, so a failure in the captcha
                    // handling or activity calls inside the try also ends in a report and the
                    // generic error.
                    AccountLogReport.report(AccountLogReport.Level.E,
                            AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO,
                            "PhoneVerify#RequestVoiceCodeCallback",
                            AccountLogReport.convert2String(e));
                    showErrorToast(activity,
                            activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            } else {
                AccountLogReport.report(AccountLogReport.Level.E,
                        AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "PhoneVerify#RequestVoiceCodeCallback",
                        AccountLogReport.httpCodeError(responseCode));
                // Non-200 statuses post a fail event here, because this callback uses
                // showErrorToast.
                showErrorToast(activity,
                        activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            // The error is logged even if the activity has already gone.
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "PhoneVerify#RequestVoiceCodeCallback",
                    AccountLogReport.convert2String(e));

            AccountSdkVerifyPhoneActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            ActivityHelper.hideLoading(activity);
            showErrorToast(activity,
                    activity.getResources().getString(R.string.accountsdk_login_request_error));
        }

        /**
         * Static accessor used by the anonymous CaptchaCallback; returns the type captured at
         * construction.
         */
        public static String getType(VoiceCodeCallback that) {
            return that.type;
        }

        /**
         * Returns the country code captured at construction, for the captcha retry.
         */
        public static String getPhoneCc(VoiceCodeCallback that) {
            return that.phoneCc;
        }

        /**
         * Returns the phone number captured at construction, for the captcha retry.
         */
        public static String getPhone(VoiceCodeCallback that) {
            return that.phone;
        }
    }

    /**
     * 回调：是否注册
     */
    public static class RegisteredCheckCallback extends StringResponseHandler {
        public final WeakReference<AccountSdkVerifyPhoneActivity> activityRef;
        /**
         * If this reference is cleared, listener calls are skipped but toasts and the chained
         * login still happen.
         */
        public final WeakReference<VerifyPhoneListener> callbackRef;
        public final String phoneCC;
        public final String phoneNum;
        public final String captchaId;
        /**
         * Holds whatever requestIsPhoneRegistered passed as captcha, and is forwarded as pwd to
         * startPhoneLogin.
         */
        public final String pwd;

        /**
         * Stores the phone fields, password and captchaId for a possible chained login, and
         * registers this callback and the listener with the activity.
         */
        public RegisteredCheckCallback(AccountSdkVerifyPhoneActivity activity,
                                       String phoneCC,
                                       String phoneNumber,
                                       String password,
                                       String captchaId,
                                       VerifyPhoneListener callback) {
            this.activityRef = new WeakReference<>(activity);
            this.callbackRef = new WeakReference<>(callback);
            this.phoneCC = phoneCC;
            this.phoneNum = phoneNumber;
            this.pwd = password;
            this.captchaId = captchaId;
            activity.addAttachedObject(this);
            activity.addAttachedObject(callback);
        }

        @Override
        public void onSuccess(int responseCode, Map<String, List<String>> headers, String responseBody) {
            final AccountSdkVerifyPhoneActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ActivityHelper.hideLoading(activity);

            if (responseCode == 200) {
                // The listener is read once before parsing and may be null; each listener call
                // below checks for that.
                VerifyPhoneListener callback = callbackRef.get();
                try {
                    AccountSdkIsRegisteredBean responseBean = GsonUtils.fromJson(responseBody,
                            AccountSdkIsRegisteredBean.class);
                    // Unlike the login callback, a null bean here is reported and shown as an
                    // error.
                    if (responseBean == null) {
                        AccountLogReport.report(AccountLogReport.Level.E,
                                AccountLogReport.Sense.REGISTER,
                                AccountLogReport.Field.ERROR_INFO,
                                "PhoneVerify#CheckPhoneRegisteredCallback",
                                AccountLogReport.fromJsonError(responseBody));
                        showErrorToast(activity,
                                activity.getResources().getString(R.string.accountsdk_login_request_error));
                        return;
                    }
                    AccountSdkIsRegisteredBean.MetaBean metaBean = responseBean.getMeta();

                    if (metaBean != null && metaBean.getCode() == 0) {
                        AccountSdkIsRegisteredBean.ResponseInfo responseInfo = responseBean.getResponse();
                        // A missing response block returns with no message.
                        if (responseInfo == null || TextUtils.isEmpty(responseInfo.getIs_registered() + "")) {
                            return;
                        }
                        // An is_registered of 0 chains straight into a phone login. That shows the
                        // loading indicator again and enqueues a PasswordLoginCallback with the
                        // same listener.
                        if (responseInfo.getIs_registered() == 0) {//未注册
                            startPhoneLogin(activity, phoneCC, phoneNum, pwd, captchaId, callback);
                        } else {//已注册
                            // Any non-zero is_registered, 1 for example, tells the listener that a
                            // password must be set up and shows the matching string.
                            if(callback != null) {
                                callback.onNeedsPasswordSetup();
                            }
                            showErrorToast(activity,
                                    activity.getResources().getString(R.string.accountsdk_register_phone_not_set_pwd));
                        }
                    } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                        // A non-zero code is handled only when it has a message; code 20162 also
                        // calls onRegisterBlocked before the message is shown.
                        if(metaBean.getCode() == 20162 && callback != null) {
                            callback.onRegisterBlocked();
                        }
                        showErrorToast(activity, metaBean.getMsg());
                    }
                } catch (com.google.gson.JsonSyntaxException e) {
                    AccountLogReport.report(AccountLogReport.Level.E,
                            AccountLogReport.Sense.REGISTER,
                            AccountLogReport.Field.ERROR_INFO,
                            "PhoneVerify#CheckPhoneRegisteredCallback",
                            AccountLogReport.convert2String(e));

                    // Only JsonSyntaxException is caught here; the listener calls above are
                    // outside what this handler covers.
                    showErrorToast(activity,
                            activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            } else {
                AccountLogReport.report(AccountLogReport.Level.E,
                        AccountLogReport.Sense.REGISTER,
                        AccountLogReport.Field.ERROR_INFO,
                        "PhoneVerify#CheckPhoneRegisteredCallback",
                        AccountLogReport.httpCodeError(responseCode));
                // Non-200 statuses are reported and shown as errors, which posts a fail event.
                showErrorToast(activity,
                        activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            // Logged before the activity check, as in the other callbacks.
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "PhoneVerify#CheckPhoneRegisteredCallback",
                    AccountLogReport.convert2String(e));
            AccountSdkVerifyPhoneActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ActivityHelper.hideLoading(activity);
            // Ends with the generic error message and a fail event.
            showErrorToast(activity,
                    activity.getResources().getString(R.string.accountsdk_login_request_error));
        }
    }


    /**
     * The message path used by SmsVerifyCallback and some VoiceCodeCallback branches when no fail
     * event should be posted.
     */
    public static void showToast(final BaseAccountSdkActivity activity, final String msg) {
        showToastOnUiThread(activity, msg);
    }

    /**
     * The message path used for failures that listeners of AccountSdkLoginFailEvent should hear
     * about.
     */
    public static void showErrorToast(final BaseAccountSdkActivity activity, final String msg) {
        showAndPostMessage(activity, msg);
    }

    /**
     * Error messages are both posted as a AccountSdkLoginFailEvent and shown on screen. A plain showToast only
     * shows the message and posts no event.
     */
    public static void showAndPostMessage(final BaseAccountSdkActivity activity, final String msg) {
        // The event is posted on the calling thread before the on-screen message is queued, so
        // subscribers may see it before the message appears.
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(msg));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showMessage(msg);
            }
        });
    }


    /**
     * Only the message display is moved to the UI thread; nothing is posted to the event bus.
     */
    public static void showToastOnUiThread(final BaseAccountSdkActivity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.showMessage(msg);
            }
        });
    }

    /**
     * A thin pass-through to requestPhoneLogin; verifyCode becomes the verify_code parameter of
     * the login request.
     */
    public static void startPhoneLogin(final AccountSdkVerifyPhoneActivity activity,
                                       final String phoneCc,
                                       final String phone,
                                       final String pwd,
                                       final String verifyCode,
                                       VerifyPhoneListener callback) {
        requestPhoneLogin(activity, phoneCc, phone, pwd, verifyCode, callback);
    }

    /**
     * Called only after the listener has already been told of success.
     */
    public static void handleLoginSuccess(BaseAccountSdkActivity activity, AccountSdkLoginResponseBean responseBean) {
        showLoginResult(activity, responseBean);
    }

    public static void showLoginResult(BaseAccountSdkActivity activity, AccountSdkLoginResponseBean responseBean) {
        // Only the response part of the bean is serialized back to JSON and passed on; the meta
        // part is dropped. The 0, empty string and false arguments are passed as they are.
        LoginSuccessUtil.handleLoginSuccess(activity,
                0,
                "",
                GsonUtils.toJson(responseBean.getResponse()), false);
    }

    /**
     * Implemented by the caller of requestPhoneLogin or requestIsPhoneRegistered. It is held only
     * weakly by the callbacks, and each method is called at most once per response.
     */
    public interface VerifyPhoneListener{
        /**
         * Called on meta code 0 of the login response, before the login result is handled.
         */
        void onLoginSucceeded();
        /**
         * Called on meta code 21304 of the login response, before the error message is shown.
         */
        void onWrongPassword();
        /**
         * Called when the registration check returns code 0 with a non-zero is_registered.
         */
        void onNeedsPasswordSetup();
        /**
         * Called when the registration check returns code 20162 with a non-empty message.
         */
        void onRegisterBlocked();
    }

}
