/*
 * Sends an email-and-password token request and routes the server's reply. loginByEmail builds the
 * parameters and enqueues a LoginCallback; on a 200 reply the callback parses the body and picks a
 * branch by the meta code: success goes through handleLoginResponse to LoginSuccessUtil, two codes
 * open an error dialog or a web verification page, captcha codes go to CaptchaHandler, which may
 * call loginByEmail again with the entered token, and the rest reach showMessage. The callback
 * holds the activity weakly and does UI work only while that activity is not finishing.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AccountLogReport;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginEmailUtil {
    /**
     * Shows loading before the request; LoginCallback hides it in onSuccess or onError, but only
     * if the activity is still alive by then.
     */
    public static void loginByEmail(final BaseAccountSdkActivity activity, String account, String password, String captchaToken, final ImageView imageView, SceneType sceneType) {
        ActivityHelper.showLoading(activity);

        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getHost() + ApiClient.oauthAccessTokenPath);
        HashMap<String, String> params = ApiClient.buildDefaultParams();
        params.put("client_secret", AccountSdk.getPlatformName());
        params.put("grant_type", "email");
        params.put("email", account);
        params.put("password", password);
        params.put("is_register", "0");
        // The first attempt passes no token, so no captcha field is sent; a retry from the captcha
        // callback passes the token the user entered.
        if (!TextUtils.isEmpty(captchaToken)) {
            params.put("captcha", AccountSdkLoginInfo.encryptCaptcha(captchaToken));
        }

        // Headers are built from the finished params map, so every parameter has to be put before
        // this call.
        ApiClient.applyCommonHeaders(request, false, "", params, false);

        // The request runs asynchronously. The callback keeps the email and password so a captcha
        // retry can resend the same credentials.
        ApiClient.getHttpClient().enqueue(request, new LoginCallback(activity, account, password, imageView, sceneType));

    }

    /**
     * The activity may be null because the callback passes a weakly held reference. Which
     * statistics event fires depends on isRegister_process, and the inner response is serialized
     * back to JSON for the success handler.
     */
    public static void handleLoginResponse(@Nullable BaseAccountSdkActivity activity, AccountSdkLoginResponseBean response, SceneType sceneType){
        String info = GsonUtils.toJson(response.getResponse());
        if (response.getResponse().isRegister_process()){
            AccountStatistics.onEvent(sceneType, "8", "3", "C8A3L1");
        } else {
            AccountStatistics.onEvent(sceneType, "9", "3", "C9A3L1");
        }
        LoginSuccessUtil.handleLoginSuccess(activity, 0, "", info, false);
    }

    /**
     * Posts the fail event on the calling thread, then shows the message on the UI thread. The
     * activity must be non-null here.
     */
    public static void showMessage(final BaseAccountSdkActivity activity, final String message) {
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(message));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showMessage(message);
            }
        });
    }

    public static class LoginCallback extends StringResponseHandler {
        /**
         * Weak references stop a pending request from keeping a closed screen or its captcha image
         * reachable.
         */
        public final WeakReference<BaseAccountSdkActivity> activityRef;
        public final WeakReference<ImageView> imageViewRef;
        public final String email;
        public final String password;
        public final SceneType sceneType;

        public LoginCallback(BaseAccountSdkActivity activity, String email, String password, ImageView imageView, SceneType sceneType) {
            activityRef = new WeakReference<>(activity);
            imageViewRef = new WeakReference<>(imageView);
            this.email = email;
            this.password = password;
            this.sceneType = sceneType;

            // The activity is dereferenced here, so the constructor needs a non-null activity even
            // though the field holds it weakly.
            activity.addAttachedObject(this);
            activity.addAttachedObject(imageView);
        }

        @Override
        public void onSuccess(int responseCode, Map<String, List<String>> responseHeaders, String response) {
            BaseAccountSdkActivity activity = activityRef.get();
            // Worked out once per reply, and every UI step below checks it.
            boolean activityAlive = activity != null && !activity.isFinishing();

            if (activityAlive) {
                ActivityHelper.hideLoading(activity);
            }

            // Any non-200 code is logged and shown as the generic request error, and the body is
            // not parsed.
            if (responseCode == 200) {
                try {
                    AccountSdkLoginResponseBean responseBean = GsonUtils.fromJson(response, AccountSdkLoginResponseBean.class);
                    // A null bean, or a null meta in the checks below, shows nothing, although the
                    // loading indicator has already been hidden.
                    if (responseBean != null) {
                        AccountSdkLoginResponseBean.MetaBean meta = responseBean.getMeta();
                        if (meta != null && meta.getCode() == 0) {//登录成功
                            AccountStatistics.onEvent(sceneType, "9", "3", "C9A3L1");

                            if (activityAlive) {
                                activity.dismissWaitingDialog();
                            }
                            handleLoginResponse(activity, responseBean, sceneType);
                        } else if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                            if (activityAlive) {
                                activity.dismissWaitingDialog();
                                ActivityHelper.showErrorDialog((LoadingController.LoadingHost) activity, meta.getMsg(), AccountSdkLoginInfo.encodeEmail(email), meta.getSid());
                            }
                        } else if (meta != null && meta.getCode() == 26083 && !TextUtils.isEmpty(meta.getMsg())) {
                            if (activityAlive) {
                                activity.dismissWaitingDialog();
                                showMessage(activity, meta.getMsg());

                                // The sid is passed to the verification page as a query-string
                                // fragment.
                                String argument = "&sid=" + meta.getSid();
                                AccountSdkWebViewActivity.open(activity,
                                                               AccountSdk.getClientAppKey(),
                                                               "/index.html#/client/dispatch?action=login_protect_verify",
                                                               argument);
                            }
                        } else if (meta != null && !CaptchaHandler.handleCaptchaError(activity, meta.getCode(), meta.getMsg(), imageViewRef.get(), new CaptchaHandler.CaptchaCallback() {
                            @Override
                            public void onCodeEntered(String captchaToken, ImageView imageView) {
                                // Retries the whole login with the same credentials, the new
                                // captcha token and the image view the handler supplies.
                                LoginEmailUtil.loginByEmail(activity, email, password, captchaToken, imageView, sceneType);
                            }
                        })) {
                            if (activityAlive) {
                                activity.dismissWaitingDialog();
                                showMessage(activity, meta.getMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    AccountLogReport.report(AccountLogReport.Level.E,  AccountLogReport.Sense.REGISTER,  AccountLogReport.Field.ERROR_INFO,  "LoginEmailUtil#LoginCallback",  AccountLogReport.convert2String(e));
                    if (activityAlive) {
                        showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                }
            } else {
                AccountLogReport.report(AccountLogReport.Level.E,  AccountLogReport.Sense.REGISTER,  AccountLogReport.Field.ERROR_INFO,  "LoginEmailUtil#LoginCallback",  AccountLogReport.httpCodeError(responseCode));
                if (activityAlive) {
                    showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            // A transport-level failure is always logged, even after the activity has gone.
            AccountLogReport.report(AccountLogReport.Level.E,  AccountLogReport.Sense.REGISTER,  AccountLogReport.Field.ERROR_INFO,  "LoginEmailUtil#LoginCallback",  AccountLogReport.convert2String(e));

            BaseAccountSdkActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                ActivityHelper.hideLoading(activity);
                showMessage(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }
    }
}
