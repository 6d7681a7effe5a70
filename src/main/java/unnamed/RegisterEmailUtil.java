/*
 * Drives email registration against the account server. checkPasswordStrong validates the
 * password, stores email and password in static fields and opens a recaptcha web page.
 * registerEmail then posts the stored credentials. RegisterCallback either hands a login response
 * to LoginSuccessUtil or, when the server asks for verification, calls sendEmailVerifyCode, whose
 * callback opens the verify-email screen with the stored registration token. Every request is
 * built from default params, common headers and the shared HTTP client, and every error message
 * goes through showErrorToast. The static fields carry state between steps, so registerEmail
 * depends on the password check having succeeded first.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkResponseBaseBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AccountLogReport;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterEmailUtil {



    /**
     * Shared registration state: email and password start as empty strings until a successful
     * password check sets them, and registerEmail reads them.
     */
    public static String email = "";
    public static String password = "" ;
    /**
     * Stays null until a register response carries register_token; it is sent as the "token" extra
     * when the verify screen opens.
     */
    public static String registerToken = null ;

    /**
     * Every error message in this class goes through here, so each one also posts an
     * AccountSdkLoginFailEvent.
     */
    public static void showErrorToast(final BaseAccountSdkActivity activity, final String toastMessage) {
        showErrorToastOnUiThread(activity, toastMessage);
    }

    /**
     * Handles the sendEmailVerifyCode response. Meta code 0 opens the verify-email screen; other
     * codes go to CaptchaHandler first. Its email and password fields shadow the static fields of
     * the same names.
     */
    public static class SendEmailVerifyCodeCallback extends StringResponseHandler {
        public final WeakReference<BaseAccountSdkActivity> activityRef;
        public final WeakReference<ImageView> viewRef;
        public final String email;
        public final String password;

        /**
         * The callback and the captcha view are registered with the activity through
         * addAttachedObject, while this object keeps only weak references to them.
         */
        public SendEmailVerifyCodeCallback(BaseAccountSdkActivity accountSdkActivity, String email, String paww, ImageView view) {
            activityRef = new WeakReference<>(accountSdkActivity);
            this.email = email;
            this.password = paww;
            viewRef = new WeakReference<>(view);
            accountSdkActivity.addAttachedObject(this);
            accountSdkActivity.addAttachedObject(view);
        }

        @Override
        public void onSuccess(int statusCode, final Map<String, List<String>> headers,
                              String responseBody) {
            final BaseAccountSdkActivity activity = activityRef.get();
            // A missing or finishing activity drops the response with no UI update and no logging.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ActivityHelper.dismissPopup(activity);
            // The generic error text is resolved once for the failure branches below.
            String accountsdk_request_error_toast = activity.getResources().getString(R.string.accountsdk_login_request_error);
            // Only HTTP 200 bodies are parsed; the app-level result is meta.code, where 0 means
            // success.
            if (statusCode == 200) {
                try {
                    AccountSdkResponseBaseBean gsonBaseBean = GsonUtils.fromJson(responseBody, AccountSdkResponseBaseBean.class);
                    if (gsonBaseBean != null) {
                        AccountSdkResponseBaseBean.MetaBean meta = gsonBaseBean.getMeta();
                        if (meta != null && meta.getCode() == 0) { // request success
                            activity.dismissWaitingDialog();
                            // The credentials captured in this callback, not the static fields,
                            // are passed to the verify screen.
                            openVerifyEmail(activity, email, password);
                        } else {
                            // When handleCaptchaError returns true it owns the follow-up, and
                            // onCodeEntered re-sends with type "register", the entered captcha and
                            // the same credentials; false dismisses the dialog and shows the
                            // server message. A null meta leaves the UI as it is.
                            if (meta != null && !CaptchaHandler.handleCaptchaError(activity, meta.getCode(), meta.getMsg(), viewRef.get(),
                                    new CaptchaHandler.CaptchaCallback() {
                                        @Override
                                        public void onCodeEntered(String captcha, ImageView captchaImageView) {
                                            RegisterEmailUtil.sendEmailVerifyCode(activity, SendEmailVerifyCodeCallback.this.email, SendEmailVerifyCodeCallback.this.password, "register", captcha, captchaImageView);
                                        }
                                    })) {
                                activity.dismissWaitingDialog();
                                showErrorToast(activity, meta.getMsg());
                            }
                        }
                    } else {
                        // A null parse result is logged only; this path shows no toast.
                        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "SendEmailVerifyCodeCallback#onResponse", AccountLogReport.fromJsonError(responseBody));
                    }
                } catch (JsonSyntaxException e) {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "SendEmailVerifyCodeCallback#onResponse", AccountLogReport.convert2String(e));
                    showErrorToast(activity, accountsdk_request_error_toast);
                }
            } else {
                // Non-200 responses are logged with the status code and shown as the generic
                // error.
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "SendEmailVerifyCodeCallback#onResponse", AccountLogReport.httpCodeError(statusCode));
                showErrorToast(activity, accountsdk_request_error_toast);
            }
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            // The failure is logged before the activity check, so it is reported even when no UI
            // remains.
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "SendEmailVerifyCodeCallback#onException", AccountLogReport.convert2String(e));
            final BaseAccountSdkActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ActivityHelper.dismissPopup(activity);
            showErrorToast(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }
    }

    /**
     * Starts the verify-email screen on the UI thread with request code 18, passing email, the
     * password as "pwd" and the current registration token, which may still be null.
     */
    public static void openVerifyEmail(final BaseAccountSdkActivity activity, final String emailStr, final String password) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissWaitingDialog();
                Intent intent = new Intent(activity, AccountSdkVerifyEmailActivity.class);
                intent.putExtra("email", emailStr);
                intent.putExtra("pwd", password);
                intent.putExtra("token",getRegisterToken());
                activity.startActivityForResult(intent, 18);
            }
        });
    }

    public static String getRegisterToken() {
        return registerToken;
    }

    /**
     * @param view captcha image view
     */
    public static void sendEmailVerifyCode(BaseAccountSdkActivity activity, final String email, String password, final String type, String captcha, ImageView view) {
        // Only email, type and the optional captcha are sent; the password goes to the callback
        // for the verify screen and is not part of this request.
        ActivityHelper.hideLoading(activity);
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getHost() + ApiClient.sendEmailVerifyCodePath);
        HashMap<String, String> params = ApiClient.buildDefaultParams();
        params.put("email", email);
        params.put("type", type);
        // An empty captcha, as in RegisterCallback's call, sends no captcha field; a non-empty one
        // is encrypted before sending.
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", AccountSdkLoginInfo.encryptCaptcha(captcha));
        }
        ApiClient.applyCommonHeaders(request, false, "", params, false);
        StringResponseHandler callback = new SendEmailVerifyCodeCallback(activity, email, password, view);
        ApiClient.getHttpClient().execute(request, callback);
    }

    /**
     * Handles the password-strength response: on code 0 it stores email and password for
     * registerEmail and opens the recaptcha web page with request code 20.
     */
    public static class CheckPasswordStrongCallback extends StringResponseHandler {

        public final WeakReference<BaseAccountSdkActivity> activityRef;
        public final String email;
        public final String password;

        public CheckPasswordStrongCallback(BaseAccountSdkActivity registerActivity, String email, String password) {
            activityRef = new WeakReference<>(registerActivity);
            this.email = email;
            this.password = password;
            registerActivity.addAttachedObject(this);
        }

        @Override
        public void onSuccess(int statusCode, final Map<String, List<String>> headers,
                              String responseBody) {
            final BaseAccountSdkActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ActivityHelper.dismissPopup(activity);
            if (statusCode == 200) {
                try {
                    AccountSdkResponseBaseBean gsonBaseBean = GsonUtils.fromJson(responseBody, AccountSdkResponseBaseBean.class);
                    if (gsonBaseBean != null) {
                        AccountSdkResponseBaseBean.MetaBean meta = gsonBaseBean.getMeta();
                        if (meta != null && meta.getCode() == 0) {
                            // These are the only calls in this class that set the static
                            // credentials, so registerEmail sends empty strings unless this branch
                            // has run.
                            setEmail(email);
                            setPassword(password);
                            AccountSdkWebViewActivity.openPlatformPage(activity, SessionSync.getBaseUrl() + "/#!/web/google/recaptcha", null, 20);
                        } else {
                            // A non-zero code with a missing or blank message is ignored silently;
                            // otherwise it is logged as a warning and the message is shown.
                            if (!(meta == null || TextUtils.isEmpty(meta.getMsg()))) {
                                AccountLogReport.report(AccountLogReport.Level.W, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterEmailUtil#CheckPasswordStrongCallback", "fromJson failed=>" + responseBody);
                                showErrorToast(activity, meta.getMsg());
                            }
                        }
                    } else {
                        // Unlike SendEmailVerifyCodeCallback, a null parse result here also shows
                        // the generic error.
                        AccountLogReport.report(AccountLogReport.Level.W, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterEmailUtil#CheckPasswordStrongCallback", AccountLogReport.fromJsonError(responseBody));
                        showErrorToast(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                } catch (JsonSyntaxException e) {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterEmailUtil#CheckPasswordStrongCallback", AccountLogReport.convert2String(e));
                    showErrorToast(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            } else {
                AccountLogReport.report(AccountLogReport.Level.W, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterEmailUtil#CheckPasswordStrongCallback", AccountLogReport.httpCodeError(statusCode));
                showErrorToast(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterEmailUtil#CheckPasswordStrongCallback", AccountLogReport.convert2String(e));
            final BaseAccountSdkActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ActivityHelper.dismissPopup(activity);
            showErrorToast(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
        }
    }


    /**
     * Only the password is sent. The email is kept in the callback so that it can be stored once
     * the server accepts the password.
     */
    public static void checkPasswordStrong(BaseAccountSdkActivity registerActivity, String email, String password, ImageView captchaImageView) {
        ActivityHelper.hideLoading(registerActivity);
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getHost() + ApiClient.isPasswordStrongPath);
        HashMap<String, String> params = ApiClient.buildDefaultParams();
        params.put("password", password);
        ApiClient.applyCommonHeaders(request, false, "", params, false);
        StringResponseHandler handler = new CheckPasswordStrongCallback(registerActivity, email, password);
        ApiClient.getHttpClient().execute(request, handler);
    }

    /**
     * Handles the register response sent by registerEmail, covering login, email verification, the
     * 40719 dialog and error messages.
     */
    public static class RegisterCallback extends StringResponseHandler {

        public final WeakRef<BaseAccountSdkActivity> activityRef;


        public RegisterCallback(BaseAccountSdkActivity registerActivity) {
            // An activity that is already finishing is held by WeakRef.strongRef, otherwise by
            // WeakRef.weakRef.
            activityRef = registerActivity.isFinishing() ? WeakRef
                    .strongRef(registerActivity) : WeakRef
                    .weakRef(registerActivity);
            registerActivity.addAttachedObject(this);
        }


        @Override
        public void onSuccess(int statusCode, final Map<String, List<String>> headers,
                              String responseBody) {
            // Null when a weakly held activity has been collected; unlike the other callbacks,
            // processing continues and each UI call checks hasActivity.
            final BaseAccountSdkActivity activity = activityRef.get();
            boolean hasActivity = activity != null;
            if (hasActivity){
                ActivityHelper.dismissPopup(activity);
            }
            if (statusCode == 200) {
                try {
                    AccountSdkResponseBaseBean gsonBaseBean = GsonUtils.fromJson(responseBody, AccountSdkResponseBaseBean.class);
                    // A null parse result falls through with no log and no message.
                    if (gsonBaseBean != null) {
                        AccountSdkResponseBaseBean.MetaBean meta = gsonBaseBean.getMeta();
                        // A success may still require verification: the response payload is
                        // reparsed as JSON to read need_verify_email and register_token.
                        if (meta != null && meta.getCode() == 0) {
                            if (hasActivity){
                                activity.dismissWaitingDialog();
                            }
                            boolean needVerify = false;

                            Object responseOb = gsonBaseBean.getResponse();
                            if (!TextUtils.isEmpty(responseOb.toString())) {
                                String responseObStr = responseOb.toString();
                                try {
                                    JSONObject jsonObject = new JSONObject(responseObStr);
                                    if (jsonObject.has("need_verify_email")) {
                                        // The value is read as a string and parsed with
                                        // Boolean.valueOf, so only a case-insensitive "true"
                                        // enables verification; a JSONException keeps needVerify
                                        // false and skips register_token.
                                        needVerify = Boolean.valueOf(jsonObject.getString("need_verify_email"));
                                    }
                                    if (jsonObject.has("register_token")){
                                        setRegisterToken(jsonObject.getString("register_token"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Verification re-sends a code for the stored email with type
                            // "register" and no captcha or view; without an activity nothing is
                            // sent.
                            if (needVerify) {
                                if (hasActivity) {
                                    sendEmailVerifyCode(activity, RegisterEmailUtil.getEmail(), RegisterEmailUtil.getPassword(), "register", "", null);
                                }
                            } else {
                                if (hasActivity){
                                    activity.dismissWaitingDialog();
                                }
                                // Otherwise the same body is parsed again as a login response. On
                                // code 0 an event is recorded and the response part, serialized
                                // back to JSON, goes to LoginSuccessUtil.
                                AccountSdkLoginResponseBean responseBean = GsonUtils.fromJson(responseBody, AccountSdkLoginResponseBean.class);
                                AccountSdkLoginResponseBean.MetaBean loginResponseMeta = responseBean != null ? responseBean.getMeta() : null;
                                if (loginResponseMeta != null && loginResponseMeta.getCode() == 0) { // login success
                                    AccountStatistics.onEvent(SceneType.FULL_SCREEN, "8", "3", "C8A3L1");
                                    LoginSuccessUtil.handleLoginSuccess(activity, 0, "", GsonUtils.toJson(responseBean.getResponse()), false);
                                } else { // error toast
                                    if (!(loginResponseMeta == null || TextUtils.isEmpty(meta.getMsg()))) {
                                        if (hasActivity) {
                                            showErrorToast(activity, meta.getMsg());
                                        }
                                    }
                                }
                            }

                        } else if (meta != null && meta.getCode() == 40719) {
                            // Code 40719 with a message shows an error dialog with that message,
                            // the encoded stored email and the meta sid instead of a toast; an
                            // empty message does nothing.
                            if (!(TextUtils.isEmpty(meta.getMsg()))) {
                                if (hasActivity) {
                                    activity.dismissWaitingDialog();
                                    ActivityHelper.showErrorDialog((LoadingController.LoadingHost) activity, meta.getMsg(), AccountSdkLoginInfo.encodeEmail(RegisterEmailUtil.getEmail()), meta.getSid());
                                }
                            }
                        } else {
                            // Other non-zero codes show the server message only when it is
                            // non-empty.
                            if (!(meta == null || TextUtils.isEmpty(meta.getMsg()))) { // login failed
                                if (hasActivity){
                                    activity.dismissWaitingDialog();
                                    showErrorToast(activity, meta.getMsg());
                                }
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterCallback#onResponse", AccountLogReport.convert2String(e));
                    if (hasActivity) {
                        showErrorToast(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                    }
                }
            } else {
                // A non-200 status is logged with the code and shown as the generic error.
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterCallback#onResponse", "httpcode is not 200:" + statusCode);
                if (hasActivity){
                    showErrorToast(activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REGISTER, AccountLogReport.Field.ERROR_INFO, "RegisterCallback#onException", AccountLogReport.convert2String(e));
            // Unlike onSuccess, this method returns early once the activity is gone; the message
            // text comes from the application context.
            BaseAccountSdkActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityHelper.dismissPopup(activity);
            showErrorToast(activity, AppContext.get().getResources().getString(R.string.accountsdk_login_request_error));
        }
    }

    /**
     * Sends the registration request with the stored email and password, is_register "1", the
     * platform name as client_secret and the recaptcha string when non-empty; activities that are
     * not BaseAccountSdkActivity are ignored.
     */
    public static void registerEmail(final Activity activity, String recaptchaStr) {
        if (activity instanceof BaseAccountSdkActivity) {
            ActivityHelper.hideLoading((LoadingController.LoadingHost) activity);
            HttpRequest request = new HttpRequest();
            request.setUrl(AccountSdk.getHost() + ApiClient.oauthAccessTokenPath);
            HashMap<String, String> params = ApiClient.buildDefaultParams();
            params.put("client_secret", AccountSdk.getPlatformName());
            params.put("grant_type", "email");
            params.put("email", email);
            params.put("password", password);
            params.put("is_register", "1");
            if (!TextUtils.isEmpty(recaptchaStr)) {
                params.put("recaptcha", recaptchaStr);
            }
            ApiClient.applyCommonHeaders(request, false, "", params, false);
            StringResponseHandler handler = new RegisterCallback((BaseAccountSdkActivity) activity);
            ApiClient.getHttpClient().execute(request, handler);
        }
    }
    public static String getPassword() {
        return password;
    }

    public static String getEmail() {
        return email;
    }

    /**
     * Each setter returns the value it stores, so it can be used inline.
     */
    public static String setPassword(String password) {
        RegisterEmailUtil.password = password;
        return password;
    }
    public static String setRegisterToken(String registerToken) {
        RegisterEmailUtil.registerToken = registerToken;
        return registerToken;
    }

    public static String setEmail(String email) {
        RegisterEmailUtil.email = email;
        return email;
    }


    /**
     * The AccountSdkLoginFailEvent is posted on the calling thread. The message itself is shown on the UI
     * thread, skipped if the activity is finishing, and any Throwable from showMessage is
     * swallowed.
     */
    public static void showErrorToastOnUiThread(final BaseAccountSdkActivity accountSdkActivity, final String toastMessage) {
        // Because the event is posted before the UI-thread check, subscribers are notified even
        // when the message itself is skipped.
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(toastMessage));
        accountSdkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Finishing is checked when the Runnable runs, not when it is queued.
                    if (accountSdkActivity.isFinishing()) {
                        return;
                    }
                    accountSdkActivity.showMessage(toastMessage);
                } catch (Throwable t) {
                }
            }
        });
    }
}
