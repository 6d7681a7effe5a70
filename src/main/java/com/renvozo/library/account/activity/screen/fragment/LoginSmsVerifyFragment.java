/*
 * Handles the SMS verification-code login step in the half-screen scene. newInstance stores the
 * area code and phone in the arguments. onViewReady copies them into fields, and getPhone and
 * getCountryCode hand those fields to the VerifyCodePresenter created in onViewCreated. The
 * presenter calls back here: a send request goes through LoginSmsHelper with a VerifyListener, and
 * a submitted code goes to loginByVerifyCode, whose LoginCallback either passes a successful login
 * to LoginSuccessUtil or posts AccountSdkLoginFailEvent and shows an appeal dialog or a toast.
 * Lifecycle callbacks show or hide the keyboard only while the host reports this fragment as the
 * top one.
 */
package com.renvozo.library.account.activity.screen.fragment;

import unnamed.LoadingController;
import unnamed.AccountStatistics;
import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonSyntaxException;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.util.AccountSdkLog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountSdk;
import unnamed.ActivityHelper;
import unnamed.ApiClient;
import unnamed.CommonDialog;
import unnamed.FragmentKeyHandler;
import unnamed.FragmentTransactionListener;
import unnamed.GsonUtils;
import unnamed.HttpRequest;
import unnamed.KeyboardUtils;
import unnamed.LoginSmsHelper;
import unnamed.LoginSuccessUtil;
import unnamed.StringResponseHandler;
import unnamed.VerifyCodePresenter;

/**
 * 验证码登录页面
 */
public class LoginSmsVerifyFragment extends AccountSdkBaseFragment implements VerifyCodePresenter.VerifyCodeCallback, FragmentKeyHandler {
    /**
     * Both values come from the arguments in onViewReady and stay null when newInstance received
     * an empty value, because the key is then left out.
     */
    public String phone;
    public String areaCode;
    /**
     * Created only in onViewCreated and not available before then, which is why every use checks
     * it for null.
     */
    @Nullable
    public VerifyCodePresenter presenter;
    /**
     * Built on the first showAppealDialog call and reused afterwards, so the dialog keeps the
     * message text from that first call.
     */
    public CommonDialog dialog;

    /**
     * Each holds the callback from the latest request and is cleared in onDestroy.
     */
    public LoginCallback loginCallback;
    public VerifyListener verifyListener;

