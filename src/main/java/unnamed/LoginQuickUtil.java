/*
 * Drives one-tap phone-number login through mobile operators: it pre-fetches the operator's masked
 * number, decides whether that number may be used, exchanges operator tokens for an access token,
 * and otherwise falls back to SMS or email login. login and getQuickLoginPhone gate the flow on
 * region, quick-login settings and the detected operator. loginWithPreferredOperator fetches an
 * access code from PreGetPhoneManager and hands its params to requestQuickLogin, which queues the
 * HTTP request with QuickLoginCallback as handler. Network errors, non-200 replies, unparsable
 * bodies and access-code fetch failures go through quickLogin to handleQuickLoginError.
 * handleQuickLoginError uses the shared static errorCount to move from a plain message to a dialog
 * offering SMS login.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static; the only state this class keeps itself is dialog and errorCount, shared
 * by every activity in the process.
 */
public class LoginQuickUtil {

    /**
     * Operator names read from MobileOperator when the class loads; loginWithPreferredOperator
     * compares the caller's preferred name against them.
     */
    public static final String CMCC_OPERATOR_NAME = MobileOperator.CMCC.getOperatorName();
    public static final String CUCC_OPERATOR_NAME = MobileOperator.CUCC.getOperatorName();
    public static final String CTCC_OPERATOR_NAME = MobileOperator.CTCC.getOperatorName();
    /**
     * Read and cleared by dismissDialog, which acts only on a non-null dialog that is showing.
     */
    public static NoOpDialog dialog;
    /**
     * Failure counter shared across activities and incremented once per handleQuickLoginError
     * call; its value decides which message or dialog that method shows.
     */
    public static int errorCount = 0;

    /**
     * Handler for the token request built by requestQuickLogin; it turns the server reply into
     * success handling, a server message, or the error-escalation path.
     */
    public static class QuickLoginCallback extends StringResponseHandler {

        /**
         * Held weakly so a pending request does not keep the activity alive; each callback
         * re-reads it and skips UI work when it is gone or finishing.
         */
        public final WeakReference<BaseAccountSdkActivity> activityRef;
        public final int sceneCode;
        public final String operatorName;
        @Nullable
        public final AccountSdkPhoneExtra phoneExtra;

        public QuickLoginCallback(BaseAccountSdkActivity activity, int sceneCode, String operatorName, @Nullable AccountSdkPhoneExtra phoneExtra) {
            this.activityRef = new WeakReference<>(activity);
            this.sceneCode = sceneCode;
            this.operatorName = operatorName;
            this.phoneExtra = phoneExtra;
            activity.addAttachedObject(this);
        }

