/*
 * Requests an SMS verification code for binding a phone number and routes the server's answer back
 * to the screen. requestBindPhone and requestCaptchaBindPhone build the same form (phone_cc,
 * phone, type bind_phone, optional scene_type and ignore_already_registered), add the common
 * headers and the access token, and enqueue it with a response handler. The handlers keep the
 * activity, callback and views only through weak references, hide the loading indicator and parse
 * the JSON meta. They then either call onSuccess on the UI thread, or show a message and call
 * onFailure through finishWithMessage. The captcha handler can also pass an error code to
 * CaptchaHandler and resend with an entered image code, and without a callback it opens the
 * verification screen instead.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帐号绑定手机号的工具类
 * 
 */
public class AccountSdkBindUtil {

    /**
     * Only delegates to finishWithMessageOnUi, so handlers on any thread can call it and the
     * message and onFailure still run on the UI thread.
     */
    public static void finishWithMessage(BaseAccountSdkActivity activity, String msg, BindPhoneCallback callback) {
        finishWithMessageOnUi(activity, msg, callback);
    }

    /**
     * The callback may be null, and then only the message is shown. If the activity is finishing
     * when the runnable runs, nothing happens at all, and the callback gets neither a message nor
     * onFailure.
     */
    public static void finishWithMessageOnUi(final BaseAccountSdkActivity activity,final String msg,@Nullable final BindPhoneCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(activity.isFinishing()){
                    return;
                }
                activity.showMessage(msg);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 发送短信验证码
     */
    public static void requestBindPhone(final BaseAccountSdkActivity activity,@Nullable final SceneType sceneType, String phoneCC, String phoneNum, @NonNull final BindPhoneCallback callback) {
        // The indicator shown here is hidden by BindPhoneSmsCallback in onSuccess and onError,
        // unless the handler finds the activity or callback already collected and returns first.
        ActivityHelper.showLoading(activity);
        String accessToken = AccountSdk.getAccessToken();
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getHost() + ApiClient.textVerifyCodePath);
        // Both request methods build this same form for the same path; requestCaptchaBindPhone
        // only adds the captcha field.
        HashMap<String, String> params = ApiClient.buildDefaultParams();
        params.put("phone_cc", phoneCC);
        params.put("phone", phoneNum);
        params.put("type", "bind_phone");
        // A null or FULL_SCREEN scene adds no scene_type field; any other scene sends its
        // getType() value.
        if (sceneType != null && SceneType.FULL_SCREEN != sceneType) {
            params.put("scene_type", sceneType.getType());
        }

        // In auto mode the request also carries ignore_already_registered=1; otherwise that field
        // is absent.
        if (AccountSdk.isAutoMode()) {
            params.put("ignore_already_registered", "1");
        }

        // The token goes to applyCommonHeaders and is also set as an Access-Token header, but only
        // when it is non-empty; a null or empty token sends the request without that header.
        ApiClient.applyCommonHeaders(request, false, accessToken, params, false);
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken);
        }
        // The handler holds the activity and callback only weakly; its constructor also hands both
        // to activity.addAttachedObject.
        HttpManager.getInstance().enqueue(request, new BindPhoneSmsCallback(activity, callback));
    }

    /**
     * 绑定手机号发送短信验证码，图形校验码验证
     */
    public static void requestCaptchaBindPhone(final BaseAccountSdkActivity activity, final String phoneCC, final String phoneNum, final String platform, final String loginData, String captcha, ImageView imgCaptcha, final BindPhoneCallback callback, final CommonWebView webView, @Nullable final SceneType sceneType) {
        ActivityHelper.showLoading(activity);
        String accessToken = AccountSdk.getAccessToken();
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getHost() + ApiClient.textVerifyCodePath);
        HashMap<String, String> params = ApiClient.buildDefaultParams();
        params.put("phone_cc", phoneCC);
        params.put("phone", phoneNum);
        params.put("type", "bind_phone");
        // An empty or null captcha sends no captcha field; a typed code is sent only after passing
        // through AccountSdkLoginInfo.encryptCaptcha.
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", AccountSdkLoginInfo.encryptCaptcha(captcha));
        }
        if (sceneType != null && SceneType.FULL_SCREEN != sceneType) {
            params.put("scene_type", sceneType.getType());
        }

        if (AccountSdk.isAutoMode()) {
            params.put("ignore_already_registered", "1");
        }
        ApiClient.applyCommonHeaders(request, false, accessToken, params, false);
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken);
        }

        // Every argument except the captcha text is stored in the handler, so a retry after a new
        // image code resends the same phone, platform, loginData, web view and scene.
        BindPhoneCaptchaCallback bindPhoneCaptchaCallback = new BindPhoneCaptchaCallback(activity, phoneCC, phoneNum, platform, loginData, imgCaptcha, callback, webView, sceneType);

        HttpManager.getInstance().enqueue(request, bindPhoneCaptchaCallback);
    }

    /**
     * 跳转到绑定手机验证页面
     */
    public static void openVerifyPhone(final BaseAccountSdkActivity activity, final String phone_cc, final String phone_num, final String platform, final String loginData, final CommonWebView webView) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The web view reaches AccountSdkVerifyPhoneActivity through a static field, not
                // the intent, so it must be set before the activity starts, and each later call
                // replaces it.
                AccountSdkVerifyPhoneActivity.webView = webView;
                Intent intent = new Intent(activity, AccountSdkVerifyPhoneActivity.class);
                AccountSdkVerifyPhoneDataBean dataBean = new AccountSdkVerifyPhoneDataBean();
                // The other data travels in the bean under the "verify_data" extra, with from set
                // to 2.
                dataBean.setFrom(2);
                dataBean.setPhoneCC(phone_cc);
                dataBean.setPhoneNum(phone_num);
                dataBean.setPlatform(platform);
                dataBean.setLoginData(loginData);
                intent.putExtra("verify_data", dataBean);
                // The result comes back to this activity's onActivityResult with request code 18.
                activity.startActivityForResult(intent, 18);
            }

        });
    }

    /**
     * Handles the answer to requestCaptchaBindPhone. Besides success and plain failure, it can
     * hand an error code to CaptchaHandler and, once a code is entered, resend the request with
     * this handler's data.
     */
    public static class BindPhoneCaptchaCallback extends StringResponseHandler {
        public final String phoneCc;
        public final String phoneNum;
        public final String platform;
        public final String loginData;
        /**
         * The references are weak so a late response does not keep the screen alive; both
         * callbacks return without doing anything when the activity is gone or finishing.
         */
        public final WeakReference<BaseAccountSdkActivity> activityRef;
        public final WeakReference<BindPhoneCallback> callbackRef;
        public final WeakReference<CommonWebView> webViewRef;
        public final WeakReference<ImageView> imageViewRef;
        public final SceneType sceneType;

        /**
         * These static getters read a handler's fields so the anonymous CaptchaCallback in
         * onSuccess can pass this handler's request data on to the next request.
         */
        public static String getPhoneCc(BindPhoneCaptchaCallback handler) {
            return handler.phoneCc;
        }

        public static String getPhoneNum(BindPhoneCaptchaCallback handler) {
            return handler.phoneNum;
        }

        public static String getPlatform(BindPhoneCaptchaCallback handler) {
            return handler.platform;
        }

        public static String getLoginData(BindPhoneCaptchaCallback handler) {
            return handler.loginData;
        }

        public static SceneType getSceneType(BindPhoneCaptchaCallback handler) {
            return handler.sceneType;
        }

        public BindPhoneCaptchaCallback(BaseAccountSdkActivity activity, String phoneCc, String phoneNum, String platform, String loginData, ImageView imgCaptcha, BindPhoneCallback callback, CommonWebView webView, SceneType sceneType) {
            this.activityRef = new WeakReference<>(activity);
            this.callbackRef = new WeakReference<>(callback);
            this.webViewRef = new WeakReference<>(webView);
            this.imageViewRef = new WeakReference<>(imgCaptcha);
            this.phoneCc = phoneCc;
            this.phoneNum = phoneNum;
            this.platform = platform;
            this.loginData = loginData;
            this.sceneType = sceneType;
            // Alongside the weak fields, the handler and the three objects are also passed to the
            // activity's addAttachedObject.
            activity.addAttachedObject(this);
            activity.addAttachedObject(callback);
            activity.addAttachedObject(webView);
            activity.addAttachedObject(imgCaptcha);
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, String response) {
            final BaseAccountSdkActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            final BindPhoneCallback callback = callbackRef.get();
            final CommonWebView webView = webViewRef.get();
            final ImageView imgCaptcha = imageViewRef.get();
            // The indicator is hidden before any branch, so every later path, success or failure,
            // runs with it gone.
            ActivityHelper.hideLoading(activity);
            // Any status other than 200 is reported as a request error without reading the body.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                //网络请求失败
                finishWithMessage(activity, activity.getString(R.string.accountsdk_login_request_error), callback);
                return;
            }
            try {
                AccountSdkSmsVerifyBean smsVerifyBean = GsonUtils.fromJson(response, AccountSdkSmsVerifyBean.class);
                // A null bean here, and a bean without meta below, both end with the generic
                // request-error text and onFailure.
                if (smsVerifyBean == null) {
                    activity.dismissWaitingDialog();
                    finishWithMessage(activity, activity.getString(R.string.accountsdk_login_request_error), callback);
                    return;
                }
                AccountSdkSmsVerifyBean.MetaBean meta = smsVerifyBean.getMeta();
                if (meta != null && meta.getCode() == 0){
                    //验证码发送成功 跳转到短信验证码页面验证
                    activity.dismissWaitingDialog();
                    // A null callback here may mean that none was passed or that the weak
                    // reference was cleared; in both cases the verification screen opens instead
                    // of onSuccess being called.
                    if (callback == null){
                        openVerifyPhone(activity, phoneCc, phoneNum, platform, loginData, webView);
                    } else {
                        if (!activity.isFinishing()){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                        }
                    }
                } else {
                    //处理图形校验码
                    if (meta == null) {
                        activity.dismissWaitingDialog();
                        finishWithMessage(activity, activity.getString(R.string.accountsdk_login_request_error), callback);
                    } else if (!CaptchaHandler.handleCaptchaError(activity, meta.getCode(), meta.getMsg(), imgCaptcha, new CaptchaHandler.CaptchaCallback() {
                        @Override
                        public void onCodeEntered(String captcha, ImageView imgCaptcha) {
                            // Each retry enqueues a new request with a new
                            // BindPhoneCaptchaCallback that keeps this one's callback, web view
                            // and scene.
                            requestCaptchaBindPhone(activity, getPhoneCc(BindPhoneCaptchaCallback.this), getPhoneNum(BindPhoneCaptchaCallback.this), getPlatform(BindPhoneCaptchaCallback.this), getLoginData(BindPhoneCaptchaCallback.this), captcha, imgCaptcha, callback, webView, getSceneType(BindPhoneCaptchaCallback.this));
                        }
                    })) {
                        activity.dismissWaitingDialog();
                        finishWithMessage(activity, meta.getMsg(), callback);
                    }
                }
            } catch (JsonSyntaxException e) {
                finishWithMessage(activity, activity.getString(R.string.accountsdk_login_request_error), callback);
            }
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            final BaseAccountSdkActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ActivityHelper.hideLoading(activity);
            // The callback may already be cleared; finishWithMessageOnUi then only shows the
            // message.
            finishWithMessage(activity, activity.getString(R.string.accountsdk_login_request_error), callbackRef.get());
        }
    }

    /**
     * 绑定手机之发送短信验证码回调
     */
    public static class BindPhoneSmsCallback extends StringResponseHandler {

        /**
         * Handler for requestBindPhone; unlike the captcha handler, it has no captcha branch and
         * never opens the verification screen.
         */
        public final WeakReference<BaseAccountSdkActivity> activityRef;
        public final WeakReference<BindPhoneCallback> callbackRef;

        public BindPhoneSmsCallback(BaseAccountSdkActivity activity, BindPhoneCallback callback) {
            this.activityRef = new WeakReference<>(activity);
            this.callbackRef = new WeakReference<>(callback);
            activity.addAttachedObject(callback);
            activity.addAttachedObject(this);
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, String response) {
            BaseAccountSdkActivity activity = activityRef.get();
            final BindPhoneCallback callback = callbackRef.get();
            // Both the activity and the callback must still exist; if either was collected, the
            // response is dropped and the loading indicator stays. Finishing is checked only
            // later, before onSuccess and inside finishWithMessageOnUi.
            if (activity == null || callback == null) {
                return;
            }
            ActivityHelper.hideLoading(activity);
            if (statusCode != HttpURLConnection.HTTP_OK) {
                //网络请求失败
                finishWithMessage(activity, activity.getString(R.string.accountsdk_login_request_error), callback);
                return;
            }
            // The raw response is logged only when the log level is not NONE.
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("AccountSdkBindUtil requestSmsVerify:" + response);
            }
            try {
                AccountSdkSmsVerifyBean smsVerifyBean = GsonUtils.fromJson(response, AccountSdkSmsVerifyBean.class);
                if (smsVerifyBean == null) {
                    finishWithMessage(activity, activity.getString(R.string.accountsdk_login_request_error), callback);
                    return;
                }
                AccountSdkSmsVerifyBean.MetaBean meta = smsVerifyBean.getMeta();
                if (meta != null && meta.getCode() == 0) {
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }

                        });
                    }
                } else if (meta == null) {
                    finishWithMessage(activity, activity.getString(R.string.accountsdk_login_request_error), callback);
                } else if (!TextUtils.isEmpty(meta.getMsg())) {
                    finishWithMessage(activity, meta.getMsg(), callback);
                }
            } catch (JsonSyntaxException e) {
                finishWithMessage(activity, activity.getString(R.string.accountsdk_login_request_error), callback);
            }
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            // The exception is logged before the reference check, so it is logged even when the
            // screen is gone.
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("AccountSdkBindUtil requestSmsVerify:onException " + e.toString());
            }
            BaseAccountSdkActivity activity = activityRef.get();
            BindPhoneCallback callback = callbackRef.get();
            if (activity == null || callback == null) {
                return;
            }
            ActivityHelper.hideLoading(activity);
            finishWithMessage(activity, activity.getString(R.string.accountsdk_login_request_error), callback);
        }
    }

    public interface BindPhoneCallback {

        /**
         * 请求成功
         */
        @MainThread
        void onSuccess();

        /**
         * 请求失败
         */
        @MainThread
        void onFailure();
    }
}
