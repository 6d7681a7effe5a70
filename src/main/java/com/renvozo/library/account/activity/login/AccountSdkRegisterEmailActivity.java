/*
 * Runs the full-screen email registration page: a tap on the register button validates the email
 * and password, checks the network and hands both to RegisterHelper.register. saveInputs copies
 * the input into AccountSdkLoginInfo.email and the static password field. Every edit refreshes
 * these through the text watchers and updateRegisterButton, so the button state and the request
 * use the same trimmed values. onCreate may add FLAG_SECURE, sets the layout, then calls initViews
 * to prefill the email and wire focus, listeners and the third-party grid. onActivityResult clears
 * the email for request 18 with result 19, and passes a result token to RegisterHelper for request
 * 20.
 */
package com.renvozo.library.account.activity.login;

import unnamed.AccountStatistics;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

import unnamed.AccountSdk;
import unnamed.AccountSdkLoginInfo;
import unnamed.AgreementHelper;
import unnamed.IconLoginHelper;
import unnamed.InputValidationHelper;
import unnamed.KeyboardUtils;
import unnamed.LengthInputFilter;
import unnamed.RegisterHelper;

/**
 * SDK 邮箱注册页面，包含邮箱注册、隐私协议、第三方登录等功能
 */
public class AccountSdkRegisterEmailActivity extends AccountSdkLoginBaseActivity implements View.OnClickListener {

    public AccountSdkClearEditText emailEditText;
    public AccountSdkClearEditText passwordEditText;
    public AccountCustomButton registerButton;

    /**
     * Static, so it belongs to the class, not the instance. saveInputs writes it, and the email
     * watcher, updateRegisterButton and onClick read it.
     */
    public static String password;