        /**
         * Checks the reply in this order: non-200 status, null bean, meta code 0 (success), code
         * 40719 with a message (error dialog carrying meta's sid), any other message (shown as
         * text), and finally no usable meta. Every non-success branch posts an
         * AccountSdkLoginFailEvent and resets PreGetPhoneManager before any UI work.
         */
        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, String responseString) {
            BaseAccountSdkActivity activity = activityRef.get();
            // Computed once and reused by every branch; when false, failures are still posted on
            // the event bus but nothing is shown and quickLogin is not called.
            boolean isActivityAvailable = activity != null && !activity.isFinishing();
            if (isActivityAvailable) {
                ActivityHelper.hideLoading(activity);
            }
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug(">>> Quick Login Result >> " + responseString);
            }
            if (statusCode == 200) {
                try {
                    // A malformed body throws JsonSyntaxException, which is caught below and
                    // handled like an empty reply, with the exception message in the fail event.
                    AccountSdkLoginResponseBean responseBean = GsonUtils.fromJson(responseString, AccountSdkLoginResponseBean.class);
                    if (responseBean != null) {
                        AccountSdkLoginResponseBean.MetaBean meta = responseBean.getMeta();
                        if (meta != null && 0 == meta.getCode()) {
                            // Only the response part is serialised back to JSON and passed to
                            // LoginSuccessUtil with login type 1 and the operator name.
                            String responseJson = GsonUtils.toJson(responseBean.getResponse());
                            LoginSuccessUtil.handleLoginSuccess(activity, 1, operatorName, responseJson, false);
                            // sceneCode 1 maps to HALF_SCREEN; every other value, including 0, is
                            // reported as FULL_SCREEN.
                            SceneType type = sceneCode == 1 ? SceneType.HALF_SCREEN : SceneType.FULL_SCREEN;
                            // The statistics codes differ by whether the response's
                            // register_process flag is set.
                            if (responseBean.getResponse().isRegister_process()) {
                                AccountStatistics.onEvent(type, "11", "3", "C11A3L1", operatorName);
                            } else {
                                AccountStatistics.onEvent(type, "10", "3", "C10A3L1", operatorName);
                            }
                        } else if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                            EventBus.getDefault().post(new AccountSdkLoginFailEvent(meta.getMsg()));
                            PreGetPhoneManager.reset();
                            if (isActivityAvailable) {
                                // Only this code gets a dialog instead of plain text; it receives
                                // an empty login info and the server's sid.
                                ActivityHelper.showErrorDialog((LoadingController.LoadingHost) activity, meta.getMsg(), AccountSdkLoginInfo.buildLoginInfo("", ""), meta.getSid());
                            }
                        } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                            EventBus.getDefault().post(new AccountSdkLoginFailEvent(meta.getMsg()));
                            PreGetPhoneManager.reset();
                            if (isActivityAvailable) {
                                activity.showMessage(meta.getMsg());
                            }
                        } else {
                            EventBus.getDefault().post(new AccountSdkLoginFailEvent(""));
                            PreGetPhoneManager.reset();
                            if (isActivityAvailable) {
                                // With no server text to show, the generic path runs: quickLogin
                                // forwards to handleQuickLoginError, which counts the failure.
                                quickLogin(activity, sceneCode, phoneExtra);
                            }
                        }
                    } else  {
                        EventBus.getDefault().post(new AccountSdkLoginFailEvent(""));
                        PreGetPhoneManager.reset();
                        if (isActivityAvailable) {
                            quickLogin(activity, sceneCode, phoneExtra);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new AccountSdkLoginFailEvent(e.getMessage()));
                    PreGetPhoneManager.reset();
                    if (isActivityAvailable) {
                        quickLogin(activity, sceneCode, phoneExtra);
                    }
                }
            } else {
                // Any status other than 200 follows the same route as an empty reply.
                EventBus.getDefault().post(new AccountSdkLoginFailEvent(""));
                PreGetPhoneManager.reset();
                if (isActivityAvailable) {
                    quickLogin(activity, sceneCode, phoneExtra);
                }
            }
        }

        /**
         * PreGetPhoneManager is reset even when the activity is gone; hiding the loading indicator
         * and escalating through quickLogin happen only while the activity is alive and not
         * finishing.
         */
        @Override
        public void onError(HttpRequest httpRequest, Exception exception) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                exception.printStackTrace();
                AccountSdkLog.logDebug(">>> Quick Login Result >> " + exception.getMessage());
            }
            PreGetPhoneManager.reset();
            BaseAccountSdkActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ActivityHelper.hideLoading(activity);
            quickLogin(activity, sceneCode, phoneExtra);
        }
    }

    /**
     * Warms the operator's number ahead of time and returns silently unless all four gates pass:
     * some operator provider is supported, the device is neither in the EU region nor overseas, an
     * operator is detected, and the network is connected. Log lines are written only when the log
     * level is not NONE.
     */
    public static void preGetPhone2(Context context) {
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("preGetPhone start...");
        }
        if (!(OperatorSupport.isCmccSupported()
                || OperatorSupport.isCtccSupported()
                || OperatorSupport.isJiguangSupported())
        ) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("preGetPhone fail ! not support cmcc=" + OperatorSupport.isCmccSupported()
                        + ",ctcc=" + OperatorSupport.isCtccSupported()
                        + ",jiguang=" + OperatorSupport.isJiguangSupported() );
            }
            return;
        }

        if (EuRegionChecker.isEuRegion() || AccountSdk.isOverseas()) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("preGetPhone fail ! eu?" + EuRegionChecker.isEuRegion() + ",abroad?" +AccountSdk.isOverseas() );
            }
            return;
        }

        MobileOperator operator = MobileOperatorProvider.getOperator(context);
        if (operator == null) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logWarning("AccountSdkLoginQuickUtil#preGetPhone() -> operator is null ");
            }
            return;
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logWarning(" preGetPhone fail ! network error ");
            }
            return;
        }

        // getOrCreate returns the per-operator manager that getQuickLoginPhone and
        // loginWithPreferredOperator later read from.
        PreGetPhoneManager.getOrCreate(operator).preFetch(context);
    }

    /**
     * Only the CTCC and CMCC managers are initialised, each with the whole listener bundle and
     * only when its own listener is non-null; a null bundle does nothing and no CUCC manager is
     * set up here.
     */
    public static void registerPreGetPhoneListeners(PreGetPhoneListeners preGetPhoneListeners) {
        if (preGetPhoneListeners != null) {
            if (preGetPhoneListeners.getCtcc() != null) {
                PreGetPhoneManager.getOrCreate(MobileOperator.CTCC).init(preGetPhoneListeners);
            }
            if (preGetPhoneListeners.getCmcc() != null) {
                PreGetPhoneManager.getOrCreate(MobileOperator.CMCC).init(preGetPhoneListeners);
            }
        }
    }

    /**
     * Returns an empty string when the device is in the EU region or overseas, quick login is
     * disabled, or no operator is detected; otherwise returns whatever number the operator's
     * manager holds.
     */
    @NonNull
    public static String getQuickLoginPhone(Context context) {
        boolean isEu = EuRegionChecker.isEuRegion();
        boolean isAbroad = AccountSdk.isOverseas();
        boolean isQuickLoginEnabled = AccountSdk.isQuickLoginEnabled();
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("getQuickLoginPhone start !Condition check => eu=" + isEu + ",abroad=" + isAbroad + ",quickLogin=" + isQuickLoginEnabled);
        }
        if (isEu || isAbroad || !isQuickLoginEnabled) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logWarning("Skip use quick login ");
            }
            return "";
        }

        MobileOperator operator = MobileOperatorProvider.getOperator(context);
        if (operator == null) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logWarning("Skip use quick login ! operator is null ");
            }
            return "";
        }

        return PreGetPhoneManager.getOrCreate(operator).getPhoneNumber();
    }

    public static void login(Activity activity, @Nullable AccountSdkPhoneExtra phoneExtra) {
        String quickLoginPhone = getQuickLoginPhone(activity.getApplicationContext());
        // An empty masked number skips the one-tap screen entirely and falls through to SMS or
        // email login.
        if (!TextUtils.isEmpty(quickLoginPhone)) {
            //  当运营商的脱敏号码和当前用户输入的号码匹配时，才可尝试使用快速登录。
            String inputPhone;
            if (phoneExtra == null || TextUtils.isEmpty(phoneExtra.getPhone())) {
                // Without a caller phone the masked number is compared with itself: masking
                // indices 3 to 6 of '123****8901' gives the same string, so the check passes
                // whenever the second getQuickLoginPhone call returns that value again.
                inputPhone = quickLoginPhone;
            } else {
                inputPhone = phoneExtra.getPhone();
            }
            // isMaskedPhoneMatch fetches the masked number again rather than reusing
            // quickLoginPhone.
            if (!EuRegionChecker.isEuRegion() && isMaskedPhoneMatch(activity.getApplicationContext(), inputPhone)) {
                AccountSdkLoginActivity.start(activity, quickLoginPhone, phoneExtra);
                return;
            }
        }

        // 若查询不到运营商信息，或者一键登录被关闭，则走普通登录
        if (AccountSdk.isOverseas()) {
            // getQuickLoginPhone returns empty for overseas devices, so they always reach this
            // branch and use email login.
            AccountSdkLoginEmailActivity.start(activity, phoneExtra);
        } else {
            AccountSdkLoginSmsActivity.start(activity, phoneExtra);
        }
    }

    /**
     * 显示切换到短信登录的确认弹框
     * @param activity     显示弹框的页面
     * @param phoneExtra   进入登录模块生成的 extra 参数
     */
    public static void startQuickLoginDialog(Activity activity, AccountSdkPhoneExtra phoneExtra) {
        showQuickLoginDialog(activity, phoneExtra);
    }

    /**
     * 使用运营商认证接口换取授权码
     *
     * @param sceneCode    SceneType 类
     * @param operator     获取手机号码到运营商
     * @param otherParams  用于认证的运营商数据
     * @param phoneExtra   进入登录模块生成的 extra 参数
     */
    public static void loginByOperator(BaseAccountSdkActivity activity, int sceneCode,
                                 MobileOperator operator,
                                 Map<String, String> otherParams,
                                 AccountSdkPhoneExtra phoneExtra) {
        // Only delegates; the check that operator params are present happens in requestQuickLogin.
        requestQuickLogin(activity, sceneCode, operator, otherParams, phoneExtra);
    }

    /**
     * Performs no login itself: it only reports a failure through handleQuickLoginError.
     */
    public static void quickLogin(BaseAccountSdkActivity activity, int sceneCode, AccountSdkPhoneExtra phoneExtra) {
        handleQuickLoginError(activity, sceneCode, phoneExtra);
    }

    public static void hideDialog() {
        dismissDialog();
    }

    /**
     * Fetches an operator access code for the named operator and, on success, sends its params to
     * the token request; a fetch failure takes the quickLogin error path. An empty name or a
     * failed network check returns before any loading indicator is shown.
     */
    public static void loginWithPreferredOperator(BaseAccountSdkActivity activity,
                                                  @Nullable String preferredOperatorName,
                                                  int sceneCode,
                                                  @Nullable AccountSdkPhoneExtra phoneExtra) {
        // Because || short-circuits, checkNetwork runs only for a non-empty name.
        if (TextUtils.isEmpty(preferredOperatorName) || !AccountSdkLoginInfo.checkNetwork(activity, true)) {
            return;
        }
        ActivityHelper.showLoading(activity);
        // The three branches differ only in the result type the operator manager returns; each
        // result supplies getParams() for the token request.
        if (CMCC_OPERATOR_NAME.equals(preferredOperatorName)) {
            PreGetPhoneCallback<TokenParams> callback = new PreGetPhoneCallback<TokenParams>() {
                @Override
                public void onSuccess(MobileOperator operator, TokenParams params) {
                    // The callbacks hold the activity directly; requestQuickLogin checks
                    // isFinishing before building the request.
                    loginByOperator(activity, sceneCode, operator, params.getParams(), phoneExtra);
                }

                @Override
                public void onFailure(MobileOperator operator) {
                    quickLogin(activity, sceneCode, phoneExtra);
                }
            };
            PreGetPhoneManager.getOrCreate(MobileOperator.CMCC).fetchAccessCode(activity.getApplicationContext(), callback);
        } else if (CTCC_OPERATOR_NAME.equals(preferredOperatorName)) {
            ActivityHelper.showLoading(activity);
            PreGetPhoneCallback<CtccResult> callback = new PreGetPhoneCallback<CtccResult>() {
                @Override
                public void onSuccess(MobileOperator operator, CtccResult results) {
                    loginByOperator(activity, sceneCode, operator, results.getParams(), phoneExtra);
                }

                @Override
                public void onFailure(MobileOperator operator) {
                    quickLogin(activity, sceneCode, phoneExtra);
                }
            };
            PreGetPhoneManager.getOrCreate(MobileOperator.CTCC).fetchAccessCode(activity.getApplicationContext(), callback);
        } else if (CUCC_OPERATOR_NAME.equals(preferredOperatorName)) {
            ActivityHelper.showLoading(activity);
            PreGetPhoneCallback<CuccResult> callback = new PreGetPhoneCallback<CuccResult>() {
                @Override
                public void onSuccess(MobileOperator operator, CuccResult results) {
                    loginByOperator(activity, sceneCode, operator, results.getParams(), phoneExtra);
                }

                @Override
                public void onFailure(MobileOperator operator) {
                    quickLogin(activity, sceneCode, phoneExtra);
                }
            };
            PreGetPhoneManager.getOrCreate(MobileOperator.CUCC).fetchAccessCode(activity.getApplicationContext(), callback);
        }
    }

    /**
     * Masks characters 3 to 6 of the input with four stars and compares the result with the
     * operator's masked number, e.g. '12345678901' becomes '123****8901'. Empty input or no masked
     * number returns false. StringBuilder.replace clamps the end to the length, so 3 to 6
     * characters become the prefix plus stars, while fewer than 3 characters throws
     * StringIndexOutOfBoundsException.
     */
    public static boolean isMaskedPhoneMatch(Context context, String inputPhone) {
        String quickLoginPhone = getQuickLoginPhone(context);
        if (!TextUtils.isEmpty(inputPhone) && !TextUtils.isEmpty(quickLoginPhone)) {
            StringBuilder inputPhoneStringBuilder = new StringBuilder(inputPhone);
            inputPhoneStringBuilder.replace(3, 7, "****");
            inputPhone = inputPhoneStringBuilder.toString();
            return inputPhone.equals(quickLoginPhone);
        }
        return false;
    }

    /**
     * 使用运营商认证接口换取授权码
     *
     * @param sceneCode SceneType 类
     * @param operator  运营商
     * @param extraInfo 用于认证的运营商数据
     * @param phoneExtra extra 数据
     */
    public static void requestQuickLogin(BaseAccountSdkActivity activity,
                                          int sceneCode,
                                          MobileOperator operator,
                                          Map<String, String> extraInfo,
                                          @Nullable AccountSdkPhoneExtra phoneExtra) {

        // An empty operator map or a finishing activity stops here with an error report and a
        // hidden loading indicator; the toast appears only if the activity is still alive.
        if (extraInfo == null || extraInfo.isEmpty() || activity.isFinishing()) {
            AccountLogReport.report(AccountLogReport.Level.E,
                    AccountLogReport.Sense.REGISTER,
                    AccountLogReport.Field.ERROR_INFO,
                    "LoginQuickUtil#login",
                    "otherParams is null or empty.");
            ActivityHelper.hideLoading(activity);
            if (!activity.isFinishing()){
                activity.showToast(activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
            return;
        }

        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getHost() + ApiClient.oauthAccessTokenPath);
        HashMap<String, String> params = ApiClient.buildDefaultParams();
        params.put("client_secret", AccountSdk.getPlatformName());
        params.put("grant_type", "phone_login_by_operators");
        params.put("platform", operator.getOperatorName());

        // putAll runs after the fixed keys, so an operator entry named client_secret, grant_type
        // or platform replaces the value set above.
        params.putAll(extraInfo);
        // Applied after the params map is complete, since it receives the final map.
        ApiClient.applyCommonHeaders(request, false, "", params, false);

        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            // 日志中不输出 client_secret
            HashMap<String, String> loggedParams = new HashMap<>(params);
            // The removal works on a copy, so the map already passed to applyCommonHeaders keeps
            // client_secret.
            loggedParams.remove("client_secret");
            AccountSdkLog.logDebug(">>> Quick Login >> " + loggedParams.toString());
        }
        // The handler carries sceneCode, operator name and phoneExtra so its failure paths can
        // call quickLogin with the same context.
        StringResponseHandler stringResponseHandler = new QuickLoginCallback(activity, sceneCode, operator.getOperatorName(), phoneExtra);

        // The reply arrives asynchronously in QuickLoginCallback.
        ApiClient.getHttpClient().enqueue(request, stringResponseHandler);
    }

    /**
     * Posts its work to the UI thread, so the HTTP handler and pre-fetch callbacks can call it
     * from any thread. Each call hides the dialog and loading indicator and increments errorCount.
     * For sceneCode 0, counts 1 and 2 show a message and count 3 or more opens the SMS-switch
     * dialog; other scenes get a toast, with the stronger text from count 3 on.
     */
    public static void handleQuickLoginError(BaseAccountSdkActivity activity, int sceneCode, AccountSdkPhoneExtra phoneExtra) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideDialog();
                ActivityHelper.hideLoading(activity);
                errorCount++;
                if (sceneCode == 0) {
                    if (errorCount < 3) {
                        activity.showMessage(activity.getResources().getString(R.string.accountsdk_login_quick_error));
                    } else {
                        startQuickLoginDialog(activity, phoneExtra);
                    }
                } else {
                    if (errorCount < 3) {
                        activity.showToast(activity.getResources().getString(R.string.accountsdk_login_quick_error));
                    } else {
                        activity.showToast(activity.getResources().getString(R.string.accountsdk_login_quick_error_more));
                    }
                }
            }
        });
    }

    /**
     * Builds a confirmation dialog that cannot be dismissed by back or outside touch; only the
     * confirm button acts, starting SMS login with the same phoneExtra, while the cancel and close
     * handlers are empty.
     */
    public static void showQuickLoginDialog(final Activity activity, final AccountSdkPhoneExtra phoneExtra) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);

        builder.setCancelable(false);
        builder.setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title));
        builder.setContent(activity.getResources().getString(R.string.accountsdk_login_quick_dialog_content));
        builder.setCancelText(activity.getResources().getString(R.string.accountsdk_cancel));
        builder.setSureText(activity.getResources().getString(R.string.accountsdk_login_quick_dialog_sure));
        builder.setDialogListener(new CommonDialog.DialogListener() {

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onSureClick() {
                AccountSdkLoginSmsActivity.start(activity, phoneExtra);
            }

            @Override
            public void onCloseClick() {

            }
        });
        builder.create().show();
    }

    /**
     * The field is copied to a local before the check and dismiss; it is set to null only after a
     * showing dialog was dismissed, so a dialog that is not showing stays referenced.
     */
    public static void dismissDialog(){
        Dialog currentDialog = dialog;
        if (currentDialog != null && currentDialog.isShowing()){
            currentDialog.dismiss();
            dialog = null;
        }
    }

}
