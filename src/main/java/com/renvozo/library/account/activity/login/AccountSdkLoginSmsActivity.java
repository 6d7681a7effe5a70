/*
 * Runs the full-screen SMS login page: the user picks an area code and enters a phone number. A
 * tap on the get-code button validates the input, checks the network and asks LoginSmsHelper to
 * send a code, opening AccountSdkVerifyPhoneActivity on success. cacheInput copies the input into
 * static fields of AccountSdkLoginInfo, and every text change reaches it through addPhoneWatcher
 * and refreshButtonState, so the button state and the send request read the same trimmed values.
 * onCreate sets the layout before initViews, which looks up the views, prefills from the launch
 * intent and wires the listeners. The area code picker is started with request code 17 and its
 * result is handled in onActivityResult, while onResume reapplies the area code to the phone field
 * when it has changed.
 */
package com.renvozo.library.account.activity.login;

import unnamed.AccountStatistics;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountSdk;
import unnamed.AccountSdkLoginInfo;
import unnamed.AgreementHelper;
import unnamed.IconLoginHelper;
import unnamed.InputValidationHelper;
import unnamed.KeyboardUtils;
import unnamed.LoginSmsHelper;

/**
 * SDK 手机号短信登录页面，包含获取短信验证码、验证码登录、隐私协议、第三方登录等功能
 */
@SuppressWarnings("FieldCanBeLocal")
public class AccountSdkLoginSmsActivity extends AccountSdkLoginBaseActivity implements View.OnClickListener {

    public AccountSdkClearEditText phoneEditText;
    public TextView areaCodeView;
    public AccountCustomButton smsButton;
    /**
     * Area code that onResume last applied to the phone field. It is null until the first
     * onResume, which makes that call apply the code unconditionally.
     */
    public String lastPhoneCode;

    /**
     * Root of the layout inflated from the ViewStub in initViews; it holds the link that switches
     * to password login.
     */
    public View smsOrPasswordView;

