/*
 * Phone number and password login form. Fields are prefilled from the launch extras or, when there
 * are none, from the global AccountSdkLoginInfo values. Each text change runs updateLoginButton,
 * which first calls saveInputs to copy the area code and phone into AccountSdkLoginInfo and the
 * password into a static field, and then enables or disables the login button. The area code
 * picker writes its result to the view and to the global, and onResume re-applies the area code to
 * the phone field. A login click checks the phone, the password and the network in turn before
 * sending the phone login request.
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
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

import unnamed.AccountSdk;
import unnamed.AccountSdkLoginInfo;
import unnamed.IconLoginHelper;
import unnamed.InputValidationHelper;
import unnamed.KeyboardUtils;
import unnamed.LengthInputFilter;
import unnamed.PhoneLoginRequest;

/**
 * 手机号登录页面。
 */
public class AccountSdkLoginPhoneActivity extends AccountSdkLoginBaseActivity implements View.OnClickListener {

    /**
     * Trimmed password text written by saveInputs. It is read by the enable check, the phone
     * watcher and the login request.
     */
    public static String password;
    public TextView areaCodeView;
    public AccountSdkClearEditText phoneEdit;
    public AccountSdkClearEditText passwordEdit;
    public AccountHighLightTextView forgetPasswordView;
    public AccountCustomButton loginButton;

    /**
     * Request code that marks the picker's result in onActivityResult.
     */
    private static final int CODE_AREACODE_PICKER = 0x11;
    /**
     * Area code last applied to the phone field in onResume. It is null until the first resume.
     */
    public String lastAreaCode;

