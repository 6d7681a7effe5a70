/*
 * Finishes an email registration with the code mailed to the user. onCreate reads the email, the
 * password and an optional register token from the intent, then shows the email in the message. It
 * submits as soon as the code view reports a complete code. submit posts the email, password and
 * code, with the email grant type and the register flag, to the OAuth access token path.
 * RegisterEmailUtil.RegisterCallback handles the answer with this activity. Resend clears the code
 * and asks for a new mail, and change email finishes with result 19 for the caller.
 */
package com.renvozo.library.account.activity.verify;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSdkVerifyCode;

import java.util.HashMap;

import unnamed.AccountSdk;
import unnamed.ActivityHelper;
import unnamed.ApiClient;
import unnamed.HttpRequest;
import unnamed.RegisterEmailUtil;

/**
 * The email code step of an email registration (RegisterEmailUtil.openVerifyEmail): the code sent
 * to the email completes the registration. "Change email" answers 19.
 */
public class AccountSdkVerifyEmailActivity extends BaseAccountSdkActivity {
    /**
     * The caller compares against this value. Back through the top bar finishes with the default
     * result instead.
     */
    public static final int RESULT_CHANGE_EMAIL = 19;
    public String email;
    public String password;
    public String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_verify_email_activity);
        // The extras are "email", "pwd" and "token". The token may be absent, and submit then
        // leaves it out.
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("pwd");
        token = getIntent().getStringExtra("token");
        AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);
        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView message = findViewById(R.id.tv_verify_email_msg);
        // The email fills the format argument of accountsdk_verify_msg.
        message.setText(getString(R.string.accountsdk_verify_msg, email));
        final AccountSdkVerifyCode codeView = findViewById(R.id.pc_verify_email_code);
        codeView.setInputCompleteListener(new AccountSdkVerifyCode.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // Submits whenever the view reports the code complete. An incomplete report does
                // nothing.
                submit(codeView.getInputCode());
            }

            @Override
            public void onInputIncomplete() {
            }
        });
        findViewById(R.id.tv_verify_email_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old digits are cleared first, so the next complete input is the new code.
                // The "register" scene matches the registration this step finishes.
                codeView.clearCode();
                RegisterEmailUtil.sendEmailVerifyCode(AccountSdkVerifyEmailActivity.this, email, password, "register", null, null);
            }
        });
        findViewById(R.id.tv_verify_email_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this result, with no data intent, tells the caller to go back and let the
                // email be edited.
                setResult(RESULT_CHANGE_EMAIL);
                finish();
            }
        });
    }

    public void submit(String code) {
        ActivityHelper.showLoading(this);
        HttpRequest request = new HttpRequest();
        // The URL is the SDK host followed by ApiClient's OAuth access token path.
        request.setUrl(AccountSdk.getHost() + ApiClient.oauthAccessTokenPath);
        HashMap<String, String> params = ApiClient.buildDefaultParams();
        params.put("client_secret", AccountSdk.getPlatformName());
        params.put("grant_type", "email");
        params.put("email", email);
        params.put("password", password);
        params.put("verify_code", code);
        // "1" marks this token request as a registration rather than a plain email login.
        params.put("is_register", "1");
        // The register token is sent only when the intent carried one.
        if (token != null) {
            params.put("register_token", token);
        }
        ApiClient.applyCommonHeaders(request, false, "", params, false);
        // The request runs asynchronously, and its answer goes to a RegisterCallback bound to this
        // activity.
        ApiClient.getHttpClient().enqueue(request, new RegisterEmailUtil.RegisterCallback(this));
    }
}