    /**
     * 启动此页面
     *
     * @param context    启动此页面的 Context
     * @param phoneExtra 参考 {@link AccountSdkPhoneExtra}
     */
    public static void start(Context context, @Nullable AccountSdkPhoneExtra phoneExtra) {
        Intent intent = new Intent(context, AccountSdkLoginSmsActivity.class);
        // The intent carries the phone bundle only when an extra is given.
        if (phoneExtra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.putToBundle(bundle, phoneExtra);
            intent.putExtras(bundle);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 更新全局数据
     */
    public void cacheInput() {
        // Removes every plus sign and the surrounding spaces, so a view showing "+44" stores "44".
        // The results are written to shared static fields that refreshButtonState and onClick
        // read.
        AccountSdkLoginInfo.areaCode = areaCodeView.getText().toString().replace("+", "").trim();
        AccountSdkLoginInfo.phoneNumber = phoneEditText.getText().toString().trim();
    }

    /**
     * 弹出手机号区号选择页面
     */
    public void openAreaCodePicker() {
        Intent mobilePhoneCodePickerIntent = new Intent(this, AccountSdkMobilePhoneCodeActivity.class);
        // onActivityResult checks for request code 17 to read the chosen code.
        startActivityForResult(mobilePhoneCodePickerIntent, 17);
    }

    /**
     * 初始化界面布局
     */
    public void initViews() {
        AccountSdkNewTopBar accountSdkNewTopBar = findViewById(R.id.accountsdk_login_top_bar);
        areaCodeView = findViewById(R.id.tv_login_areacode);
        TextView agreementView = findViewById(R.id.tv_login_agreement_sms);
        TextView smsErrorView = findViewById(R.id.tv_login_sms_error);
        smsButton = findViewById(R.id.btn_login_get_sms);
        phoneEditText = findViewById(R.id.et_login_phone);
        GridView iconGridLogin = findViewById(R.id.gv_login_third);
        ViewStub withPassword = findViewById(R.id.login_with_sms_or_password);
        // A ViewStub can be inflated only once, since inflation replaces it in the hierarchy.
        // initViews is called once, from onCreate.
        smsOrPasswordView = withPassword.inflate();
        final AccountHighLightTextView tvWithPassword = smsOrPasswordView.findViewById(R.id.tv_with_password);
        tvWithPassword.setVisibility(View.VISIBLE);

        // Prefilling happens before addPhoneWatcher, so setText here fires no watcher. The
        // refreshButtonState call at the end of initViews covers the prefilled values.
        fillFromExtra();
        AgreementHelper.bindAgreement(this, agreementView, true);

        final AccountSdkClientConfigs clientConfigs = AccountSdk.getClientConfigs();
        final AccountSdkPhoneExtra sdkPhoneExtra = AccountSdkPhoneExtra.fromIntent(AccountSdkLoginSmsActivity.this.getIntent());
        // Fixed list of SMS and phone-password platforms, handed to the icon grid through the
        // provider below.
        final List<AccountSdkPlatform> platforms = new ArrayList<>();
        platforms.add(AccountSdkPlatform.SMS);
        platforms.add(AccountSdkPlatform.PHONE_PASSWORD);
        // callbackEnabled starts true and stays false once onPlatformsSelected has been called.
        // getPlatforms always returns the two-entry list built above.
        IconLoginHelper.PlatformProvider iconPlatformProvider = new IconLoginHelper.PlatformProvider() {
            public boolean callbackEnabled = true;

            @Override
            public void onPlatformsSelected(@Nullable List<AccountSdkPlatform> platforms) {
                callbackEnabled = false;
            }

            @Override
            public boolean isCallbackEnabled() {
                return callbackEnabled;
            }

            @Override
            public List<AccountSdkPlatform> getPlatforms() {
                return platforms;
            }
        };
        // The two calls differ only in the fourth argument: 0 when AccountSdk reports SMS enabled,
        // 1 otherwise.
        if (AccountSdk.isSmsEnabled()) {
            IconLoginHelper.showLoginIconGrid(this, iconGridLogin, 129,
                    0, false, SceneType.FULL_SCREEN, sdkPhoneExtra, clientConfigs, iconPlatformProvider);
        } else {
            IconLoginHelper.showLoginIconGrid(this, iconGridLogin, 129,
                    1, false, SceneType.FULL_SCREEN, sdkPhoneExtra, clientConfigs, iconPlatformProvider);
        }

        // Hides the whole third-party section when the helper left the grid with no adapter or an
        // empty one.
        if (iconGridLogin.getAdapter() == null || iconGridLogin.getAdapter().getCount() == 0) {
            findViewById(R.id.ll_all_third_platforms).setVisibility(View.GONE);
        }

        // Opens AccountSdkLoginPhoneActivity with the same phone extra this page was launched
        // with; this page is not finished.
        tvWithPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AccountStatistics.onEvent(SceneType.FULL_SCREEN, "2", "2", "C2A2L12", "page=login");
                AccountSdkLoginPhoneActivity.launch(AccountSdkLoginSmsActivity.this, sdkPhoneExtra);
            }
        });
        accountSdkNewTopBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatistics.onEvent(SceneType.FULL_SCREEN, "4", "2", "C4A2L1S5");
                // onLoginClose is called before finish so the base class can act while this page is
                // still alive.
                onLoginClose();
                finish();
            }
        });
        areaCodeView.setOnClickListener(this);
        smsErrorView.setOnClickListener(this);
        smsButton.setOnClickListener(this);

        phoneEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // DONE only hides the keyboard and consumes the action; it does not send a code.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideSoftInput(AccountSdkLoginSmsActivity.this);
                    return true;
                }
                return false;
            }
        });

        refreshButtonState();
        addPhoneWatcher();
    }

    /**
     * 更新"获取短信验证码"按钮可点击状态
     */
    public void refreshButtonState() {
        // Re-reads the inputs through cacheInput, so the shared fields are refreshed on every
        // keystroke. The button is enabled only when both the trimmed area code and the phone are
        // non-empty; for example, "+44" with a phone of "  " gives "44" and "" and stays disabled.
        cacheInput();
        String phone = AccountSdkLoginInfo.phoneNumber;
        boolean smsEnable = !(TextUtils.isEmpty(AccountSdkLoginInfo.areaCode) || TextUtils.isEmpty(phone));
        InputValidationHelper.setButtonEnabled(smsEnable, smsButton);
    }

    /**
     * 从 {@link AccountSdkPhoneExtra} 填充手机号、区号信息
     */
    public void fillFromExtra() {
        AccountSdkPhoneExtra extra = AccountSdkPhoneExtra.fromIntent(getIntent());
        if (extra != null) {
            if (!TextUtils.isEmpty(extra.getPhone())) {
                phoneEditText.setText(extra.getPhone());
            }
            if (!TextUtils.isEmpty(extra.getCountryCode())) {
                // A country code of "1" is shown as "+1", and one that already starts with "+" is
                // shown unchanged, so the view never shows a doubled plus.
                if (extra.getCountryCode().startsWith("+")) {
                    areaCodeView.setText(extra.getCountryCode());
                } else {
                    areaCodeView.setText(String.format("+%s", extra.getCountryCode()));
                }
            }
            // Puts the cursor after any prefilled number. This runs whenever an extra exists, even
            // if neither value was set.
            phoneEditText.setSelection(phoneEditText.getText().length());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountSdkLog.logDebug("onActivityResult : " + requestCode + " , " + resultCode);
        // Only request code 17 from openAreaCodePicker is handled; results for other codes reach
        // only super.
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                AccountSdkMobileCodeBean mobileCodeBean = (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
                AccountSdkLog.logDebug("onActivityResult -> mobileCodeBean is " + mobileCodeBean);
                if (null != mobileCodeBean) {
                    // An exception while reading or showing the code is only logged, and the
                    // earlier area code stays in place.
                    try {
                        String code = mobileCodeBean.getCode();
                        areaCodeView.setText(String.valueOf("+" + code));
                        // Both the view and the shared field are updated. onActivityResult runs
                        // before onResume, so onResume then sees the new code and reapplies it to
                        // the phone field.
                        AccountSdkLoginInfo.areaCode = code;
                    } catch (Exception e) {
                        AccountSdkLog.logError(e.toString());
                    }

                } else {
                    AccountSdkLog.logWarning("onActivityResult ->  mobileCodeBean is null !");
                }
            } else if (null == data) {
                AccountSdkLog.logWarning("onActivityResult -> data is null ");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the page before the back event is logged.
        super.onBackPressed();
        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "4", "2", "C4A2L1S3");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login_areacode) {
            AccountStatistics.onEvent(SceneType.FULL_SCREEN, "4", "2", "C4A2L1S4");
            openAreaCodePicker();
        } else if (id == R.id.tv_login_sms_error) {
            AccountSdkLoginInfo.showHelp(AccountSdkLoginSmsActivity.this);
        } else if (id == R.id.btn_login_get_sms) {
            // Hides the keyboard, logs the tap and refreshes the shared inputs. It then stops at
            // the first failed check, phone format first and network second, before any request is
            // made.
            hideKeyboard();
            AccountStatistics.onEvent(SceneType.FULL_SCREEN, "4", "2", "C4A2L1S1");
            cacheInput();
            if (!InputValidationHelper.checkPhone(this, AccountSdkLoginInfo.areaCode, AccountSdkLoginInfo.phoneNumber)) {
                return;
            }
            if (!AccountSdkLoginInfo.checkNetwork(this, true)) {
                return;
            }
            // On success it dismisses the waiting dialog and opens the verify page with the area
            // code, number and captcha the callback returns, and from set to 0. This page stays
            // open underneath.
            LoginSmsHelper.sendSmsCode(this, SceneType.FULL_SCREEN, AccountSdkLoginInfo.areaCode,
                    AccountSdkLoginInfo.phoneNumber, "", null, new LoginSmsHelper.SmsCallback() {
                        @Override
                        public void onSuccess(String phoneCC1, String phoneNum, String captcha) {
                            dismissWaitingDialog();
                            AccountSdkVerifyPhoneDataBean accountSdkVerifyPhoneDataBean = new AccountSdkVerifyPhoneDataBean();
                            accountSdkVerifyPhoneDataBean.setCaptcha(captcha);
                            accountSdkVerifyPhoneDataBean.setFrom(0);
                            accountSdkVerifyPhoneDataBean.setPhoneCC(phoneCC1);
                            accountSdkVerifyPhoneDataBean.setPhoneNum(phoneNum);
                            AccountSdkVerifyPhoneActivity.launch(AccountSdkLoginSmsActivity.this, accountSdkVerifyPhoneDataBean);
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "4", "1", "C4A1L1");
        // The layout must be set before initViews, which looks up each view by id.
        setContentView(R.layout.accountsdk_login_sms_activity);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the area code on the first resume, and afterwards only when the shared code
        // differs from the last one applied. For example, lastPhoneCode "44" and a new code "1"
        // apply "1". A null shared code after the first resume changes nothing.
        if (lastPhoneCode != null && AccountSdkLoginInfo.areaCode != null && !AccountSdkLoginInfo.areaCode.equals(lastPhoneCode)) {
            lastPhoneCode = AccountSdkLoginInfo.areaCode;
            InputValidationHelper.applyAreaCode(this, lastPhoneCode, phoneEditText);
        } else if (lastPhoneCode == null) {
            lastPhoneCode = AccountSdkLoginInfo.areaCode;
            InputValidationHelper.applyAreaCode(this, lastPhoneCode, phoneEditText);
        }
    }

    /**
     * 添加 EditText 输入监听
     */
    public void addPhoneWatcher() {
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-caches the inputs and re-evaluates the send button.
                refreshButtonState();
            }
        });
    }

}
