/*
 * Runs a half-screen SMS login step where the user enters a phone number and asks for a
 * verification code. onViewCreated reads pageFrom and the optional phone extra from the arguments
 * that newInstance builds. It prefills the area code and number and wires the clicks and a text
 * watcher that keep the verify button and the icon beside the field in sync. A verify click checks
 * the number, locks focus on the field and enqueues the code request. SmsCodeCallback then hides
 * loading, unlocks input, and either moves on to the verification page, shows an appeal dialog or
 * toasts the server message. Whether that page is a fragment switched inside the host or a
 * separate dialog activity depends on backIconShown, which is set when the view is created.
 */
package com.renvozo.library.account.activity.screen.fragment;

import unnamed.LoadingController;
import unnamed.AccountStatistics;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonSyntaxException;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.screen.verify.AccountSdkLoginSmsVerifyDialogActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountSdk;
import unnamed.AccountSdkLoginInfo;
import unnamed.ActivityHelper;
import unnamed.AgreementHelper;
import unnamed.ApiClient;
import unnamed.CommonDialog;
import unnamed.FragmentTransactionListener;
import unnamed.GsonUtils;
import unnamed.HttpRequest;
import unnamed.InputValidationHelper;
import unnamed.KeyboardUtils;
import unnamed.LoginCloseListener;
import unnamed.NetworkUtils;
import unnamed.StringResponseHandler;

/**
 * 快速登录短信登录Fragment
 */
public class SmsLoginFragment extends AccountSdkBaseFragment implements View.OnClickListener {

    /**
     * Icon beside the phone field. Clicking it opens the phone login dialog. The text watcher and
     * updateVerifyState set its visibility.
     */
    public ImageView phoneClearIcon;
    /**
     * Enabled whenever the text starts with "1". The full length check happens only on click.
     */
    public AccountCustomButton verifyButton;
    public TextView areaCodeView;
    /**
     * Set from the arguments in onViewCreated and null-checked before each use.
     */
    @Nullable
    public AccountSdkPhoneExtra phoneExtra;
    /**
     * Built on first use by showPhoneLoginDialog and reused after that.
     */
    public CommonDialog phoneDialog;
    public AccountSdkClearEditText phoneEdit;
    /**
     * Rebuilt on every showAppealDialog call so it carries that call's message and phone.
     * onDestroy dismisses it.
     */
    public CommonDialog appealDialog;
    /**
     * Holds the most recent request's callback. The callback keeps only a weak reference back to
     * this fragment.
     */
    public SmsCodeCallback requestCallback;
    /**
     * Chooses which statistics event the "with password" link logs: 0 gives one event, any other
     * value the other.
     */
    public int pageFrom = 0;
    /**
     * True only when a host exists and reports this fragment as top. showVerifyPage then switches
     * fragments inside the host instead of starting a new activity.
     */
    public boolean backIconShown = false;