    @Override
    public void onViewReady() {
        Bundle bundle = getArguments();
        // The bundle is empty only when newInstance got empty values for both phone and area code;
        // the fields then stay null.
        if (!bundle.isEmpty()) {
            phone = bundle.getString("Phone");
            areaCode = bundle.getString("AreaCode");
        }
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getCountryCode() {
        return areaCode;
    }

    /**
     * Runs when sending the code fails. It only brings the keyboard back and does not start the
     * countdown, so the user can try again.
     */
    public void resetPresenter() {
        if (presenter != null) {
            presenter.showKeyboard();
        }
    }

    @Override
    public void onSendCodeRequested() {
        //--------发送短信验证码----------------
        verifyListener = new VerifyListener();
        // A new listener is created for each send and stored in the field, replacing the previous
        // one; the send uses the half-screen scene.
        LoginSmsHelper.sendSmsCode((BaseAccountSdkActivity) getActivity(),
                SceneType.HALF_SCREEN, getCountryCode(),
                getPhone(), "", null, verifyListener);
    }

    /**
     * Lets the host handle back navigation when there is one, and otherwise finishes the activity.
     * The activity may already be gone, so it is null-checked.
     */
    @Override
    public void onExitConfirmed() {
        FragmentTransactionListener listener = getHostCallback();
        if (listener != null) {
            listener.handleBack();
        } else {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

    }
    @Override
    public void onResendClicked() {
        // Only records the statistics event for the resend tap.
        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L2S3");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "4", "1", "C4A1L2");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accountsdk_sms_verify_dialog_fragment, container, false);
    }

    /**
     * Focus is released before the presenter's dialog is dismissed, and both steps are skipped if
     * the view was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.releaseFocus();
        }
        verifyListener = null;
        loginCallback = null;
        if (presenter != null) {
            presenter.dismissDialog();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the fragment becomes visible again and is on top, the keyboard reopens on the code
        // input.
        if (!hidden) {
            final FragmentTransactionListener listener = getHostCallback();
            if (listener != null && listener.isTopFragment(this)) {
                if (presenter != null) {
                    showInputMethod(presenter.getInputEditText());
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onCloseClicked so it can show the same exit confirmation as
        // the close button; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCloseClicked();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        final FragmentTransactionListener listener = getHostCallback();
        if (listener != null && listener.isTopFragment(this)) {
            if (presenter != null) {
                final EditText inputEditText = presenter.getInputEditText();
                // Posting defers the keyboard request until the input view's queued work has run,
                // instead of calling it in the middle of onResume.
                inputEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        showInputMethod(inputEditText);
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final FragmentTransactionListener listener = getHostCallback();
        if (listener != null && listener.isTopFragment(this)) {
            if (presenter != null) {
                presenter.focusInput();
            }
        }
    }

    /**
     * A finishing activity always hides the keyboard. Otherwise only the top fragment hides it, so
     * a fragment lower in the stack cannot close the keyboard the top one is using.
     */
    @Override
    public void onStop() {
        super.onStop();

        final Activity activity = getActivity();
        if (activity != null && activity.isFinishing()) {
            if (presenter != null) {
                presenter.hideKeyboard();
            }
        } else {
            final FragmentTransactionListener listener = getHostCallback();
            if (listener != null && listener.isTopFragment(this)) {
                if (presenter != null) {
                    presenter.hideKeyboard();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter receives this fragment as its callback and the inflated view as its root;
        // only the top fragment gets the back icon.
        presenter = new VerifyCodePresenter(((BaseAccountSdkActivity) getActivity()), this, true);
        presenter.setRootView(view);

        final FragmentTransactionListener listener = getHostCallback();
        if (listener != null && listener.isTopFragment(this)) {
            presenter.setBackIcon(R.drawable.accountsdk_mtrl_back_sel);
        }
    }

    /**
     * Exits straight away, skipping the confirmation in onCloseClicked; the appeal dialog calls
     * this after opening its page.
     */
    public final void onBackClick() {
        onExitConfirmed();
    }

    @Override
    public void onVerifyCodeSubmit(String verifyCode) {
        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L2S2");
        loginByVerifyCode(phone, verifyCode);
    }

    /**
     * Empty values are left out of the bundle, so onViewReady reads null for them.
     */
    public static LoginSmsVerifyFragment newInstance(String areaCode, String phone) {
        LoginSmsVerifyFragment loginSmsVerifyFragment = new LoginSmsVerifyFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(areaCode)) {
            bundle.putString("AreaCode", areaCode);
        }
        if (!TextUtils.isEmpty(phone)) {
            bundle.putString("Phone", phone);
        }
        loginSmsVerifyFragment.setArguments(bundle);
        return loginSmsVerifyFragment;
    }

    /**
     * A successful send starts the presenter's countdown; a failure calls resetPresenter to bring
     * the keyboard back.
     */
    public class VerifyListener implements LoginSmsHelper.SmsCallback {
        @Override
        public void onSuccess(String phone, String areaCode, String from) {
            if (presenter != null) {
                presenter.startCountDown();
            }
        }

        @Override
        public void onFailed() {
            resetPresenter();
        }
    }

    /**
     * A loading indicator is shown only if the host activity is a LoadingHost, and LoginCallback
     * hides it in both onSuccess and onError. The parameters start from the defaults and add the
     * grant type, the area-code field, the given phone, the code and the half-screen scene type.
     */
    public final void loginByVerifyCode(final String phone, final String verifyCode) {
        FragmentActivity activity = getActivity();
        if (activity instanceof LoadingController.LoadingHost) {
            ActivityHelper.showLoading((LoadingController.LoadingHost) activity);
        }
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getHost() + ApiClient.oauthAccessTokenPath);
        HashMap<String, String> parameters = ApiClient.buildDefaultParams();
        parameters.put("client_secret", AccountSdk.getPlatformName());
        parameters.put("grant_type", "phone_login_by_login_verify_code");
        parameters.put("phone_cc", this.areaCode);
        parameters.put("phone", phone);
        parameters.put("verify_code", verifyCode);
        parameters.put("login_scene_type", SceneType.HALF_SCREEN.getType());

        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            // 日志中不输出密钥和验证码
            HashMap<String, String> loggedParameters = new HashMap<>(parameters);
            loggedParameters.remove("client_secret");
            loggedParameters.remove("verify_code");
            AccountSdkLog.logInfo(loggedParameters.toString());
        }
        // Headers are applied to the request using the finished parameter map, so this must run
        // after every put and before enqueue.
        ApiClient.applyCommonHeaders(request, false, "", parameters, false);
        // The callback is stored in the field before the request is queued.
        loginCallback = new LoginCallback();
        ApiClient.getHttpClient().enqueue(request, loginCallback);
    }

    /**
     * Does nothing once the activity is gone or finishing. The dialog cannot be cancelled by back
     * or an outside tap, so the user must choose Cancel or Sure.
     */
    public void showAppealDialog(final String msg, final String appealPhone) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }


        if (dialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title));
            builder.setContent(msg);
            builder.setCancelText(activity.getString(R.string.accountsdk_cancel));
            builder.setSureText(activity.getString(R.string.accountsdk_sure));
            builder.setDialogListener(new CommonDialog.DialogListener() {
                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }

                @Override
                public void onSureClick() {
                    // Confirming dismisses the dialog, opens the appeal page with the phone and
                    // country code, and then leaves this screen through onBackClick.
                    dialog.dismiss();
                    String url = "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13&phone=" + appealPhone +
                            "&phone_cc=" + getCountryCode();
                    AccountSdk.openWebPage(activity, url);
                    onBackClick();
                    return;
                }

                @Override
                public void onCloseClick() {

                }
            });
            dialog = builder.build();
        }
        dialog.show();
    }

    /**
     * Runs on the UI thread whatever thread calls it; if the fragment has no activity, nothing is
     * shown.
     */
    public void showAppealDialogAsync(final String msg) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAppealDialog(msg, getPhone());
                }
            });
        }
    }

    /**
     * The input gets focus first because the soft keyboard is shown for a focused view.
     */
    public final void showInputMethod(EditText editText) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        editText.requestFocus();

        KeyboardUtils.showSoftInput(activity, editText);
    }

    /**
     * Only HTTP 200 with JSON that parses is handled. A meta code of 0 means success. Code 40719
     * with a message posts the failure event and opens the appeal dialog. Any other code with a
     * message posts the event and shows a toast. For example, code 20162 with message "x" shows
     * "x" and also stops the countdown. A missing meta, an empty message or another status does
     * nothing beyond hiding the loading indicator.
     */
    public class LoginCallback extends StringResponseHandler {
        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> responseHeaders, String responseString) {
            // Loading is hidden before anything is checked, so every path leaves the indicator
            // closed.
            final FragmentActivity activity = getActivity();
            if (activity instanceof LoadingController.LoadingHost) {
                ActivityHelper.hideLoading((LoadingController.LoadingHost) activity);
            }
            if (HttpURLConnection.HTTP_OK == statusCode) {
                try {
                    AccountSdkLoginResponseBean result = GsonUtils.fromJson(responseString, AccountSdkLoginResponseBean.class);
                    if (result != null) {
                        AccountSdkLoginResponseBean.MetaBean metaBean = result.getMeta();
                        if (metaBean != null && metaBean.getCode() == 0) {
                            // The keyboard is hidden before the response is passed to
                            // LoginSuccessUtil.
                            KeyboardUtils.hideSoftInput(activity);
                            LoginSuccessUtil.handleLoginSuccess(
                                    activity, 1,
                                    "", GsonUtils.toJson(result.getResponse()), false);
                            // The register_process flag chooses which of the two success events is
                            // recorded.
                            if (result.getResponse().isRegister_process()) {
                                AccountStatistics.onEvent(SceneType.HALF_SCREEN, "4", "3", "C4A3L2");
                            } else {
                                AccountStatistics.onEvent(SceneType.HALF_SCREEN, "4", "3", "C4A3L1");
                            }
                            return;
                        } else if (metaBean != null && metaBean.getCode() == 40719 && !TextUtils.isEmpty(metaBean.getMsg())) {
                            EventBus.getDefault().post(new AccountSdkLoginFailEvent(metaBean.getMsg()));
                            showAppealDialogAsync(metaBean.getMsg());
                            return;
                        } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                            EventBus.getDefault().post(new AccountSdkLoginFailEvent(metaBean.getMsg()));
                            showToast(metaBean.getMsg());
                            if (presenter != null && metaBean.getCode() == 20162) {
                                presenter.stopCountDown(true);
                            }
                            return;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON posts a failure event carrying the parser's message; no toast
                    // is shown.
                    EventBus.getDefault().post(new AccountSdkLoginFailEvent(e.getMessage()));
                    if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            // Network errors post the failure event and hide the loading indicator; the user sees
            // no message.
            EventBus.getDefault().post(new AccountSdkLoginFailEvent(e.getMessage()));
            final Activity activity = getActivity();
            if (activity instanceof LoadingController.LoadingHost) {
                ActivityHelper.hideLoading((LoadingController.LoadingHost) activity);
            }
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCloseClicked() {
        // While the presenter reports that a resend is possible, closing asks for confirmation
        // first. Otherwise the event is recorded and the screen closes at once.
        if (presenter != null && presenter.isCanResend()) {
            presenter.showExitDialog();
            return;
        }
        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L2S4");
        onExitConfirmed();
    }
}
