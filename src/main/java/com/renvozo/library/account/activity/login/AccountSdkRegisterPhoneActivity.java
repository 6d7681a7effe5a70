/*
 * Registration screen where the user enters an area code, a phone number and a password. Fields
 * are prefilled from the intent's AccountSdkPhoneExtra or, without one, from the static
 * AccountSdkLoginInfo values. On every edit, saveInputs copies the trimmed text back into
 * AccountSdkLoginInfo.areaCode, AccountSdkLoginInfo.phoneNumber and this class's static password.
 * The register button is enabled only while all three are non-empty. A register click checks the
 * phone, then the password, then the network, and calls RegisterHelper.register only if all three
 * pass. The area code picker returns through request code 17 and updates the same shared state
 * that onResume compares against lastPhone.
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
import unnamed.AgreementHelper;
import unnamed.IconLoginHelper;
import unnamed.InputValidationHelper;
import unnamed.KeyboardUtils;
import unnamed.LengthInputFilter;
import unnamed.RegisterHelper;

public class AccountSdkRegisterPhoneActivity extends AccountSdkLoginBaseActivity implements View.OnClickListener {

    //注册所需的视图
    public TextView areaCodeText;
    /**
     * Both are looked up from rootView in initViews and must be set before the text watchers or
     * refreshLoginButton run.
     */
    public AccountSdkClearEditText phoneEdit, passwordEdit;
    public AccountCustomButton registerButton;//注册
    /**
     * Holds the last area code passed to applyAreaCode in onResume, not a phone number; it is null
     * until the first resume, so the first resume always applies the code.
     */
    public String lastPhone;
    public View rootView;
    /**
     * Static, so it is shared by every instance of this screen; saveInputs writes it as the
     * trimmed password text.
     */
    public static String password;

    /**
     * The bundle is attached only for a non-null extra; FLAG_ACTIVITY_NEW_TASK is set for
     * non-Activity contexts because Android requires a task flag when starting an activity from
     * outside an Activity.
     */
    public static void start(Context context, @Nullable AccountSdkPhoneExtra accountSdkPhoneExtra) {
        Intent intent = new Intent(context, AccountSdkRegisterPhoneActivity.class);
        if (accountSdkPhoneExtra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.putToBundle(bundle, accountSdkPhoneExtra);
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and recording of the password screen, but only when
        // logging is at level NONE.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "1", "1", "C1A1L1");

        // Inflated into a kept reference because initViews looks most views up through rootView.
        rootView = View.inflate(this, R.layout.accountsdk_register_phone_activity, null);
        setContentView(rootView);

        initViews();
    }

    public void initViews() {
        final AccountSdkPhoneExtra sdkPhoneExtra = AccountSdkPhoneExtra.fromIntent(getIntent());
        AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);
        areaCodeText = rootView.findViewById(R.id.tv_register_phone_areacode);
        phoneEdit = rootView.findViewById(R.id.et_register_phone_num);
        passwordEdit = rootView.findViewById(R.id.et_register_password);
        CheckBox passwordShow = rootView.findViewById(R.id.iv_register_password);
        TextView registerAgreement = rootView.findViewById(R.id.tv_register_agreement);
        AccountHighLightTextView registerError = rootView.findViewById(R.id.tv_register_error);
        registerButton = rootView.findViewById(R.id.btn_register);

        GridView thirdGridView = findViewById(R.id.gv_login_third);

        // An extra takes priority over the shared static values. A country code "86" is shown as
        // "+86", and "+86" is shown unchanged; an empty code or phone leaves that field as laid
        // out.
        if (sdkPhoneExtra != null) {
            if (!TextUtils.isEmpty(sdkPhoneExtra.getCountryCode())) {

                if (sdkPhoneExtra.getCountryCode().startsWith("+")) {
                    areaCodeText.setText(sdkPhoneExtra.getCountryCode());
                } else {
                    areaCodeText.setText(String.format("+%s", sdkPhoneExtra.getCountryCode()));
                }

            }

            if (!TextUtils.isEmpty(sdkPhoneExtra.getPhone())) {
                phoneEdit.setText(sdkPhoneExtra.getPhone());
            }
        } else {
            // Without an extra, the field shows the static values last written by saveInputs or
            // onActivityResult.
            areaCodeText.setText(String.valueOf("+" + AccountSdkLoginInfo.areaCode));
            phoneEdit.setText(AccountSdkLoginInfo.phoneNumber);
        }

        // Puts the cursor after any prefilled number instead of at the start.
        phoneEdit.setSelection(phoneEdit.getText().length());

        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        // The password never survives into a fresh screen, and its filter is built with a limit of
        // 16.
        passwordEdit.setText("");
        passwordEdit.setFilters(new InputFilter[]{new LengthInputFilter(this, 16, true)});

        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setTypeface(Typeface.DEFAULT);
        // Masks the typed characters; the show-password checkbox toggles visibility later through
        // setPasswordVisible.
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());

        // The keyboard's Next action on the phone field moves focus to the password field and
        // consumes the event.
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordEdit.requestFocus();
                    return true;
                }
                return false;
            }
        });
        // Done on the password field only hides the keyboard; it does not submit the registration.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideSoftInput(AccountSdkRegisterPhoneActivity.this);
                    return true;
                }
                return false;
            }
        });
        // Posted so it runs after this setup finishes; when a number was prefilled, it overrides
        // the phone field's focus request above and sends the user straight to the password.
        passwordEdit.post(new Runnable() {
            @Override
            public void run() {
                if (phoneEdit.getText().length() > 0) {
                    passwordEdit.requestFocus();
                }
            }
        });

        AccountSdkClientConfigs configs = AccountSdk.getClientConfigs();
        // Both branches are identical except for the fourth argument to showRegisterIconGrid.
        if (AccountSdk.isOverseas()) {
            IconLoginHelper.showRegisterIconGrid(this, thirdGridView, 130, 0, false,
                    SceneType.FULL_SCREEN, sdkPhoneExtra, configs, null);
        } else {
            IconLoginHelper.showRegisterIconGrid(this, thirdGridView, 130, 1, false,
                    SceneType.FULL_SCREEN, sdkPhoneExtra, configs, null);
        }

        // Hides the whole third-party section when the helper left the grid with no adapter or an
        // empty one.
        if (thirdGridView.getAdapter() == null || thirdGridView.getAdapter().getCount() == 0) {
            findViewById(R.id.ll_all_third_platforms).setVisibility(View.GONE);
        }

        AgreementHelper.bindAgreement(this, registerAgreement, false);

        // Top-bar back logs its event, notifies onLoginClose and closes this screen.
        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatistics.onEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S3");
                onLoginClose();
                finish();
            }
        });

        // The right title opens the phone login screen with the same extra; this screen is not
        // finished.
        topBar.setOnRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatistics.onEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S4");
                AccountSdkLoginPhoneActivity.launch(AccountSdkRegisterPhoneActivity.this, sdkPhoneExtra);
            }
        });

        areaCodeText.setOnClickListener(this);//区号
        passwordShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                InputValidationHelper.setPasswordVisible(AccountSdkRegisterPhoneActivity.this, isChecked, passwordEdit);
            }
        });
        registerError.setOnClickListener(this);//手机已经注册
        registerButton.setOnClickListener(this);//注册

        // Runs before the watchers are attached, so the button state matches any prefilled values
        // straight away.
        refreshLoginButton();
        addTextWatchers();
    }

    public void addTextWatchers() {
        phoneEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        refreshLoginButton();
                        // refreshLoginButton has just refreshed the saved values, so this sees the
                        // current text. Emptying the phone clears a typed password, and that
                        // change fires the password watcher, which refreshes the button again.
                        if (TextUtils.isEmpty(AccountSdkLoginInfo.phoneNumber) && !TextUtils.isEmpty(password)) {
                            passwordEdit.setText("");
                        }
                    }
                });

        passwordEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        refreshLoginButton();
                    }
                });
    }

    /**
     * Saves the inputs first, then enables the button only if all three saved values are
     * non-empty. For example, area code "86", phone "" and password "abc" leave it disabled.
     */
    public void refreshLoginButton() {
        saveInputs();
        InputValidationHelper.setButtonEnabled((!TextUtils.isEmpty(AccountSdkLoginInfo.areaCode)
                        && !TextUtils.isEmpty(AccountSdkLoginInfo.phoneNumber)
                        && !TextUtils.isEmpty(password)
                ), registerButton);
    }

    public void saveInputs() {
        // Removes every '+' and trims, so "+86" becomes "86"; the password is trimmed too, so
        // spaces alone count as empty.
        AccountSdkLoginInfo.areaCode = areaCodeText.getText().toString().replace("+", "").trim();
        AccountSdkLoginInfo.phoneNumber = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
    }

    // 进入区号选择页面
    public void openCountryCodePicker() {
        Intent intent = new Intent(this, AccountSdkMobilePhoneCodeActivity.class);
        // Request code 17 must match the check in onActivityResult.
        startActivityForResult(intent, 17);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request, leaves the area code unchanged.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            if (data != null) {
                AccountSdkMobileCodeBean bean = (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
                if (bean != null) {
                    try {
                        String areaCode = bean.getCode();
                        areaCodeText.setText(String.valueOf("+" + areaCode));
                        // Stored without the '+'. Because it now differs from lastPhone, the
                        // following onResume reapplies the code to the phone field.
                        AccountSdkLoginInfo.areaCode = areaCode;
                    } catch (Exception e) {
                        // A failure here is only logged; the label may already show the new code
                        // while the static value does not.
                        AccountSdkLog.log(e.toString());
                    }
                }
            }
        }
    }

    // 返回键
    @Override
    public void onBackPressed() {
        // Logs the same event as the top-bar back but skips onLoginClose.
        super.onBackPressed();
        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S3");
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_register_phone_areacode) {//区号
            AccountStatistics.onEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S2");
            openCountryCodePicker();
        } else if (id == R.id.tv_register_error) {
            //已注册
            AccountSdkLoginInfo.showHelp(AccountSdkRegisterPhoneActivity.this);
        } else if (id == R.id.btn_register) {//注册
            // Inputs are saved again just before validation so the checks see the latest text. The
            // && chain stops at the first failed check, so the network is checked only for a valid
            // phone and password.
            hideKeyboard();
            AccountStatistics.onEvent(SceneType.FULL_SCREEN, "1", "2", "C1A2L1S1");
            saveInputs();
            if (InputValidationHelper.checkPhone(this, AccountSdkLoginInfo.areaCode, AccountSdkLoginInfo.phoneNumber)
                    && InputValidationHelper.checkPassword(this, password, false)
                    && AccountSdkLoginInfo.checkNetwork(this, true)) {
                RegisterHelper.register(this, AccountSdkLoginInfo.areaCode, AccountSdkLoginInfo.phoneNumber,
                        password, "", null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 首次进入或区号变化时重新应用区号
        if ((lastPhone == null) || ((AccountSdkLoginInfo.areaCode != null) && !AccountSdkLoginInfo.areaCode.equals(lastPhone))) {
            InputValidationHelper.applyAreaCode(this, lastPhone = AccountSdkLoginInfo.areaCode, phoneEdit);
        }
    }
}
