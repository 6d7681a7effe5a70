/*
 * Full-screen page that asks for an area code and phone number to bind to an account, then
 * requests a bind captcha. onCreate registers a subscriber that finishes the page on any
 * bind-result event. It then reads the extras: the UI mode, plus platform and login data, which
 * fall back to stored history when empty. Last it builds the views, inflating either an
 * ignore-and-bind or a cancel-and-bind button row into a stub. While text changes, the bind button
 * stays enabled only when both fields are non-empty; a click checks the phone and the network
 * before the captcha call. The area code returns from a picker page under request code 17 and is
 * reapplied to the phone field in onResume.
 */
package com.renvozo.library.account.activity.bind;

import unnamed.AccountStatistics;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent;
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSdkSecondTitleLayout;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AccountSdkBindUtil;
import unnamed.AccountSdkLoginInfo;
import unnamed.ExitEvent;
import unnamed.InputValidationHelper;
import unnamed.KeyboardUtils;
import unnamed.UserHistoryStore;

/**
 * Inherits the login and register subscriber, so a success from another page also closes this
 * page, in addition to the bind-result subscriber declared below.
 */
public class AccountSdkBindActivity extends BaseAccountLoginRegisterActivity {

    /**
     * Static, so every instance passes the same value to the captcha request when bind is clicked.
     */
    public static CommonWebView webView = null;
    /**
     * Non-null once readIntentExtras has run, because that method supplies a default; initViews
     * switches on it.
     */
    public BindUIMode mUiMode;
    /**
     * Null until the first onResume; afterwards it holds the area code last passed to
     * applyAreaCode.
     */
    public String lastCheckedAreaCode = null;

    public AccountSdkNewTopBar topBar;
    public TextView areaCodeText;
    public View areaCodeLayout;
    public AccountSdkClearEditText phoneEdit;
    public AccountCustomButton bindButton;

    /* 取消绑定 */
    @Nullable
    public View cancelButton;

    /* 忽略绑定 */
    @Nullable
    public View ignoreButton;

    /**
     * readInputFields refreshes these two from the views before each use: the area code loses its
     * '+' and both values are trimmed.
     */
    public String phone;
    public String areaCode;
    /**
     * Taken from the bind data or, when empty, from stored history, and passed unchanged to the
     * captcha request.
     */
    public String platform;
    public String loginData;

    /**
     * Closes this bind page when a AccountSdkBindPhoneResultEvent is posted, whichever page sent it.
     */
    public static class BindEventSubscriber {
        public final Activity activity;

        public BindEventSubscriber(Activity contextActivity) {
            this.activity = contextActivity;
        }

        public void register() {
            EventBus.getDefault().register(this);
        }

        public void unregister() {
            EventBus.getDefault().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventBind(AccountSdkBindPhoneResultEvent event) {
            activity.finish();
        }
    }

    /**
     * Separate from the inherited eventSubscriber; this class registers it in onCreate and
     * unregisters it in onDestroy.
     */
    public final BindEventSubscriber eventSubscriber2 = new BindEventSubscriber(this);

