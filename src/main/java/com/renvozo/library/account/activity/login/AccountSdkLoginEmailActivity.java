/*
 * Signs a user in with email and password. onCreate wires the two fields, the show-password box
 * and three clickable views to onClick. onClick first saves the trimmed email into the static
 * AccountSdkLoginInfo.email, so the field is prefilled the next time this screen opens. The login
 * button runs three checks in order and only then hands off to LoginEmailUtil. The register and
 * forgot-password views pass the phone extra or the typed email on to their own screens.
 */
package com.renvozo.library.account.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

import unnamed.AccountSdk;
import unnamed.AccountSdkLoginInfo;
import unnamed.InputValidationHelper;
import unnamed.LoginEmailUtil;

/**
 * Email and password login, with the ways to register by email and to recover the password.
 */
public class AccountSdkLoginEmailActivity extends AccountSdkLoginBaseActivity implements View.OnClickListener {
    public AccountSdkClearEditText emailEdit;
    public AccountSdkClearEditText passwordEdit;
    @Nullable
    public AccountSdkPhoneExtra phoneExtra;

    /**
     * The phone extra is put into the intent's bundle only when one is given, and onCreate reads
     * it back through AccountSdkPhoneExtra.fromIntent.
     */
    public static void start(Context context, @Nullable AccountSdkPhoneExtra phoneExtra) {
        Intent intent = new Intent(context, AccountSdkLoginEmailActivity.class);
        if (phoneExtra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.putToBundle(bundle, phoneExtra);
            intent.putExtras(bundle);
        }
        // A context that is not an activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof android.app.Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_email_activity);
        phoneExtra = AccountSdkPhoneExtra.fromIntent(getIntent());
        AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);
        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emailEdit = findViewById(R.id.et_login_email);
        passwordEdit = findViewById(R.id.et_login_email_password);
        // Prefills the field with the email that onClick last stored in the shared static field.
        emailEdit.setText(AccountSdkLoginInfo.email);
        CheckBox showPassword = findViewById(R.id.iv_login_email_password);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                InputValidationHelper.setPasswordVisible(AccountSdkLoginEmailActivity.this, isChecked, passwordEdit);
            }
        });
        findViewById(R.id.btn_login_email).setOnClickListener(this);
        findViewById(R.id.tv_login_email_register).setOnClickListener(this);
        findViewById(R.id.tv_login_forget_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The email is trimmed and stored on every click, register and forgot password included,
        // so a later login screen shows what was typed.
        String email = emailEdit.getText().toString().trim();
        AccountSdkLoginInfo.email = email;
        if (id == R.id.btn_login_email) {
            hideKeyboard();
            String password = passwordEdit.getText().toString();
            // The && chain short-circuits. An invalid email stops before the password is checked,
            // and the network is checked only when both inputs pass.
            if (InputValidationHelper.isEmailValid(this, email)
                    && InputValidationHelper.checkPassword(this, password, true)
                    && AccountSdkLoginInfo.checkNetwork(this, true)) {
                LoginEmailUtil.loginByEmail(this, email, password, null, null, SceneType.FULL_SCREEN);
            }
        } else if (id == R.id.tv_login_email_register) {
            AccountSdkRegisterEmailActivity.start(this, phoneExtra);
        } else if (id == R.id.tv_login_forget_password) {
            AccountSdk.startForgetPassword(this, TextUtils.isEmpty(email) ? null : "&email=" + email);
        }
    }
}
