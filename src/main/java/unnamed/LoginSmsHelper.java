/*
 * Sends the SMS verification-code request and the phone-plus-code login request, and turns each
 * server reply into feedback on the calling activity. sendSmsCode and loginByVerifyCode show
 * loading, fill ApiClient default parameters, apply common headers and enqueue the request with a
 * callback. SmsCodeCallback and LoginCallback then parse the JSON reply, branch on its meta code
 * and hide loading. Both hold the activity only weakly and register themselves with it through
 * addAttachedObject. SmsCodeCallback stops when the activity is gone or finishing, while
 * LoginCallback keeps going and skips only the activity-bound steps. Messages pass through
 * postMessage, which also posts a login-fail event on the default EventBus.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.AccountLogReport.Field;
import com.renvozo.library.account.open.AccountLogReport.Level;
import com.renvozo.library.account.open.AccountLogReport.Sense;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginSmsHelper {

    /**
     * Handles the reply to the request built by sendSmsCode; a captcha challenge from the server
     * loops back into sendSmsCode with the entered code and a new callback.
     */
    public static class SmsCodeCallback extends StringResponseHandler {

        public final WeakReference<BaseAccountSdkActivity> activityRef;
        public final WeakReference<SmsCallback> dialogRef;
        public final SceneType sceneType;
        public final String phoneCc;
        public final String phone;
        public final WeakReference<ImageView> viewRef;
        /**
         * The already encrypted captcha that sendSmsCode sent, or null when none was entered; it
         * is handed unchanged to SmsCallback.onSuccess.
         */
        public final String captcha;

        public SmsCodeCallback(BaseAccountSdkActivity baseAccountSdkActivity, SceneType sceneType, String phoneCc, String phone, ImageView imageView, SmsCallback smsCallback, String captcha) {
            this.activityRef = new WeakReference<>(baseAccountSdkActivity);
            this.sceneType = sceneType;
            this.phoneCc = phoneCc;
            this.phone = phone;
            this.viewRef = new WeakReference<>(imageView);
            this.dialogRef = new WeakReference<>(smsCallback);
            this.captcha = captcha;
            // The fields keep these objects only through weak references, so they are also handed
            // to the activity's addAttachedObject here.
            baseAccountSdkActivity.addAttachedObject(this);
            baseAccountSdkActivity.addAttachedObject(smsCallback);
            baseAccountSdkActivity.addAttachedObject(imageView);
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, String responseString) {
            final BaseAccountSdkActivity activity = activityRef.get();
            SmsCallback smsCallback;
            // A null or finishing activity ends handling before loading is hidden, so smsCallback
            // gets neither onSuccess nor onFailed.
            if (activity != null && !activity.isFinishing()) {
                smsCallback = dialogRef.get();
            } else {
                return;
            }

            ActivityHelper.hideLoading(activity);
            // Only HTTP 200 bodies are parsed; any other status is logged as an HTTP code error
            // and handled like a failed request.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                try {
                    final AccountSdkSmsVerifyBean bean = GsonUtils.fromJson(responseString, AccountSdkSmsVerifyBean.class);
                    // A parsed bean whose meta is null matches none of the branches below, so only
                    // the loading indicator is hidden.
                    if (bean != null) {
                        final AccountSdkSmsVerifyBean.MetaBean metaBean = bean.getMeta();
                        // Meta code 0 closes the waiting dialog and gives the SMS callback the
                        // phone and the encrypted captcha.
                        if (metaBean != null && metaBean.getCode() == 0) {
                            activity.dismissWaitingDialog();

                            if (smsCallback != null) {
                                smsCallback.onSuccess(phoneCc, phone, captcha);
                            }
                        } else if (metaBean != null && metaBean.getCode() == 40719 && !TextUtils.isEmpty(metaBean.getMsg())) {
                            // Code 40719 with a non-empty message opens an error dialog carrying
                            // login info built from the phone and the server's sid, instead of
                            // going through showMessage.
                            activity.dismissWaitingDialog();
                            ActivityHelper.showErrorDialog((LoadingController.LoadingHost) activity, metaBean.getMsg(),
                                    AccountSdkLoginInfo.buildLoginInfo(phoneCc, phone), metaBean.getSid());
                        } else if (metaBean != null) {
                            // The captcha entered by the user is plain text; sendSmsCode encrypts
                            // it and resends with the same scene, phone and SMS callback.
                            CaptchaHandler.CaptchaCallback captchaCallback = new CaptchaHandler.CaptchaCallback() {
                                @Override
                                public void onCodeEntered(String captchaCode, final ImageView view) {
                                    sendSmsCode(activity, sceneType, phoneCc, phone, captchaCode, view, smsCallback);
                                }
                            };
                            // When CaptchaHandler does not take the error code, the server message
                            // is shown and the waiting dialog closed; onFailed is not called on
                            // this path.
                            if (!CaptchaHandler.handleCaptchaError(activity, metaBean.getCode(), metaBean.getMsg(), viewRef.get(), captchaCallback)) {
                                activity.dismissWaitingDialog();
                                showMessage(activity, metaBean.getMsg());
                            }
                        }
                    } else {
                        // A null parse result is logged with the raw response and handled the same
                        // way as a JSON syntax error.
                        AccountLogReport.report(Level.E, Sense.REGISTER, Field.ERROR_INFO, "LoginSMSUtil#GetSmsCodeCallback", AccountLogReport.fromJsonError(responseString));
                        showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                        if (smsCallback != null) {
                            smsCallback.onFailed();
                        }
                    }
                } catch (final JsonSyntaxException e) {
                    AccountLogReport.report(Level.E, Sense.REGISTER, Field.ERROR_INFO, "LoginSMSUtil#GetSmsCodeCallback", AccountLogReport.convert2String(e));
                    showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    if (smsCallback != null) {
                        smsCallback.onFailed();
                    }
                }

            } else {
                AccountLogReport.report(Level.E, Sense.REGISTER, Field.ERROR_INFO, "LoginSMSUtil#GetSmsCodeCallback", AccountLogReport.httpCodeError(statusCode));
                showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                if (smsCallback != null) {
                    smsCallback.onFailed();
                }
            }
        }

        @Override
        public void onError(HttpRequest request, final Exception e) {
            // Logging comes before the activity check, so transport errors are reported even after
            // the screen has closed.
            AccountLogReport.report(Level.E, Sense.REGISTER, Field.ERROR_INFO, "LoginSMSUtil#GetSmsCodeCallback", AccountLogReport.convert2String(e));
            final BaseAccountSdkActivity activity = activityRef.get();
            SmsCallback smsCallback;
            if (activity != null && !activity.isFinishing()) {
                smsCallback = dialogRef.get();
            } else {
                return;
            }

            ActivityHelper.hideLoading(activity);
            showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            if (smsCallback != null) {
                smsCallback.onFailed();
            }
        }

    }

    /**
     * Handles the access-token reply from loginByVerifyCode. Statistics, LoginSuccessUtil and the
     * EventBus fail event still run when the activity is gone or finishing; only the calls that
     * touch the activity are guarded by notWindowFinished.
     */
    public static class LoginCallback extends StringResponseHandler {

        public final WeakReference<BaseAccountSdkActivity> activityRef;
        public final String phoneCc;
        public final String phone;

        public LoginCallback(BaseAccountSdkActivity baseAccountSdkActivity, String phoneCc, String phone) {
            this.activityRef = new WeakReference<>(baseAccountSdkActivity);
            this.phoneCc = phoneCc;
            this.phone = phone;
            baseAccountSdkActivity.addAttachedObject(this);
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, String responseString) {
            final BaseAccountSdkActivity activity = activityRef.get();
            final boolean notWindowFinished;
            if (activity != null && !activity.isFinishing()) {
                notWindowFinished = true;
            } else {
                notWindowFinished = false;
            }
            if (notWindowFinished) {
                ActivityHelper.hideLoading(activity);
            }

            if (statusCode == HttpURLConnection.HTTP_OK) {
                try {
                    final AccountSdkLoginResponseBean bean = GsonUtils.fromJson(responseString, AccountSdkLoginResponseBean.class);
                    // A null parse result matches no branch here, so it produces no message and no
                    // log entry.
                    if (bean != null) {
                        final AccountSdkLoginResponseBean.MetaBean meta = bean.getMeta();
                        // On success one of two statistics event ids is chosen by the response's
                        // register_process flag, then the response is serialized back to JSON for
                        // LoginSuccessUtil.
                        if (meta != null && meta.getCode() == 0) {
                            // 登录成功
                            if (bean.getResponse().isRegister_process()) {
                                AccountStatistics.onEvent(SceneType.FULL_SCREEN, "4", "3", "C4A3L2");
                            } else {
                                AccountStatistics.onEvent(SceneType.FULL_SCREEN, "4", "3", "C4A3L1");
                            }
                            LoginSuccessUtil.handleLoginSuccess(activity, 0, "", GsonUtils.toJson(bean.getResponse()), false);
                        } else if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                            // The fail event is posted whether or not the activity is alive; the
                            // dialog is shown only if it is.
                            EventBus.getDefault().post(new AccountSdkLoginFailEvent(meta.getMsg()));
                            if (notWindowFinished) {
                                ActivityHelper.showErrorDialog((LoadingController.LoadingHost) activity, meta.getMsg(),
                                        AccountSdkLoginInfo.buildLoginInfo(phoneCc, phone), meta.getSid());
                            }
                        } else if (meta != null && meta.getCode() == 24004) {
                            // Code 24004 shows the message even when it is empty and also closes
                            // the waiting dialog, which the fallback branch below does not do.
                            if (notWindowFinished) {
                                showMessage(activity, meta.getMsg());
                                activity.dismissWaitingDialog();
                            }
                        } else {
                            // Any other code shows the server message only when it is non-empty; a
                            // null meta shows nothing.
                            if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                if (notWindowFinished) {
                                    showMessage(activity, meta.getMsg());
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    AccountLogReport.report(Level.E, Sense.REGISTER, Field.ERROR_INFO, "LoginSMSUtil#LoginCallback", AccountLogReport.convert2String(e));
                    if (notWindowFinished) {
                        showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                }
            } else {
                // Non-200 statuses are logged with the status code and shown as the generic
                // request-error string.
                AccountLogReport.report(Level.E, Sense.REGISTER, Field.ERROR_INFO, "LoginSMSUtil#LoginCallback", AccountLogReport.httpCodeError(statusCode));
                if (notWindowFinished) {
                    showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }

        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            AccountLogReport.report(Level.E, Sense.REGISTER, Field.ERROR_INFO, "LoginSMSUtil#LoginCallback", AccountLogReport.convert2String(e));
            final BaseAccountSdkActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ActivityHelper.hideLoading(activity);
            showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }
    }

    /**
     * Receives the outcome of sendSmsCode. onSuccess gets the encrypted captcha or null, and
     * onFailed follows a null parse result, a JSON error, a non-200 status or a transport error.
     */
    public interface SmsCallback {

        void onSuccess(String phoneCc, String phone, @Nullable String captcha);

        void onFailed();

    }

    /**
     * Every message shown this way also posts an AccountSdkLoginFailEvent through postMessage.
     */
    public static void showMessage(BaseAccountSdkActivity activity, final String message) {
        postMessage(activity, message);
    }

    /**
     * captcha is the plain user input; when it is non-empty it is encrypted once here, and that
     * encrypted form is both sent and later passed to SmsCallback.onSuccess.
     */
    public static void sendSmsCode(final BaseAccountSdkActivity activity, final SceneType sceneType, final String phoneCc, final String phone, final String captcha,
                                   ImageView imageView, @Nullable final SmsCallback smsCallback) {
        ActivityHelper.showLoading(activity);

        final HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getHost() + ApiClient.loginVerifyCodePath);

        HashMap<String, String> args = ApiClient.buildDefaultParams();
        args.put("phone_cc", phoneCc);
        args.put("phone", phone);
        String encodedCaptcha = null;
        if (!TextUtils.isEmpty(captcha)) {
            encodedCaptcha = AccountSdkLoginInfo.encryptCaptcha(captcha);
            args.put("captcha", encodedCaptcha);
        }
        // login_scene_type is sent only for a non-null scene other than FULL_SCREEN, so a null
        // scene and FULL_SCREEN both omit it.
        if (SceneType.FULL_SCREEN != sceneType && sceneType != null) {
            args.put("login_scene_type", sceneType.getType());
        }
        ApiClient.applyCommonHeaders(request, false, "", args, false);

        // Building the callback attaches it, the SMS callback and the image view to the activity
        // before the request is enqueued.
        SmsCodeCallback smsCodeCallback = new SmsCodeCallback(activity, sceneType, phoneCc, phone, imageView, smsCallback, encodedCaptcha);
        ApiClient.getHttpClient().enqueue(request, smsCodeCallback);
    }


    /**
     * The event is posted on the calling thread, while the message is shown through runOnUiThread,
     * so callers on any thread can use it.
     */
    public static void postMessage(final BaseAccountSdkActivity mAccountSdkActivity, final String message) {
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(message));
        mAccountSdkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAccountSdkActivity.showMessage(message);
            }
        });
    }


    /**
     * 使用登录验证码登录
     */
    public static void loginByVerifyCode(BaseAccountSdkActivity activity, @Nullable String captcha, String phoneCc, String phone, String loginVerifyCode) {
        // Unlike sendSmsCode, the captcha is sent exactly as given without encryption.
        // client_secret is filled from AccountSdk.getPlatformName() and grant_type selects login
        // by SMS verify code.
        ActivityHelper.showLoading(activity);

        final HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getHost() + ApiClient.oauthAccessTokenPath);
        HashMap<String, String> args = ApiClient.buildDefaultParams();
        args.put("client_secret", AccountSdk.getPlatformName());
        args.put("grant_type", "phone_login_by_login_verify_code");
        args.put("phone_cc", phoneCc);
        args.put("phone", phone);
        args.put("verify_code", loginVerifyCode);
        if (!TextUtils.isEmpty(captcha)) {
            args.put("captcha", captcha);
        }
        ApiClient.applyCommonHeaders(request, false, "", args, false);

        LoginCallback loginCallback = new LoginCallback(activity, phoneCc, phone);
        ApiClient.getHttpClient().enqueue(request, loginCallback);
    }
}