    public void setupListeners() {
        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatistics.onEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S6");
                finish();
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit made after setupListeners, including the field being cleared
                // in onActivityResult.
                updateBindButtonState();
            }
        });

        areaCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatistics.onEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S5");
                Intent intent = new Intent(AccountSdkBindActivity.this, AccountSdkMobilePhoneCodeActivity.class);
                // Request code 17 is matched in onActivityResult to read the chosen area code.
                startActivityForResult(intent, 17);
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatistics.onEvent(null, "12", "2", "C12A2L1S1");
                // Reads fresh values because the text may have changed since the last watcher
                // call.
                readInputFields();

                // The enabled button only guarantees non-empty fields; the phone format is checked
                // here. The captcha is requested only when both the phone check and the network
                // check pass, and otherwise nothing further happens on click.
                boolean validAreaCodeAndPhone = InputValidationHelper.checkPhone(AccountSdkBindActivity.this, areaCode, phone);
                if (validAreaCodeAndPhone && AccountSdkLoginInfo.checkNetwork(AccountSdkBindActivity.this, true)) {
                    AccountSdkBindUtil.requestCaptchaBindPhone(AccountSdkBindActivity.this, areaCode, phone, platform, loginData, "", null, null, webView, null);
                }
            }
        });

        // Either button may be missing from the inflated row, so each listener is attached only
        // when findViewById found the view.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通知前置页面点击了取消按钮
                    EventBus.getDefault().post(new ExitEvent(AccountSdkBindActivity.this));
                    AccountStatistics.onEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S3");
                    finish();
                }
            });
        }

        if (ignoreButton != null) {
            ignoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountStatistics.onEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S4");
                    // The event carries this page so that receivers can tell which page skipped
                    // binding.
                    AccountSdkSkipBindPhoneEvent event = new AccountSdkSkipBindPhoneEvent(true);
                    event.setActivity(AccountSdkBindActivity.this);
                    EventBus.getDefault().post(event);
                    finish();
                }
            });
        }
    }

    public void updateBindButtonState() {
        readInputFields();

        // Only emptiness is checked here. For example, "+44" with an empty phone gives areaCode
        // "44" and phone "", so the button is disabled.
        final boolean hasInput = !TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(phone);

        InputValidationHelper.setButtonEnabled(hasInput, bindButton);
        bindButton.setEnabled(hasInput);
    }

    @Override
    public void finish() {
        // The keyboard is hidden and focus dropped before the super call; the check skips this
        // when the field has not been set yet.
        if (phoneEdit != null) {
            KeyboardUtils.hideSoftInput(this, phoneEdit);
            phoneEdit.setFocusable(false);
            phoneEdit.clearFocus();
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The picker's code is shown with a leading '+', which readInputFields strips
                    // again. For example, code "44" shows "+44" and reads back as "44". An
                    // exception is only logged, and the old text stays.
                    AccountSdkMobileCodeBean bean = (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
                    if (bean != null) {
                        try {
                            String mobileCode = bean.getCode();
                            areaCodeText.setText(String.valueOf("+" + mobileCode));
                        } catch (Exception e) {
                            AccountSdkLog.logDebug(e.toString());
                        }
                    }
                }
            }
        } else if (requestCode == 18 && resultCode == 19) {
            // Clearing the field triggers the watcher, which disables the bind button.
            phoneEdit.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Recorded after the default back handling; the back key has already gone through the base
        // onKeyDown, which calls onLoginClose.
        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "12", "2", "C12A2L1S2");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventSubscriber2.register();
        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "12", "1", "C12A1L1");
        setContentView(R.layout.accountsdk_login_bind_full_screen_activity);
        // Must run before initViews, which switches on mUiMode and would fail if it were null.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard without a target view, unlike finish and onStop.
        KeyboardUtils.hideSoftInput(this);
        eventSubscriber2.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The filter is applied again only when the area code has changed since the last resume.
        // On the first resume it is always applied.
        readInputFields();
        if (lastCheckedAreaCode == null || !lastCheckedAreaCode.equalsIgnoreCase(areaCode)) {
            lastCheckedAreaCode = areaCode;
            InputValidationHelper.applyAreaCode(this, lastCheckedAreaCode, phoneEdit);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (phoneEdit != null) {
            // finish sets the field unfocusable, so focusability is restored before focus is
            // requested again.
            phoneEdit.setFocusable(true);
            phoneEdit.requestFocus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (phoneEdit != null) {
            phoneEdit.clearFocus();
            // Focus is cleared before the keyboard is hidden so that it does not reappear while
            // the page is stopped.
            KeyboardUtils.hideSoftInput(this, phoneEdit);
        }
    }

    public void readIntentExtras() {
        Intent intent = getIntent();

        // Missing when start was given a null mode, in which case CANCEL_AND_BIND is used.
        mUiMode = (BindUIMode) intent.getSerializableExtra("UiMode");
        if (mUiMode == null) {
            mUiMode = BindUIMode.CANCEL_AND_BIND;
        }

        AccountSdkBindDataBean bindData = (AccountSdkBindDataBean) intent.getSerializableExtra("bind_data");
        if (bindData != null) {
            platform = bindData.getPlatform();
            loginData = bindData.getLoginData();
        }

        // The fallback also applies when the bind data exists but holds an empty platform or login
        // data.
        if (TextUtils.isEmpty(platform)) {
            platform = UserHistoryStore.getLastPlatform();
        }
        if (TextUtils.isEmpty(loginData)) {
            loginData = UserHistoryStore.getFirstUserInfoJson();
        }
    }

    public void readInputFields() {
        // Every '+' is removed before trimming. For example, "+44 " becomes "44".
        areaCode = areaCodeText.getText().toString().replace("+", "").trim();
        phone = phoneEdit.getText().toString().trim();
    }

    public void initViews() {
        AccountSdkSecondTitleLayout secondTitleLayout = findViewById(R.id.second_title_layout);

        topBar = findViewById(R.id.accountsdk_login_top_bar);
        areaCodeText = findViewById(R.id.tv_login_phone_areacode);
        areaCodeLayout = findViewById(R.id.ll_login_phone_areacode);
        phoneEdit = findViewById(R.id.et_login_phone_num);

        // A ViewStub can be inflated only once, so initViews must run only once per page.
        final ViewStub stub = findViewById(R.id.vs_bottom_buttons);
        final int layoutId;
        switch (mUiMode) {
            case IGNORE_AND_BIND:
                secondTitleLayout.setContentText(getResources().getString(R.string.accountsdk_bind_phone_second_tilte));
                layoutId = R.layout.accountsdk_ignore_and_bind;
                break;
            default:
                layoutId = R.layout.accountsdk_cancel_and_bind;
                break;
        }
        // setLayoutInflater exists only from API 16; older versions keep the stub's default
        // inflater.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            stub.setLayoutInflater(LayoutInflater.from(this));
        }
        stub.setLayoutResource(layoutId);
        View buttons = stub.inflate();

        // The bind button is used without null checks, so both row layouts must contain btn_bind.
        bindButton = buttons.findViewById(R.id.btn_bind);
        ignoreButton = buttons.findViewById(R.id.btn_ignore);
        cancelButton = buttons.findViewById(R.id.btn_cancel);

        // A missing extra gives null, which leaves the field empty.
        phoneEdit.setText(getIntent().getStringExtra("phone"));
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only hides the keyboard and consumes the action; it does not trigger a
                // bind.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideSoftInput(AccountSdkBindActivity.this);
                    return true;
                }
                return false;
            }
        });

        // The watcher is added only in setupListeners, after the prefill above, so this explicit
        // call sets the initial button state from the prefilled text.
        updateBindButtonState();
        setupListeners();
    }

    /**
     * 跳转至绑定手机界面
     *
     * @param activity      当前界面
     * @param bindData      绑定数据，可为空
     * @param phone         当前界面预设手机号，可为空
     * @param bindUiMode    绑定界面跳转模式，默认为{@link BindUIMode#CANCEL_AND_BIND}
     */
    public static void start(Activity activity, @Nullable AccountSdkBindDataBean bindData, String phone, @Nullable BindUIMode bindUiMode) {
        final Intent intent = new Intent(activity, AccountSdkBindActivity.class);
        // Added even when null; readIntentExtras then finds no bind data and falls back to stored
        // history.
        intent.putExtra("bind_data", bindData);
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra("phone", phone);
        }
        if (bindUiMode != null) {
            intent.putExtra("UiMode", bindUiMode);
        }
        activity.startActivity(intent);
    }

}
