/*
 * Shows the operator quick-login screen. It detects the mobile operator and displays its
 * pre-fetched phone number and agreement texts, with a button for operator login and a link to SMS
 * login. onViewCreated reads phoneExtra from the arguments before initViews builds the views, and
 * both the SMS link and the quick-login call pass it on. operatorName, set in initViews, goes with
 * the statistics events. Closing either goes back through the host's fragment stack or finishes
 * the activity.
 */
package com.renvozo.library.account.activity.screen.fragment;

import unnamed.LoadingController;
import unnamed.AccountStatistics;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.widget.AccountHighLightTextView;

import unnamed.AgreementHelper;
import unnamed.AgreementText;
import unnamed.ActivityHelper;
import unnamed.FragmentTransactionListener;
import unnamed.LoginCloseListener;
import unnamed.LoginQuickUtil;
import unnamed.MobileOperatorProvider;
import unnamed.NetworkUtils;
import unnamed.PreGetPhoneManager;
import unnamed.SmsLoginChecker;

public class QuickLoginFragment extends AccountSdkBaseFragment implements View.OnClickListener {
    /**
     * Read from the arguments in onViewCreated; null when newInstance received none.
     */
    @Nullable
    public AccountSdkPhoneExtra phoneExtra;
    /**
     * Set only when an operator is detected; without one, events carry null.
     */
    @Nullable
    public String operatorName;

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        final int viewId = v.getId();
        // A LoginCloseListener host is told first, then closeQuickLogin chooses between going back
        // and finishing.
        if (viewId == R.id.iv_login_close) {
            if (activity instanceof LoginCloseListener) {
                ((LoginCloseListener) activity).onLoginClose();
            }
            closeQuickLogin();
        } else if (viewId == R.id.btn_login_quick) {
            AccountStatistics.onEvent(SceneType.HALF_SCREEN, "10", "2", "C10A2L1S1", operatorName);
            // With network, a loading indicator is shown if the host supports one. The login
            // starts only when an operator is detected and the host is a BaseAccountSdkActivity.
            // Without network only a toast appears.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                if (activity instanceof LoadingController.LoadingHost) {
                    ActivityHelper.showLoading(((LoadingController.LoadingHost) activity));
                }
                MobileOperator operator = MobileOperatorProvider.getOperator(activity);
                if (operator != null && activity instanceof BaseAccountSdkActivity) {
                    LoginQuickUtil.loginWithPreferredOperator(((BaseAccountSdkActivity) activity), operator.getOperatorName(), 1, phoneExtra);
                }
            } else {
                showToastRes(R.string.accountsdk_error_network);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_sdk_quick_login_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before initViews, whose SMS link callback passes phoneExtra on.
        phoneExtra = AccountSdkPhoneExtra.fromBundle(getArguments());
        initViews(view);
    }

    /**
     * The arguments bundle is always set, and is empty when phoneExtra is null.
     */
    public static QuickLoginFragment newInstance(AccountSdkPhoneExtra phoneExtra) {
        QuickLoginFragment fragment = new QuickLoginFragment();
        Bundle args = new Bundle();
        if (phoneExtra != null) {
            args.putParcelable("PhoneExtra", phoneExtra);
        }
        fragment.setArguments(args);

        return fragment;
    }

    public final void initViews(View view) {
        ImageView mImgClose = view.findViewById(R.id.iv_login_close);
        TextView mTvTitle = view.findViewById(R.id.tv_login_title);
        TextView tvQuickNumber = view.findViewById(R.id.tv_login_quick_number);
        Button btnQuickLogin = view.findViewById(R.id.btn_login_quick);
        TextView tvQuickAgreement = view.findViewById(R.id.tv_quick_login_agreement);
        TextView tvOperator = view.findViewById(R.id.tv_login_operator);

        mTvTitle.setText(getResources().getString(R.string.accountsdk_title_operator_login));

        ViewStub viewStub = view.findViewById(R.id.with_sms_or_password);
        // A ViewStub can be inflated only once, which holds because initViews runs once per
        // created view.
        View stubView = viewStub.inflate();
        AccountHighLightTextView tvWithSmsOrPassword = stubView.findViewById(R.id.tv_with_sms);

        tvWithSmsOrPassword.setText(R.string.accountsdk_login_quick_dialog_sure_zh);
        tvWithSmsOrPassword.setVisibility(View.VISIBLE);
        tvWithSmsOrPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final FragmentActivity activity = getActivity();
                // The click can come while the activity is closing, and then nothing is started.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                AccountStatistics.onEvent(SceneType.HALF_SCREEN, "10", "2", "C10A2L1S3", operatorName);
                // The SMS screen opens only when SmsLoginChecker calls start. It replaces this
                // fragment in the host when there is one and opens as an activity otherwise, with
                // mode 1 in both cases, where the platform chooser uses 0.
                SmsLoginChecker.check(activity, AccountSdkPlatform.SMS, new SmsLoginChecker.StartCallback() {
                    @Override
                    public void start() {
                        FragmentTransactionListener loginCallback = getHostCallback();
                        if (loginCallback != null) {
                            SmsLoginFragment fragment = SmsLoginFragment.newInstance(1, phoneExtra);
                            loginCallback.switchFragment(QuickLoginFragment.this, fragment);
                        } else {
                            AccountSdkLoginScreenSmsActivity.start(activity, 1, phoneExtra);
                        }
                    }
                });
            }
        });

        MobileOperator operator = MobileOperatorProvider.getOperator(getActivity());
        // Without an operator, the number, agreement and operator texts keep their layout
        // defaults, and the agreement is bound with an empty operator name.
        if (operator != null) {
            operatorName = operator.getOperatorName();
            String phone = PreGetPhoneManager.getOrCreate(operator).getPhoneNumber();
            tvQuickNumber.setText(phone);
            tvQuickAgreement.setText(AgreementText.getAgreementText(getActivity(), operator.getOperatorName()));
            tvOperator.setText(AgreementText.getOperatorText(getActivity(), operator.getOperatorName()));
        }
        AgreementHelper.bindAgreement(getActivity(), tvQuickAgreement, operator == null ? "" : operator.getOperatorName());

        // Resets the shared error counter in LoginQuickUtil each time this screen is built.
        LoginQuickUtil.errorCount = 0;

        FragmentTransactionListener loginCallback = getHostCallback();
        // When the host reports this fragment through isTopFragment, the close icon switches to
        // the back drawable, matching closeQuickLogin, which goes back in that same case.
        if (loginCallback != null && loginCallback.isTopFragment(QuickLoginFragment.this)) {
            mImgClose.setImageResource(R.drawable.accountsdk_mtrl_back_sel);
        }
        mImgClose.setOnClickListener(this);
        btnQuickLogin.setOnClickListener(this);

        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "10", "1", "C10A1L1", operatorName);
    }

    /**
     * Uses the same isTopFragment test as initViews: the host handles back when this fragment is
     * on top; otherwise the activity finishes.
     */
    public void closeQuickLogin() {
        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "10", "1", "C10A2L1S4", operatorName);
        FragmentTransactionListener loginCallback = getHostCallback();
        if (loginCallback != null && loginCallback.isTopFragment(this)) {
            loginCallback.handleBack();
        } else {
            getActivity().finish();
        }
    }
}