    /**
     * pageFrom is always stored, but the extra only when it is non-null. onViewCreated calls
     * getInt on the arguments without a null check, so the fragment needs to be created through
     * this method.
     */
    public static SmsLoginFragment newInstance(int pageFrom, @Nullable AccountSdkPhoneExtra extra) {
        SmsLoginFragment fragment = new SmsLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageFrom",pageFrom);
        if (extra != null) {
            bundle.putParcelable("PhoneExtra", extra);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.accountsdk_login_sms_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        phoneExtra = AccountSdkPhoneExtra.fromBundle(arguments);
        pageFrom = arguments.getInt("pageFrom", 0);
        ImageView close = view.findViewById(R.id.iv_login_close);
        TextView title = view.findViewById(R.id.tv_login_title);
        phoneEdit = view.findViewById(R.id.et_login_phone);
        phoneClearIcon = view.findViewById(R.id.iv_login_phone);
        verifyButton = view.findViewById(R.id.btn_login_verify);
        areaCodeView = view.findViewById(R.id.tv_login_quick_areacode);
        TextView protocol = view.findViewById(R.id.tv_login_agreement);
        title.setText(R.string.accountsdk_login_quick_dialog_sure);
        close.setOnClickListener(this);
        phoneClearIcon.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        // The stub is inflated here, which replaces it in the layout. The password link inside it
        // starts hidden and is made visible.
        View stubMask = view.<ViewStub>findViewById(R.id.login_with_sms_or_password).inflate();
        TextView withPwd = stubMask.findViewById(R.id.tv_with_password);
        withPwd.setVisibility(View.VISIBLE);
        withPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the switch if the fragment is detached or the activity is already
                // finishing.
                Activity activity = getActivity();
                if (null != activity && !activity.isFinishing()) {
                    if (pageFrom == 0) {
                        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L7");
                    } else {
                        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "2", "2", "C4A2L1S2");
                    }
                    // Only a non-empty trimmed number is copied into the shared static
                    // AccountSdkLoginInfo.phoneNumber, so an empty field leaves any earlier value
                    // in place. The phone login activity then opens with the same extra.
                    if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                        AccountSdkLoginInfo.phoneNumber = phoneEdit.getText().toString().trim();
                    }
                    AccountSdkLoginPhoneActivity.launch(activity, phoneExtra);
                }
            }
        });

        FragmentTransactionListener loginHost = getHostCallback();
        // The assignment sits inside the condition. Short-circuiting leaves backIconShown false
        // when there is no host. When this is the top fragment, the close icon becomes a back
        // arrow.
        if (loginHost != null && (backIconShown = loginHost.isTopFragment(this))) {
            close.setImageResource(R.drawable.accountsdk_mtrl_back_sel);
        }

        // Normalizes the area code for display: "44" is shown as "+44", and "+44" is kept as is.
        // An empty or missing code leaves the layout's own text.
        if (phoneExtra != null) {
            if (!TextUtils.isEmpty(phoneExtra.getCountryCode())) {
                if (phoneExtra.getCountryCode().startsWith("+")) {
                    areaCodeView.setText(phoneExtra.getCountryCode());
                } else {
                    areaCodeView.setText(String.format("+%s", phoneExtra.getCountryCode()));
                }
            }
            if (!TextUtils.isEmpty(phoneExtra.getPhone())) {
                phoneEdit.setText(phoneExtra.getPhone());
            }
        }
        // Puts the cursor after any prefilled number rather than at the start.
        phoneEdit.setSelection(phoneEdit.getText().length());
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Done hides the keyboard and returns true to consume the action. Other actions
                // return false so default handling applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideSoftInput(SmsLoginFragment.this.getActivity());
                    return true;
                }
                return false;
            }
        });

        AgreementHelper.bindAgreement(getActivity(), protocol, true);
        // Added after the prefill. addPhoneWatcher also runs updateVerifyState once, so the button
        // and icon match the prefilled text right away.
        addPhoneWatcher();
        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "4", "1", "C4A1L1");
        // Runs last so it sees the area code after the normalization above.
        InputValidationHelper.applyAreaCode(getActivity(), areaCodeView.getText().toString(), phoneEdit);
    }

    /**
     * The button is enabled only when the text starts with "1"; length is not checked here. The
     * icon is hidden when the text is empty or exactly 11 characters long. For example,
     * "1380013800" (10 characters) enables the button and shows the icon, and one more digit hides
     * the icon.
     */
    public final void updateVerifyState() {
        String phone = phoneEdit.getText().toString();
        if (!TextUtils.isEmpty(phone) && phone.startsWith("1")) {
            verifyButton.setButtonEnabled(true);
        } else {
            verifyButton.setButtonEnabled(false);
        }
        if (phone.length() == 0 || phone.length() == 11) {
            phoneClearIcon.setVisibility(View.GONE);
        } else {
            phoneClearIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭所在的Activity
     */
    public final void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Posted to the UI thread because SmsCodeCallback calls it from the HTTP client's callback. It
     * undoes the focus lock that onClick applies after sending a request.
     */
    public final void enableInput() {
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    phoneEdit.setEnabled(true);
                    phoneEdit.setFocusable(true);
                    phoneEdit.setFocusableInTouchMode(true);
                }
            });
        }
    }

    /**
     * 弹出键盘，对输入框强制获取焦点
     */
    public final void requestFocusInput() {
        // Called from onResume and onHiddenChanged, and only when the host reports this fragment
        // as current. Does nothing while the activity is finishing.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            phoneEdit.requestFocus();
            KeyboardUtils.showSoftInput(activity, phoneEdit);
        }
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        int id = v.getId();
        // When this is the top fragment in a host, close acts as back within the host. Otherwise a
        // LoginCloseListener activity is notified and then the activity finishes.
        if (id == R.id.iv_login_close) {
            AccountStatistics.onEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L1S3");
            FragmentTransactionListener loginHost = getHostCallback();
            if (loginHost != null && loginHost.isTopFragment(this)) {
                loginHost.handleBack();
            } else {
                if (activity instanceof LoginCloseListener) {
                    ((LoginCloseListener) activity).onLoginClose();
                }
                finishActivity();
            }
        } else if (id == R.id.iv_login_phone) {
            showPhoneLoginDialog();
        } else if (id == R.id.btn_login_verify) {
            AccountStatistics.onEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L1S1");
            // Network is checked before the number. A valid number starts with "1" and has exactly
            // 11 characters: "13800138000" passes, while "1380013800" shows the phone error toast.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone) || !phone.startsWith("1") || phone.length() != 11) {
                    showToastRes(R.string.accountsdk_login_phone_error);
                } else {
                    // Focus on the field is turned off after the request is enqueued. Both
                    // callback paths turn it back on through enableInput.
                    requestSmsCode(phone);
                    // 禁止获取焦点
                    phoneEdit.setFocusable(false);
                    phoneEdit.setFocusableInTouchMode(false);
                }
            } else {
                showToastRes(R.string.accountsdk_error_network);
            }
        }
    }

    public void showPhoneLoginDialog() {
        if (phoneDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.accountsdk_login_dialog_title));
            builder.setContent(getString(R.string.accountsdk_login_phone_dialog_content));
            builder.setCancelText(getString(R.string.accountsdk_cancel));
            builder.setConfirmText(getString(R.string.accountsdk_login_phone_dialog_confirm));
            builder.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                @Override
                public void onCancelClick() {
                    phoneDialog.dismiss();
                }

                @Override
                public void onConfirmClick() {
                    phoneDialog.dismiss();
                    // Confirm dismisses the dialog, starts the full SMS login activity with the
                    // same extra and finishes this activity.
                    AccountSdkLoginSmsActivity.start(getActivity(), phoneExtra);
                    finishActivity();
                }

                @Override
                public void onCloseClick() {

                }
            });
            phoneDialog = builder.create();
        }
        phoneDialog.show();
    }

    public void addPhoneWatcher() {
        // For each edit, onTextChanged first sets the icon from emptiness alone. afterTextChanged
        // then runs updateVerifyState, which has the final say, so an 11-character number ends
        // with the icon hidden.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    phoneClearIcon.setVisibility(View.VISIBLE);
                } else {
                    phoneClearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateVerifyState();
            }
        });
        updateVerifyState();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTransactionListener loginHost = getHostCallback();
        // Posting to the view's queue runs the focus and keyboard request after onResume returns
        // rather than inside it.
        if (loginHost != null && loginHost.isCurrentFragment(this)) {
            phoneEdit.post(new Runnable() {
                @Override
                public void run() {
                    requestFocusInput();
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Focus is requested again only when the fragment becomes visible and the host reports it
        // as current.
        if (!hidden) {
            FragmentTransactionListener loginHost = getHostCallback();
            if (loginHost != null && loginHost.isCurrentFragment(this)) {
                requestFocusInput();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs the same statistics event as the close button.
        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L1S3");
        if (appealDialog != null) {
            appealDialog.dismiss();
        }
        // Drops this fragment's hold on the callback. A request still in flight can answer later,
        // and the callback then reaches the fragment only through its weak reference.
        requestCallback = null;
    }

    /**
     * Lets the network callback show the dialog. It hops to the UI thread and does nothing once
     * the activity is finishing.
     */
    public final void showAppealDialogOnUi(final String msg, final String phone) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAppealDialog(msg, phone);
                }
            });
        }
    }

    public void showAppealDialog(final String msg, final String phone) {
        final FragmentActivity activity = getActivity();
        // Any earlier dialog is dismissed and rebuilt, so the content and phone match this call.
        if (appealDialog != null) {
            appealDialog.dismiss();
            appealDialog = null;
        }
        if (appealDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            // Back and outside touches cannot dismiss the dialog, so the user must pick cancel or
            // confirm.
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.setContent(msg);
            builder.setCancelText(activity.getString(R.string.accountsdk_cancel));
            builder.setConfirmText(activity.getString(R.string.accountsdk_sure));
            builder.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                @Override
                public void onCancelClick() {
                    appealDialog.dismiss();
                }

                @Override
                public void onConfirmClick() {
                    appealDialog.dismiss();
                    // The phone comes from the failed request, and the area code is read from the
                    // view when confirm is clicked, without its "+". Confirm opens the web page
                    // and then finishes this activity.
                    String url = "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13&phone=" + phone + "&phone_cc=" + getAreaCode();
                    AccountSdk.openWebPage(activity, url);
                    finishActivity();
                }

                @Override
                public void onCloseClick() {

                }
            });
            appealDialog = builder.create();
        }
        appealDialog.show();
    }

    /**
     * Runs on the UI thread. With backIconShown and a host, the verify fragment replaces this one
     * inside the host using the area code and phone. Otherwise the verify dialog activity starts
     * and this activity finishes.
     */
    public final void showVerifyPage(final String phone) {
        final FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            Runnable verifyPage = new Runnable() {
                @Override
                public void run() {
                    FragmentTransactionListener loginHost = getHostCallback();
                    if (backIconShown && loginHost != null) {
                        LoginSmsVerifyFragment verifyFragment = LoginSmsVerifyFragment.newInstance(getAreaCode(), phone);
                        loginHost.switchFragment(SmsLoginFragment.this, verifyFragment);
                    } else {
                        AccountSdkLoginSmsVerifyDialogActivity.start(activity, getAreaCode(), phone);
                        finishActivity();
                    }
                }
            };
            activity.runOnUiThread(verifyPage);
        }
    }

    /**
     * 发送验证码请求
     *
     * @param phone 手机号
     */
    public final void requestSmsCode(String phone) {
        Activity activity = getActivity();
        // Loading appears only when the activity is a LoadingHost. SmsCodeCallback hides it under
        // the same check.
        if (activity instanceof LoadingController.LoadingHost) {
            ActivityHelper.showLoading((LoadingController.LoadingHost) activity);
        }
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(AccountSdk.getHost() + ApiClient.loginVerifyCodePath);
        // The default params are extended with the area code (without "+"), the phone number and
        // the half-screen scene type. The map is then handed to applyCommonHeaders along with the
        // request.
        HashMap<String, String> headerMap = ApiClient.buildDefaultParams();
        headerMap.put("phone_cc", getAreaCode());
        headerMap.put("phone", phone);
        headerMap.put("login_scene_type", SceneType.HALF_SCREEN.getType());
        ApiClient.applyCommonHeaders(httpRequest, false, "", headerMap, false);
        // Each request gets a new callback, which is kept in requestCallback.
        requestCallback = new SmsCodeCallback(this, phone);
        ApiClient.getHttpClient().enqueue(httpRequest, requestCallback);
    }

    public final String getAreaCode() {
        // Removes every "+", so "+44" becomes "44". This value is used in the request, the appeal
        // URL and the verify page.
        return areaCodeView.getText().toString().replace("+", "");
    }

    /**
     * The class is static and holds the fragment through a WeakReference, so a pending request
     * does not keep the fragment alive. Each handler returns early if the fragment is gone or has
     * no activity.
     */
    public static class SmsCodeCallback extends StringResponseHandler {

        public final WeakReference<SmsLoginFragment> fragmentRef;
        public final String phone;

        public SmsCodeCallback(SmsLoginFragment fragment, String phone) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.phone = phone;
        }

        @Override
        public void onSuccess(int httpCode, Map<String, List<String>> responseHeaders, String responseBody) {
            SmsLoginFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            if (activity instanceof LoadingController.LoadingHost) {
                ActivityHelper.hideLoading((LoadingController.LoadingHost) activity);
            }
            // The phone field was made non-focusable when the request was sent, and is re-enabled
            // for every response. Only HTTP 200 is parsed.
            fragment.enableInput();
            if (httpCode == 200) {
                try {
                    // A null bean shows nothing. A JsonSyntaxException is caught and printed, and
                    // input has already been re-enabled above.
                    AccountSdkSmsVerifyBean smsVerifyBean = GsonUtils.fromJson(responseBody, AccountSdkSmsVerifyBean.class);
                    if (smsVerifyBean != null) {
                        AccountSdkSmsVerifyBean.MetaBean meta = smsVerifyBean.getMeta();
                        // Meta code 0 means the code was sent, and the flow moves to the verify
                        // page. Code 40719 with a message shows the appeal dialog. Any other code
                        // with a message is toasted. A null meta or an empty message shows
                        // nothing.
                        if (meta != null && meta.getCode() == 0) {
                            fragment.showVerifyPage(phone);
                        } else if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                            fragment.enableInput();
                            fragment.showAppealDialogOnUi(meta.getMsg(), phone);
                        } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                            fragment.showToast(meta.getMsg());
                            fragment.enableInput();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(HttpRequest request, Exception e) {
            SmsLoginFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            // Loading is hidden only when the activity is a LoadingHost. Input is re-enabled in
            // any host.
            if (activity instanceof LoadingController.LoadingHost) {
                ActivityHelper.hideLoading((LoadingController.LoadingHost) activity);
            }
            fragment.enableInput();
            // On a transport error nothing is shown to the user. The stack trace is printed only
            // when the SDK log level is not NONE.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                e.printStackTrace();
            }
        }
    }
}
