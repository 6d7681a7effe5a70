/*
 * Runs the full-screen SMS step for the three flows named by its data bean's from value. onCreate
 * finishes at once without the bean. Otherwise it builds the VerifyCodePresenter and either
 * requests a code (from 1) or only starts the countdown. onVerifyCodeSubmit routes the entered
 * code by from. The VerifyPhoneListener answers from PhoneVerifyRequests either finish the screen
 * or clear the code for another try.
 */
package com.renvozo.library.account.activity.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.webview.core.CommonWebView;

import unnamed.LoginFlowHelper;
import unnamed.LoginSmsHelper;
import unnamed.PhoneVerifyRequests;
import unnamed.VerifyCodePresenter;

/**
 * The full-screen SMS code step of a phone login (from 0: the code was already sent), of a phone
 * registration (from 1: the code is requested here) or of a phone bind (from 2: sent by the bind
 * screen). From 0 the code signs the phone in; from 1 it goes with the password; from 2 it binds
 * the phone.
 */
public class AccountSdkVerifyPhoneActivity extends BaseAccountSdkActivity
        implements VerifyCodePresenter.VerifyCodeCallback, PhoneVerifyRequests.VerifyPhoneListener {
    /**
     * The intent key under which launch stores the bean and onCreate reads it back.
     */
    public static final String EXTRA_DATA = "verify_data";
    /**
     * The account page that asked to verify the phone, when the bind flow came from one.
     */
    public static CommonWebView webView;

    public AccountSdkVerifyPhoneDataBean data;
    public VerifyCodePresenter presenter;

    public static void launch(Activity activity, AccountSdkVerifyPhoneDataBean data) {
        Intent intent = new Intent(activity, AccountSdkVerifyPhoneActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the bean no flow can be chosen, so the screen closes before any presenter
        // exists. The methods below assume data and presenter are set.
        data = (AccountSdkVerifyPhoneDataBean) getIntent().getSerializableExtra(EXTRA_DATA);
        if (data == null) {
            finish();
            return;
        }
        presenter = new VerifyCodePresenter(this, this, false);
        // Only from 1 asks for a code here. For 0 and 2 the code was already sent, so only the
        // countdown starts.
        if (data.getFrom() == 1) {
            onSendCodeRequested();
        } else {
            startCountDown(60L);
        }
    }

    public void startCountDown(long seconds) {
        presenter.startCountDown();
    }

    public void cancelCountDown() {
        presenter.stopCountDown(true);
    }

    /**
     * Reaches into the presenter's code view, so it needs the presenter built in onCreate.
     */
    public void clearVerifyCode() {
        presenter.verifyCodeView.clearCode();
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public void onVerifyCodeSubmit(String code) {
        // From 0 logs in with the captcha and the code. From 2 binds through LoginFlowHelper. Any
        // other value, 1 included, logs in with the password and the code.
        if (data.getFrom() == 0) {
            LoginSmsHelper.loginByVerifyCode(this, data.getCaptcha(), data.getPhoneCC(), data.getPhoneNum(), code);
        } else if (data.getFrom() == 2) {
            LoginFlowHelper.checkPhoneRegistered(this, data.getPlatform(), data.getLoginData(), data.getPhoneCC(), data.getPhoneNum(), code,
                    new LoginFlowHelper.OnAccountErrorListener() {
                        @Override
                        public void onError() {
                            clearVerifyCode();
                        }
                    }, webView, SceneType.FULL_SCREEN, 2);
        } else {
            // This activity is the listener, so the answer arrives in onLoginSucceeded and the
            // three methods after it.
            PhoneVerifyRequests.startPhoneLogin(this, data.getPhoneCC(), data.getPhoneNum(), data.getPwd(), code, this);
        }
    }

    @Override
    public void onSendCodeRequested() {
        // The password and captcha from the bean go with the code request.
        PhoneVerifyRequests.requestSmsVerifyCode(this, data.getPhoneCC(), data.getPhoneNum(), data.getPwd(), data.getCaptcha(), null);
    }

    @Override
    public void onResendClicked() {
    }

    @Override
    public void onCloseClicked() {
        // While the presenter reports it can resend, closing asks through the exit dialog.
        // Otherwise the screen finishes.
        if (presenter.isCanResend()) {
            presenter.showExitDialog();
        } else {
            onExitConfirmed();
        }
    }

    @Override
    public void onExitConfirmed() {
        finish();
    }

    @Override
    public String getCountryCode() {
        return data.getPhoneCC();
    }

    @Override
    public String getPhone() {
        return data.getPhoneNum();
    }

    @Override
    public void onLoginSucceeded() {
        finish();
    }

    /**
     * A wrong password keeps the screen open with the code cleared. The other three answers close
     * it.
     */
    @Override
    public void onWrongPassword() {
        clearVerifyCode();
    }

    @Override
    public void onNeedsPasswordSetup() {
        finish();
    }

    @Override
    public void onRegisterBlocked() {
        finish();
    }
}