    /**
     * 手机号登录页面入口函数。
     *
     * @param context     起始Activity
     * @param phoneExtras 额外参数
     */
    public static void launch(Context context, @Nullable AccountSdkPhoneExtra phoneExtras) {
        Intent intent = new Intent(context, AccountSdkLoginPhoneActivity.class);
        if (phoneExtras != null) {
            Bundle mBundle = new Bundle();
            AccountSdkPhoneExtra.putToBundle(mBundle, phoneExtras);
            intent.putExtras(mBundle);
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets FLAG_SECURE, which blocks screenshots, only when the log level is NONE. At other
        // debug levels screenshots are allowed.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            //屏蔽截屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "3", "1", "C3A1L1");
        setContentView(R.layout.accountsdk_login_phone_activity);
        initViews();
    }

    public void initViews() {
        final AccountSdkPhoneExtra phoneExtra = AccountSdkPhoneExtra.fromIntent(getIntent());
        AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);
        areaCodeView = findViewById(R.id.tv_login_phone_areacode);
        phoneEdit = findViewById(R.id.et_login_phone_num);
        passwordEdit = findViewById(R.id.et_login_phone_password);
        CheckBox v_password_visible = findViewById(R.id.iv_login_Phone_password);
        AccountHighLightTextView errorView = findViewById(R.id.tv_login_phone_error);
        forgetPasswordView = findViewById(R.id.tv_login_forget_password);
        loginButton = findViewById(R.id.btn_login);
        GridView gridView = findViewById(R.id.gv_login_third);

        // A country code "86" is shown as "+86", and "+86" is kept as is. An empty code or phone
        // in the extras leaves that view untouched.
        if (phoneExtra != null) {
            if (!TextUtils.isEmpty(phoneExtra.getCountryCode())) {
                if (phoneExtra.getCountryCode().startsWith("+")) {
                    areaCodeView.setText(phoneExtra.getCountryCode());
                } else {
                    areaCodeView.setText("+" + String.format("%s", phoneExtra.getCountryCode()));
                }
            }

            if (!TextUtils.isEmpty(phoneExtra.getPhone())) {
                phoneEdit.setText(phoneExtra.getPhone());
            }
        } else {
            areaCodeView.setText("+" + AccountSdkLoginInfo.areaCode);
            phoneEdit.setText(AccountSdkLoginInfo.phoneNumber);
        }
        // Puts the cursor at the end of any prefilled number.
        phoneEdit.setSelection(phoneEdit.getText().length());
        passwordEdit.setText("");
        // Password is cleared on every init and its input is limited through LengthInputFilter
        // with 16.
        passwordEdit.setFilters(new InputFilter[]{new LengthInputFilter(this, 16, true)});
        //手机号输入框点击键盘下一步时切换到密码输入框
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Next moves focus to the password field. Returning false for other actions leaves them to
        // default handling.
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordEdit.requestFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideSoftInput(AccountSdkLoginPhoneActivity.this);
                    return true;
                } else {
                    return false;
                }
            }
        });
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());

        // Posted so it runs after the current setup. If a phone number was prefilled, focus goes
        // straight to the password.
        passwordEdit.post(new Runnable() {
            @Override
            public void run() {
                if (phoneEdit.getText().length() > 0) {
                    passwordEdit.requestFocus();
                }
            }
        });

        AccountSdkClientConfigs configs = AccountSdk.getClientConfigs();
        // The two calls differ only in the fourth argument, which is 0 when SMS is enabled and 1
        // otherwise.
        if (AccountSdk.isSmsEnabled()) {
            IconLoginHelper.showLoginIconGrid(this, gridView, 130, 0, false, SceneType.FULL_SCREEN, phoneExtra, configs, null);
        } else {
            IconLoginHelper.showLoginIconGrid(this, gridView, 130, 1, false, SceneType.FULL_SCREEN, phoneExtra, configs, null);
        }
        // Hides the third-party section when the grid has no adapter or no items.
        if (gridView.getAdapter() == null || gridView.getAdapter().getCount() == 0) {
            findViewById(R.id.ll_all_third_platforms).setVisibility(View.GONE);
        }

        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatistics.onEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S4");
                onLoginClose();
                finish();
            }
        });
        // The right title opens phone registration with the same extras.
        topBar.setOnRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatistics.onEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S5");
                AccountSdkRegisterPhoneActivity.start(AccountSdkLoginPhoneActivity.this, phoneExtra);
            }
        });

        areaCodeView.setOnClickListener(this);
        // The checkbox state toggles whether the password is shown.
        v_password_visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                InputValidationHelper.setPasswordVisible(AccountSdkLoginPhoneActivity.this, isChecked, passwordEdit);
            }
        });

        errorView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Called before the watchers are attached, so the prefilled text sets the button's first
        // state and is saved to the globals.
        updateLoginButton();
        addTextWatchers();
    }

    public void openAreaCodePicker() {
        Intent areaCodePickerIntent = new Intent(this, AccountSdkMobilePhoneCodeActivity.class);
        startActivityForResult(areaCodePickerIntent, CODE_AREACODE_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK with data and a bean present. The code goes to the view and to
        // the global, so saveInputs and onResume both see it.
        if (requestCode == CODE_AREACODE_PICKER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                AccountSdkMobileCodeBean codeBean = (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
                if (codeBean != null) {
                    try {
                        String code = codeBean.getCode();
                        areaCodeView.setText("+" + code);
                        AccountSdkLoginInfo.areaCode = code;
                    } catch (Exception e) {
                        AccountSdkLog.log(e.toString());
                    }
                }
            }
        }
    }

    /**
     * 添加手机号和密码的输入框监听,用以决定登录按钮是否可点击，并在手机号删除时，密码一并被删除
     */
    public void addTextWatchers() {
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
                // updateLoginButton has already called saveInputs, so phoneNumber holds the new
                // text here. When the phone is emptied while a password exists, the password is
                // cleared too, which runs the password watcher and disables the button.
                if (TextUtils.isEmpty(AccountSdkLoginInfo.phoneNumber) && !TextUtils.isEmpty(password)) {
                    passwordEdit.setText("");
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
    }

    /**
     * 更新登录按钮可点击状态
     */
    public void updateLoginButton() {
        saveInputs();
        // All three values must be non-empty. For example, area "86" with a number but password ""
        // leaves the button disabled.
        final boolean enabled = !TextUtils.isEmpty(AccountSdkLoginInfo.areaCode)
                && !TextUtils.isEmpty(AccountSdkLoginInfo.phoneNumber)
                && !TextUtils.isEmpty(password);
        InputValidationHelper.setButtonEnabled(enabled, loginButton);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is recorded after super.onBackPressed, which by default finishes the activity.
        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S4");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume always applies the area code; later ones do so only when the global
        // code is non-null and differs. After the picker returns, onActivityResult runs before
        // onResume, so a newly picked code reaches the phone field here.
        if (lastAreaCode == null || (AccountSdkLoginInfo.areaCode != null && !AccountSdkLoginInfo.areaCode.equals(lastAreaCode))) {
            lastAreaCode = AccountSdkLoginInfo.areaCode;
            InputValidationHelper.applyAreaCode(this, AccountSdkLoginInfo.areaCode, phoneEdit);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 国家代码选择
        if (id == R.id.tv_login_phone_areacode) {
            AccountStatistics.onEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S2");
            openAreaCodePicker();

            // 错误提示
        } else if (id == R.id.tv_login_phone_error) {
            AccountSdkLoginInfo.showHelp(this);

            // 忘记密码
        } else if (id == R.id.tv_login_forget_password) {
            AccountStatistics.onEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S3");
            // Saves inputs first so the globals carry the current text when the forgot password
            // flow opens.
            saveInputs();
            AccountSdkLoginInfo.openForgetPassword(this, forgetPasswordView, 0);

            // 登录
        } else if (id == R.id.btn_login) {
            hideKeyboard();

            AccountStatistics.onEvent(SceneType.FULL_SCREEN, "3", "2", "C3A2L1S1");
            saveInputs();
            // Checks are short-circuited in order: phone, then password, then network. Any failure
            // stops before the request is sent with an empty string and null as its last two
            // arguments.
            if (InputValidationHelper.checkPhone(this, AccountSdkLoginInfo.areaCode, AccountSdkLoginInfo.phoneNumber)
                    && InputValidationHelper.checkPassword(this, password, true)) {
                if (AccountSdkLoginInfo.checkNetwork(this, true)) {
                    PhoneLoginRequest.requestLogin(this, AccountSdkLoginInfo.areaCode, AccountSdkLoginInfo.phoneNumber, password, "", null);
                }
            }
        }
    }

    /**
     * 保存手机号、区号、密码到全局变量
     */
    public void saveInputs() {
        // Removes every "+" and trims, so "+86 " becomes "86". Phone and password are trimmed as
        // well, so a value of only spaces counts as empty.
        AccountSdkLoginInfo.areaCode = areaCodeView.getText().toString().replace("+", "").trim();
        AccountSdkLoginInfo.phoneNumber = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
    }

}