    /**
     * 启动此页面
     *
     * @param context     启动此页面的 Context
     * @param phoneExtra  参考 {@link AccountSdkPhoneExtra}
     */
    public static void start(Context context, @Nullable AccountSdkPhoneExtra phoneExtra) {
        Intent intent = new Intent(context, AccountSdkRegisterEmailActivity.class);
        if (phoneExtra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.putToBundle(bundle, phoneExtra);
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 初始化界面布局
     */
    public void initViews() {
        AccountSdkNewTopBar accountSdkNewTopBar = findViewById(R.id.accountsdk_login_top_bar);
        emailEditText = findViewById(R.id.et_register_email);
        passwordEditText = findViewById(R.id.et_register_email_password);
        CheckBox pwdVisibleCheckBox = findViewById(R.id.iv_register_email_password);
        TextView agreementView = findViewById(R.id.tv_register_email_agreement);
        TextView errorView = findViewById(R.id.tv_register_email_error);
        registerButton = findViewById(R.id.btn_register_email);
        GridView iconGridRegister = findViewById(R.id.gv_login_third);
        // Prefills from the shared email value and places the cursor after it; focus starts on the
        // email field.
        emailEditText.setText(AccountSdkLoginInfo.email);
        emailEditText.setSelection(emailEditText.getText().length());
        emailEditText.setFocusable(true);
        emailEditText.setFocusableInTouchMode(true);
        emailEditText.requestFocus();

        // The password always starts empty, even when an email is prefilled.
        passwordEditText.setText("");
        passwordEditText.setFilters(new InputFilter[]{new LengthInputFilter(this, 16, true)});
        // NEXT on the email field moves focus to the password field; DONE on the password field
        // only hides the keyboard.
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEditText.setTypeface(Typeface.DEFAULT);
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());

        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordEditText.requestFocus();
                    return true;
                }
                return false;
            }
        });

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideSoftInput(AccountSdkRegisterEmailActivity.this);
                    return true;
                }
                return false;
            }
        });

        // Posted to the view's message queue, so it runs after the current setup and overrides the
        // earlier requestFocus: with a prefilled email, the cursor lands in the password field.
        passwordEditText.post(new Runnable() {
            @Override
            public void run() {
                if(emailEditText.getText().length()>0) {
                    passwordEditText.requestFocus();
                }
            }
        });

        AgreementHelper.bindAgreement(this, agreementView, false);

        final AccountSdkPhoneExtra sdkPhoneExtra = AccountSdkPhoneExtra.fromIntent(AccountSdkRegisterEmailActivity.this.getIntent());
        AccountSdkClientConfigs clientConfigs = AccountSdk.getClientConfigs();
        // The grid is built with no platform provider.
        IconLoginHelper.showLoginIconGrid(this, iconGridRegister, 260,
                0, false, SceneType.FULL_SCREEN, sdkPhoneExtra, clientConfigs, null);

        if (iconGridRegister.getAdapter() == null || iconGridRegister.getAdapter().getCount() == 0) {
            findViewById(R.id.ll_all_third_platforms).setVisibility(View.GONE);
        }

        accountSdkNewTopBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatistics.onEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L1S3");
                onLoginClose();
                finish();
            }
        });
        // The right title opens the email login page with the same phone extra; this page stays
        // open.
        accountSdkNewTopBar.setOnRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatistics.onEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L1S4");
                AccountSdkLoginEmailActivity.start(AccountSdkRegisterEmailActivity.this, sdkPhoneExtra);
            }
        });

        pwdVisibleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change of the check box shows or hides the password through
                // InputValidationHelper.
                InputValidationHelper.setPasswordVisible(AccountSdkRegisterEmailActivity.this, isChecked, passwordEditText);
            }
        });

        registerButton.setOnClickListener(this);
        errorView.setOnClickListener(this);

        // Evaluated once before the watchers exist, because the prefilled email set earlier fired
        // no watcher.
        updateRegisterButton();
        addTextWatchers();

    }

    /**
     * 添加 EditText 输入监听
     */
    public void addTextWatchers() {
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
                if (TextUtils.isEmpty(AccountSdkLoginInfo.email) && !TextUtils.isEmpty(password)) {
                    passwordEditText.setText("");
                }
            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });
    }

    /**
     * 更新“注册”按钮可点击状态
     */
    public void updateRegisterButton() {
        saveInputs();
        // Enabled only when both trimmed values are non-empty, so a password of spaces alone keeps
        // the button disabled.
        InputValidationHelper.setButtonEnabled(!TextUtils.isEmpty(AccountSdkLoginInfo.email)
                && !TextUtils.isEmpty(password), registerButton);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 18 with result 19 wipes the email in both the shared field and the view.
        // Clearing the view also runs the email watcher, which clears any typed password.
        if (requestCode == 18
                && resultCode == 19) {
            AccountSdkLoginInfo.email = "";
            emailEditText.setText("");
        } else if (requestCode == 20) {
            // For request 20 only RESULT_OK is handled. The token from the "ResultToken" extra
            // goes to RegisterHelper together with this page.
            if (resultCode == Activity.RESULT_OK) {
                String token = data.getStringExtra("ResultToken");
                RegisterHelper.handleResultToken((Activity) AccountSdkRegisterEmailActivity.this, token);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the page before the back event is logged.
        super.onBackPressed();
        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L1S3");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_register_email) {
            hideKeyboard();
            AccountStatistics.onEvent(SceneType.FULL_SCREEN, "8", "2", "C8A2L1S1");

            // Re-reads the fields so the checks below use the exact current text.
            saveInputs();

            // Checks run in order: email, then password, then network. The first failure returns
            // before register is called.
            if (!InputValidationHelper.isEmailValid(AccountSdkRegisterEmailActivity.this, AccountSdkLoginInfo.email)) {
                return;
            }
            if (!InputValidationHelper.checkPassword(AccountSdkRegisterEmailActivity.this, password, false)) {
                return;
            }
            if (!AccountSdkLoginInfo.checkNetwork(AccountSdkRegisterEmailActivity.this, true)) {
                return;
            }
            RegisterHelper.register(AccountSdkRegisterEmailActivity.this, AccountSdkLoginInfo.email, password, null);

        } else if (id == R.id.tv_register_email_error) {
            AccountSdkLoginInfo.showHelp(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window. It is added only
        // when the log level is NONE, before the content view is set.
        if (AccountSdkLog.getLevel() == AccountSdkLog.DebugLevel.NONE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "8", "1", "C8A1L1");
        setContentView(R.layout.accountsdk_register_email_activity);
        initViews();
    }

    /**
     * 将输入框的邮箱和密码更新到全局变量
     */
    public void saveInputs() {
        // Both values are trimmed, so leading or trailing spaces never reach validation or
        // registration.
        AccountSdkLoginInfo.email = emailEditText.getText().toString().trim();
        password = passwordEditText.getText().toString().trim();
    }

}
