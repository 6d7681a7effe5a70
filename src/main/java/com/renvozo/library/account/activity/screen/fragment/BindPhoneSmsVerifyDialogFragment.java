/*
 * Runs the half-screen SMS step of binding a phone to the signed-in account. newInstance packs the
 * area code, phone and UI mode into the arguments, and onViewReady unpacks them. onViewCreated
 * then builds the VerifyCodePresenter over the inflated view and asks for the first code at once.
 * A successful send starts the presenter's countdown and a failed one stops it. An entered code
 * goes to AccountBindHelper with the same area code, phone and mode. Closing either asks for
 * confirmation through the presenter or leaves through the host's back handling, falling back to
 * finishing the activity.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;

import unnamed.AccountBindHelper;
import unnamed.AccountSdkBindUtil;
import unnamed.FragmentTransactionListener;
import unnamed.VerifyCodePresenter;

/**
 * The half-screen SMS code step of binding a phone: the code sent to the phone binds it to the
 * signed-in account (AccountBindHelper).
 */
public class BindPhoneSmsVerifyDialogFragment extends AccountSdkBaseFragment implements VerifyCodePresenter.VerifyCodeCallback {
    public String areaCode;
    public String phone;
    public BindUIMode uiMode;
    public VerifyCodePresenter presenter;
    /**
     * One helper per fragment, created with the fragment, so every submitted code goes through the
     * same instance.
     */
    public final AccountBindHelper bindHelper = new AccountBindHelper();

    /**
     * The keys "AreaCode", "Phone" and "UiMode" must match the ones onViewReady reads. The mode is
     * stored as a Serializable.
     */
    public static BindPhoneSmsVerifyDialogFragment newInstance(String areaCode, String phone, BindUIMode uiMode) {
        BindPhoneSmsVerifyDialogFragment fragment = new BindPhoneSmsVerifyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("AreaCode", areaCode);
        bundle.putString("Phone", phone);
        bundle.putSerializable("UiMode", uiMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * onSendCodeRequested and the two getters read these fields, so they must be filled before a
     * code is requested.
     */
    @Override
    public void onViewReady() {
        Bundle bundle = getArguments();
        areaCode = bundle.getString("AreaCode");
        phone = bundle.getString("Phone");
        uiMode = (BindUIMode) bundle.getSerializable("UiMode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accountsdk_sms_verify_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The casts here and below require the fragment to sit in a BaseAccountSdkActivity.
        presenter = new VerifyCodePresenter((BaseAccountSdkActivity) getActivity(), this, true);
        presenter.setRootView(view);
        // The first code is requested as soon as the view exists, with no tap needed.
        onSendCodeRequested();
    }

    @Override
    public void onVerifyCodeSubmit(String code) {
        bindHelper.checkPhoneRegistration((BaseAccountSdkActivity) getActivity(), areaCode, phone, code, uiMode, null);
    }

    @Override
    public void onSendCodeRequested() {
        AccountSdkBindUtil.requestBindPhone((BaseAccountSdkActivity) getActivity(), SceneType.HALF_SCREEN, areaCode, phone,
                new AccountSdkBindUtil.BindPhoneCallback() {
                    @Override
                    public void onSuccess() {
                        // The null checks keep a send answer from failing when no presenter has
                        // been built.
                        if (presenter != null) {
                            presenter.startCountDown();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (presenter != null) {
                            presenter.stopCountDown(true);
                        }
                    }
                });
    }

    @Override
    public void onResendClicked() {
    }

    @Override
    public void onCloseClicked() {
        // While the presenter reports it can resend, closing shows the exit dialog and stops
        // there. Otherwise the step exits at once.
        if (presenter != null && presenter.isCanResend()) {
            presenter.showExitDialog();
            return;
        }
        onExitConfirmed();
    }

    @Override
    public void onExitConfirmed() {
        // With a host callback, its handleBack leaves this step. Otherwise the activity is
        // finished, and nothing happens when the fragment has no activity.
        FragmentTransactionListener listener = getHostCallback();
        if (listener != null) {
            listener.handleBack();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public String getCountryCode() {
        return areaCode;
    }

    @Override
    public String getPhone() {
        return phone;
    }
}
