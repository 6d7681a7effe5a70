/*
 * Drives the phone-binding flow against the account server. It builds form requests, sends them
 * through HttpManager, and routes each reply to one of three nested callback classes, which return
 * to the activity's UI thread for the loading indicator, messages, dialogs and finishing. A
 * registration check leads either to a plain bind request or to a bind-fail dialog. That dialog's
 * retry sends an update request, and the reply may raise an association-fail dialog whose retry
 * resends with allow_update set. Results go out on the default EventBus as
 * AccountSdkBindPhoneResultEvent: the first argument is 0 from the bind path and 1 from the update
 * and association path. The two dialog fields are shared with the task and listener classes
 * through the static accessors.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonSyntaxException;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkAssocPhoneBean;
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定手机号相关网络请求处理
 */
public class AccountBindHelper
{
    /**
     * Holds the dialog built by the most recent ShowBindFailDialogTask run. It is replaced on
     * every run, and dismissDialog closes only this one.
     */
    public CommonDialog bindDialog;
    /**
     * Holds the dialog built by ShowAssocFailDialogTask, which rebuilds it each time it runs. It
     * is closed by its own button listeners, not by dismissDialog.
     */
    public CommonDialog assocDialog;

    /**
     * Posts finish() to the UI thread so that an HTTP callback can call it. LoginCallback reaches
     * it through finishActivityStatic after a successful bind.
     */
    public final void finishOnUiThread(final BaseAccountSdkActivity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                activity.finish();
            }
        });
    }

    /**
     * Shows the loading indicator, then asks the server whether phoneNumber is already registered,
     * with sessionKey sent as the verify_code form field. CheckRegisteredCallback carries
     * countryCode, phoneNumber, sessionKey and mode forward, so the follow-up bind request or the
     * bind-fail dialog reuses the same values without asking again.
     */
    public void checkPhoneRegistration(BaseAccountSdkActivity activity, String countryCode,
                                     String phoneNumber, String sessionKey, BindUIMode mode,
                                     ErrorCodeListener errorCodeListener) {

        ActivityHelper.showLoading(activity);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getHost() + ApiClient.isPhoneRegisteredPath);
        HashMap<String, String> map = ApiClient.buildDefaultParams();
        map.put("phone_cc", countryCode);
        map.put("phone", phoneNumber);
        map.put("verify_code", sessionKey);
        String accessToken = AccountSdk.getAccessToken();
        // The stored token is passed through ApiClient.getAccessToken, and the result is used both
        // for the common headers and for the explicit header below.
        String authToken = ApiClient.getAccessToken(accessToken);
        ApiClient.applyCommonHeaders(httpRequest, false, authToken, map, true);
        // When the token is null or empty this step adds no Access-Token header.
        if (!TextUtils.isEmpty(authToken)) {
            httpRequest.setHeader("Access-Token", authToken);
        }
        CheckRegisteredCallback httpCallback = new CheckRegisteredCallback(
            this,
            activity,
            countryCode,
            phoneNumber,
            sessionKey,
            mode,
            errorCodeListener
        );
        // The reply is handled by CheckRegisteredCallback.onSuccess or onError, which hide the
        // loading indicator shown above.
        HttpManager.getInstance().execute(httpRequest, httpCallback);
    }


    /**
     * Drops the message when the activity is already finishing. The check runs on the calling
     * thread, before the hop to the UI thread, so a callback thread can call this directly.
     */
    public final void showErrorMessage(final BaseAccountSdkActivity activity, final String message)
    {
        if (activity.isFinishing())
        {
            return;
        }

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                activity.showMessage(message);
            }
        });
    }

    /**
     * Runs ShowBindFailDialogTask on the UI thread so the dialog can be built from a network
     * callback. The task keeps userData for the dialog and the phone values for its retry button.
     */
    public final void showBindFailDialog(BaseAccountSdkActivity activity, AccountSdkIsRegisteredBean.UserData userData, String phoneCc, String phone, String sessionKey, BindUIMode bindUIMode)
    {
        activity.runOnUiThread(new ShowBindFailDialogTask(this, activity, userData, bindUIMode, phoneCc, phone, sessionKey));
    }

    /**
     * Uses the same UI-thread hop for the association-fail dialog, which handleAssocPhoneResponse
     * raises when the update reply carries code 40801.
     */
    public final void showAssocFailDialog(
        BaseAccountSdkActivity activity,
        String phoneCc,
        String phone,
        String verifyCode,
        BindUIMode bindUIMode)
    {
        activity.runOnUiThread(
            new ShowAssocFailDialogTask(this, activity, bindUIMode, phoneCc, phone, verifyCode)
        );
    }

    /**
     * Closes only bindDialog; assocDialog is left to its own listeners. It must run on the main
     * thread, which is why handleAssocPhoneResponse wraps its call in runOnUiThread.
     */
    @MainThread
    public final void dismissDialog()
    {
        if (bindDialog != null && bindDialog.isShowing())
        {
            bindDialog.dismiss();
        }
    }

    /**
     * 手机号绑定到帐号
     */
    public final void requestPhoneBind(BaseAccountSdkActivity activity, String phoneCc,
        String phone, String sessionKey)
    {
        // Sends the bind request once the registration check reports the phone as unregistered.
        // LoginCallback treats meta code 0 as success: it saves the returned account, adds a
        // history entry, posts event (0, true) and finishes the activity.
        ActivityHelper.showLoading(activity);
        String host = AccountSdk.getHost();
        String url = host + ApiClient.bindPhonePath;

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url);
        HashMap<String, String> map = ApiClient.buildDefaultParams();
        map.put("phone_cc", phoneCc);
        map.put("phone", phone);
        map.put("verify_code", sessionKey);

        String accessToken = AccountSdk.getAccessToken();
        String authToken = ApiClient.getAccessToken(accessToken);
        ApiClient.applyCommonHeaders(httpRequest, false, authToken, map, true);
        if (!TextUtils.isEmpty(authToken))
        {
            httpRequest.setHeader("Access-Token", authToken);
        }

        LoginCallback httpCallback = new LoginCallback(this, activity);
        HttpManager.getInstance().execute(httpRequest, httpCallback);

    }

    /**
     * 更换手机号
     */
    public final void requestPhoneUpdate(BaseAccountSdkActivity activity, String phoneCc,
        String phone, String sessionKey, boolean allowUpdate, BindUIMode bindUIMode)
    {
        // Hits the same path as requestPhoneBind but replies go to BindPhoneCallback, which parses
        // them as an association result. allowUpdate is false when it comes from the bind-fail
        // dialog's retry and true when it comes from the association-fail dialog's retry.
        ActivityHelper.showLoading(activity);
        String host = AccountSdk.getHost();
        String url = host + ApiClient.bindPhonePath;

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url);
        HashMap<String, String> map = ApiClient.buildDefaultParams();
        map.put("phone_cc", phoneCc);
        map.put("phone", phone);
        map.put("verify_code", sessionKey);
        // Only true adds the field. With false, allow_update is absent from the form rather than
        // sent as "0".
        if (allowUpdate)
        {
            map.put("allow_update", "1");
        }

        String accessToken = AccountSdk.getAccessToken();
        String authToken = ApiClient.getAccessToken(accessToken);
        ApiClient.applyCommonHeaders(httpRequest, false, authToken, map, true);
        if (!TextUtils.isEmpty(authToken))
        {
            httpRequest.setHeader("Access-Token", authToken);
        }

        BindPhoneCallback httpCallback = new BindPhoneCallback(this, activity,
            phoneCc,
            phone,
            sessionKey, bindUIMode);
        HttpManager.getInstance().execute(httpRequest, httpCallback);
    }

    /**
     * Parses a 200 reply to requestPhoneUpdate. Code 40801 raises the association-fail dialog;
     * code 0 refreshes the saved account, dismisses the bind dialog and finishes the activity; any
     * other code shows the server's message. Every path except 40801 reaches the finally block and
     * posts an event, including the early returns for a null bean or meta and a JSON syntax error.
     */
    @WorkerThread
    public final void handleAssocPhoneResponse(
        BaseAccountSdkActivity activity,
        String phoneCc,
        String phone,
        String verifyCode,
        String response,
        BindUIMode bindUIMode)
    {
        // 弹出关联失败对话框时不发送事件
        boolean error = false;
        // This stays null unless code 0 is reached, so the finally block turns every other
        // non-40801 outcome into (1, false).
        AccountSdkBindPhoneResultEvent event = null;
        try
        {
            AccountSdkAssocPhoneBean assocPhoneBean =
                GsonUtils.fromJson(response, AccountSdkAssocPhoneBean.class);
            if (assocPhoneBean == null)
            {
                return;
            }

            AccountSdkAssocPhoneBean.MetaBean metaBean = assocPhoneBean.getMeta();
            if (metaBean == null)
            {
                return;
            }

            // error is set before the dialog is raised. The user's choice in that dialog decides
            // the next request or screen.
            if (metaBean.getCode() == 40801)
            {
                error = true;
                showAssocFailDialog(activity, phoneCc, phone, verifyCode, bindUIMode);
            }
            else
            {
                if (metaBean.getCode() == 0)
                {
                    // Reloads the stored user history JSON. The first entry is written back with
                    // the same "update", "0" arguments that LoginCallback uses.
                    List<AccountSdkLoginSuccessBean> userHistoryList =
                        GsonUtils.fromJsonToList(
                            UserHistoryStore.getUserInfoJson(), AccountSdkLoginSuccessBean.class);
                    // Only the first history entry is updated. An empty list updates nothing.
                    if (userHistoryList != null && !userHistoryList.isEmpty())
                    {
                        UserHistoryStore.updateAccountList("update", "0",
                            userHistoryList.get(0));
                    }
                    // The dismiss is skipped when the activity is finishing. dismissDialog must
                    // run on the main thread, so it is posted here rather than called directly.
                    if (!activity.isFinishing())
                    {
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                AccountBindHelper.this.dismissDialog();
                            }
                        });
                    }

                    // The event is set before finishing so the finally block posts (1, true)
                    // instead of its failure default.
                    event = new AccountSdkBindPhoneResultEvent(1,
                        true);
                    finishActivityOnUiThread(activity);
                }
                else
                {
                    // Any other code shows the server's msg text, and the finally block then posts
                    // (1, false).
                    showErrorMessage(activity, metaBean.getMsg());
                }
            }
        }
        catch (JsonSyntaxException e)
        {
            e.printStackTrace();
            // A malformed body shows the generic request-error string instead of a server message.
            if (!activity.isFinishing())
            {
                showErrorMessage(activity,
                    activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }
        finally
        {
            if (!error)
            {
                if (event == null)
                {
                    event = new AccountSdkBindPhoneResultEvent(1,
                        false);
                }
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Works the same way as finishOnUiThread; this copy is called from handleAssocPhoneResponse.
     */
    public final void finishActivityOnUiThread(final BaseAccountSdkActivity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                activity.finish();
            }
        });
    }

    /**
     * Handles the reply to requestPhoneBind. The helper and activity are held through
     * WeakRef.strongRef only when the activity was already finishing at construction, and through
     * WeakRef.weakRef otherwise. isStrong() later lets such a strongly held activity still count
     * as alive while it finishes.
     */
    public static class LoginCallback extends StringResponseHandler {

        public final WeakRef<AccountBindHelper> weakController;
        public final WeakRef<BaseAccountSdkActivity> weakActivity;

        public LoginCallback(AccountBindHelper accountBindHelper, BaseAccountSdkActivity activity) {
            weakController = activity.isFinishing() ? WeakRef.strongRef(accountBindHelper) : WeakRef.weakRef(accountBindHelper);
            weakActivity = activity.isFinishing() ? WeakRef.strongRef(activity) : WeakRef.weakRef(activity);
            activity.addAttachedObject(this);
            activity.addAttachedObject(accountBindHelper);
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, String response) {
            BaseAccountSdkActivity activity = weakActivity.get();
            AccountBindHelper accountBindHelper = weakController.get();
            // The activity counts as alive when its reference is still set and it was either held
            // strongly or is not finishing. Messages and finish also need the helper, which is
            // what isValidStatus adds.
            boolean isAliveActivity =
                activity != null && (weakActivity.isStrong() || !activity.isFinishing());
            boolean isValidStatus = isAliveActivity && accountBindHelper != null;
            if (isAliveActivity) {
                ActivityHelper.hideLoading(activity);
            }

            // Statuses other than 200 skip parsing and post (0, false) at once.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                AccountSdkBindPhoneResultEvent event = null;
                try {
                    AccountSdkLoginResponseBean loginData =
                        GsonUtils.fromJson(response, AccountSdkLoginResponseBean.class);
                    if (loginData == null) {
                        // Returning here still runs the finally block, which posts (0, false).
                        return;
                    }

                    AccountSdkLoginResponseBean.MetaBean metaBean = loginData.getMeta();
                    if (metaBean != null && metaBean.getCode() == 0) {
                        // The returned login data is saved before the history record is built.
                        // That record needs both the response and its user, so a reply without a
                        // user updates the account list but adds no history entry.
                        UserHistoryStore.updateAccountList("update",
                            "0",
                            loginData.getResponse());
                        AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
                        if (loginData.getResponse() != null && loginData.getResponse().getUser() != null) {
                            // Concatenating with "" converts uid and phone_cc to text for the
                            // history bean.
                            userHistoryBean.setUid(loginData.getResponse().getUid() + "");
                            userHistoryBean.setPhone_cc(loginData.getResponse().getUser().getPhone_cc() + "");
                            userHistoryBean.setPhone(loginData.getResponse().getUser().getPhone());

                            UserHistoryStore.addHistoryUser(userHistoryBean);
                        }
                        // The success event and the statistics call happen whether or not the
                        // activity can still be finished.
                        event = new AccountSdkBindPhoneResultEvent(0, true);
                        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "12", "3", "C12A3L1");
                        if (isValidStatus) {
                            finishActivityStatic(accountBindHelper, activity);
                        }
                    } else {
                        // A null meta, or a non-zero code with an empty msg, shows nothing;
                        // finally still posts (0, false).
                        if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg()) && isValidStatus) {
                            retryLoginWithError(accountBindHelper, activity, metaBean.getMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (isValidStatus) {
                        retryLoginWithError(accountBindHelper, activity, activity.getResources()
                            .getString(R.string.accountsdk_login_request_error));
                    }
                } finally {
                    // This default covers null data, non-zero codes and parse errors alike.
                    if (event == null) {
                        event = new AccountSdkBindPhoneResultEvent(0, false);
                    }

                    EventBus.getDefault().post(event);
                }
            } else {
                // Posts the failure event first, then shows the generic error only if the UI is
                // still usable.
                AccountSdkBindPhoneResultEvent loginSuccessEvent = new AccountSdkBindPhoneResultEvent(0, false);
                EventBus.getDefault().post(loginSuccessEvent);
                if (isValidStatus) {
                    retryLoginWithError(accountBindHelper, activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        }

        @Override
        public void onError(HttpRequest request, Exception exception) {
            // The failure event is posted before the liveness check, so listeners hear about
            // network errors even after the activity is gone.
            AccountSdkBindPhoneResultEvent loginSuccessEvent = new AccountSdkBindPhoneResultEvent(0, false);
            EventBus.getDefault().post(loginSuccessEvent);

            BaseAccountSdkActivity activity = weakActivity.get();
            if (activity == null || (!weakActivity.isStrong() && activity.isFinishing())) {
                return;
            }
            ActivityHelper.hideLoading(activity);
            AccountBindHelper accountBindHelper = weakController.get();
            if (accountBindHelper != null) {
                retryLoginWithError(accountBindHelper, activity, activity.getResources().getString(R.string.accountsdk_login_request_error));
            }
        }
    }

    /**
     * Handles the reply to requestPhoneUpdate. It keeps the phone values and mode so that a 40801
     * result can build the association dialog with them. It holds the helper and activity under
     * the same strong-or-weak rule as LoginCallback.
     */
    public static class BindPhoneCallback extends StringResponseHandler
    {
        public final String phoneCc;
        public final String phone;
        public final String verifyCode;
        public final BindUIMode mode;
        public final WeakRef<AccountBindHelper> weakController;
        public final WeakRef<BaseAccountSdkActivity> weakActivity;

        public BindPhoneCallback(
            AccountBindHelper accountBindHelper,
            BaseAccountSdkActivity activity,
            String phoneCc,
            String phone,
            String verifyCode,
            BindUIMode bindUIMode
        )
        {
            this.phoneCc = phoneCc;
            this.phone = phone;
            this.verifyCode = verifyCode;
            this.mode = bindUIMode;
            this.weakController = activity.isFinishing() ? WeakRef.strongRef(accountBindHelper)
                : WeakRef.weakRef(accountBindHelper);
            this.weakActivity =
                activity.isFinishing() ? WeakRef.strongRef(activity) : WeakRef.weakRef(activity);
            activity.addAttachedObject(this);
            activity.addAttachedObject(accountBindHelper);
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, String response)
        {
            BaseAccountSdkActivity activity = weakActivity.get();
            AccountBindHelper controller = weakController.get();
            boolean validActivity =
                activity != null && (weakActivity.isStrong() || !activity.isFinishing());
            if (validActivity)
            {
                ActivityHelper.hideLoading(activity);
            }
            if (statusCode == HttpURLConnection.HTTP_OK)
            {
                // A 200 reply is passed to handleAssocPhoneResponse, which posts its own event. If
                // the activity is gone or the helper was collected, the body is not parsed and no
                // event is posted.
                if (validActivity && controller != null) {
                    handleAssocPhoneStatic(controller,
                            activity,
                            phoneCc,
                            phone,
                            verifyCode,
                            response,
                            mode);
                }
            }
            else
            {
                // A non-200 reply posts (1, false) before the usability check, so the event goes
                // out even when no message can be shown.
                AccountSdkBindPhoneResultEvent loginSuccessEvent =
                    new AccountSdkBindPhoneResultEvent(1,
                        false);
                EventBus.getDefault().post(loginSuccessEvent);
                if (validActivity && controller != null) {
                    retryLoginWithError(controller, activity,
                            activity.getResources().getString(R.string.accountsdk_login_request_error));
                }
            }
        }

        @Override
        public void onError(HttpRequest request, Exception exception)
        {
            // The event is posted before the activity check, as in LoginCallback.onError, but with
            // 1 for the update path.
            AccountSdkBindPhoneResultEvent loginSuccessEvent = new AccountSdkBindPhoneResultEvent(1, false);
            EventBus.getDefault().post(loginSuccessEvent);
            BaseAccountSdkActivity activity = weakActivity.get();
            if (activity == null || (!weakActivity.isStrong() && activity.isFinishing()))
            {
                return;
            }
            ActivityHelper.hideLoading(activity);
            ActivityHelper.hideLoading(activity);
            AccountBindHelper controller = weakController.get();
            if (controller != null) {
                retryLoginWithError(
                    controller,
                    activity,
                    activity.getResources().getString(R.string.accountsdk_login_request_error)
                );
            }
        }
    }

    /**
     * Handles the registration-check reply. The ErrorCodeListener is also held under the
     * strong-or-weak rule; if it has been collected, error codes are not reported to it.
     */
    public static class CheckRegisteredCallback extends StringResponseHandler {

        public final WeakRef<BaseAccountSdkActivity> weakActivity;
        public final String phoneCc;
        public final String phone;
        public final String verifyCode;
        public final BindUIMode mode;
        public final WeakRef<ErrorCodeListener> weakListener;
        public final WeakRef<AccountBindHelper> weakController;

        public CheckRegisteredCallback(
            AccountBindHelper accountBindHelper,
            BaseAccountSdkActivity activity,
            String countryCode,
            String phoneNumber,
            String sessionKey,
            BindUIMode mode,
            ErrorCodeListener errorCodeListener
        ) {
            this.weakActivity =
                activity.isFinishing() ? WeakRef.strongRef(activity) : WeakRef.weakRef(activity);
            this.phoneCc = countryCode;
            this.phone = phoneNumber;
            this.verifyCode = sessionKey;
            this.mode = mode;
            this.weakListener =
                activity.isFinishing() ? WeakRef.strongRef(errorCodeListener) : WeakRef.weakRef(errorCodeListener);
            this.weakController =
                activity.isFinishing() ? WeakRef.strongRef(accountBindHelper) : WeakRef.weakRef(accountBindHelper);
            activity.addAttachedObject(this);
            activity.addAttachedObject(errorCodeListener);
            activity.addAttachedObject(accountBindHelper);
        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, String response) {
            BaseAccountSdkActivity activity = this.weakActivity.get();
            // This callback posts no result event on any path. Its outcome is a follow-up request,
            // a dialog or a message.
            if (activity == null || (!this.weakActivity.isStrong() && activity.isFinishing())) {
                return;
            }

            AccountBindHelper accountBindHelper = this.weakController.get();
            if (accountBindHelper == null) {
                return;
            }

            ErrorCodeListener errorCodeListener = this.weakListener.get();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                try {
                    AccountSdkIsRegisteredBean registeredBean =
                        GsonUtils.fromJson(response, AccountSdkIsRegisteredBean.class);
                    if (registeredBean != null) {
                        AccountSdkIsRegisteredBean.MetaBean metaBean = registeredBean.getMeta();
                        if (metaBean != null && metaBean.getCode() == 0) {
                            AccountSdkIsRegisteredBean.ResponseInfo responseInfo = registeredBean.getResponse();
                            if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getIs_registered()+"")) {
                                AccountSdkIsRegisteredBean.UserData user = responseInfo.getUser();
                                // Zero means not registered, so the bind request is sent straight
                                // away. Any other value shows the dialog with the existing
                                // account's screen name and avatar taken from user.
                                if (responseInfo.getIs_registered() == 0) {
                                    requestPhoneBindStatic(
                                        accountBindHelper,
                                        activity,
                                        this.phoneCc,
                                        this.phone,
                                        this.verifyCode
                                    );
                                } else {
                                    showBindFailDialogStatic(
                                        accountBindHelper,
                                        activity,
                                        user,
                                        this.phoneCc,
                                        this.phone,
                                        this.verifyCode,
                                        this.mode
                                    );
                                }
                            }
                        } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                            // The code goes to the listener before the message is shown. A null
                            // meta, or a non-zero code with an empty msg, reports nothing and
                            // shows nothing.
                            if (errorCodeListener != null) {
                                errorCodeListener.onErrorCode(metaBean.getCode());
                            }

                            retryLoginWithError(accountBindHelper, activity, metaBean.getMsg());
                        }
                    } else {
                        retryLoginWithError(
                            accountBindHelper,
                            activity,
                            activity.getResources().getString(R.string.accountsdk_login_request_error)
                        );
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    retryLoginWithError(
                        accountBindHelper,
                        activity,
                        activity.getResources().getString(R.string.accountsdk_login_request_error)
                    );
                }
            } else {
                retryLoginWithError(
                    accountBindHelper,
                    activity,
                    activity.getResources().getString(R.string.accountsdk_login_request_error)
                );
            }

            // Reached on every path past the two early returns, after any follow-up request has
            // been sent.
            ActivityHelper.hideLoading(activity);
        }

        @Override
        public void onError(HttpRequest request, Exception exception) {
            BaseAccountSdkActivity activity = this.weakActivity.get();
            if (activity == null || (!this.weakActivity.isStrong() && activity.isFinishing())) {
                return;
            }

            // The helper is fetched only after the loading indicator is hidden, so the indicator
            // is cleared even when the helper is gone.
            ActivityHelper.hideLoading(activity);
            AccountBindHelper accountBindHelper = this.weakController.get();
            if (accountBindHelper != null) {
                retryLoginWithError(
                    accountBindHelper,
                    activity,
                    activity.getResources().getString(R.string.accountsdk_login_request_error)
                );
            }
        }
    }

    /**
     * These static bridges let the nested callbacks and the listener classes call into a given
     * helper instance.
     */
    public static void finishActivityStatic(AccountBindHelper accountBindHelper, BaseAccountSdkActivity activity) {
        accountBindHelper.finishOnUiThread(activity);
    }

    /**
     * Only shows the message through showErrorMessage; no request is sent again here.
     */
    public static void retryLoginWithError(
        AccountBindHelper accountBindHelper,
        BaseAccountSdkActivity activity,
        String message
    ) {
        accountBindHelper.showErrorMessage(activity, message);
    }

    public static void requestPhoneBindStatic(
        AccountBindHelper accountBindHelper,
        BaseAccountSdkActivity activity,
        String phoneCc,
        String phone,
        String verifyCode
    ) {
        accountBindHelper.requestPhoneBind(activity, phoneCc, phone, verifyCode);
    }

    public static void showBindFailDialogStatic(
        AccountBindHelper accountBindHelper,
        BaseAccountSdkActivity activity,
        AccountSdkIsRegisteredBean.UserData user,
        String phoneCc,
        String phone,
        String sessionKey,
        BindUIMode bindUIMode
    ) {
        accountBindHelper.showBindFailDialog(
            activity,
            user,
            phoneCc,
            phone,
            sessionKey,
            bindUIMode
        );
    }

    public static void dismissDialogStatic(AccountBindHelper accountBindHelper) {
        accountBindHelper.dismissDialog();
    }

    public static void handleAssocPhoneStatic(
        AccountBindHelper accountBindHelper,
        BaseAccountSdkActivity activity,
        String phoneCc,
        String phone,
        String verifyCode,
        String response,
        BindUIMode bindUIMode
    ) {
        accountBindHelper.handleAssocPhoneResponse(
            activity,
            phoneCc,
            phone,
            verifyCode,
            response,
            bindUIMode
        );
    }

    public static void requestPhoneUpdateStatic(
        AccountBindHelper accountBindHelper,
        BaseAccountSdkActivity activity,
        String phoneCc,
        String phone,
        String verifyCode,
        boolean allowUpdate,
        BindUIMode bindUIMode
    ) {
        accountBindHelper.requestPhoneUpdate(activity, phoneCc, phone, verifyCode, allowUpdate, bindUIMode);
    }

    /**
     * The dialog accessors let the task and listener classes read and replace the shared dialog
     * fields.
     */
    public static CommonDialog getBindDialog(AccountBindHelper accountBindHelper) {
        return accountBindHelper.bindDialog;
    }

    /**
     * Returns the dialog it stored, so a call can be used as an expression.
     */
    public static CommonDialog setBindDialog(AccountBindHelper accountBindHelper, CommonDialog dialog) {
        accountBindHelper.bindDialog = dialog;
        return dialog;
    }

    public static CommonDialog getAssocDialog(AccountBindHelper accountBindHelper) {
        return accountBindHelper.assocDialog;
    }

    public static CommonDialog setAssocDialog(AccountBindHelper accountBindHelper, CommonDialog dialog) {
        accountBindHelper.assocDialog = dialog;
        return dialog;
    }

    /**
     * Receives the server's non-zero meta code from the registration check, before the message is
     * shown.
     */
    public interface ErrorCodeListener {

        void onErrorCode(int code);
    }
}
