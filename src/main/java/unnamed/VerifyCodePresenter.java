/*
 * Drives a verification-code screen: it binds the views, runs a 60-second resend countdown and
 * forwards user actions to a VerifyCodeCallback. The timer's ticks and finish are posted as
 * messages to a main-thread Handler, which updates the resend text. enableResend posts itself to
 * that handler when it is called from another thread. The view fields stay null until bindViews
 * runs, either through initView, which the constructor calls in full-screen mode, or through
 * setRootView in half-screen mode. Methods that touch views must wait until then.
 */
package unnamed;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountSdkVerifyCode;

public class VerifyCodePresenter {
    public final BaseAccountSdkActivity activity;
    public View rootView;
    public CommonDialog dialog;
    public AccountHighLightTextView resendText;
    // true while the countdown runs; clicks on the resend text are ignored then
    public volatile boolean canResend = true;
    public CountDownTimer countDownTimer;
    public String countDownText;
    public final VerifyCodeCallback callback;
    public AccountSdkVerifyCode verifyCodeView;
    public AccountHalfScreenTitleView titleBar;

    /**
     * Message 0 carries the remaining milliseconds as a Long and shows whole seconds followed by
     * countDownText, so 42,500 ms shows 42 and the suffix. Message 1 restores the request-again
     * label.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    long second = (long) msg.obj / 1000;
                    String timeSecond = second + countDownText;
                    resendText.setText(timeSecond);
                    resendText.setClickable(false);
                    canResend = true;
                    break;
                case 1:
                    enableResend();
                    break;
                default:
                    break;
            }
        }
    };

    public VerifyCodePresenter(BaseAccountSdkActivity activity, VerifyCodeCallback callback, boolean isHalfScreen) {
        this.activity = activity;
        this.callback = callback;
        // The callback is notified before initView, so in full-screen mode the views are still
        // unbound during this call.
        callback.onViewReady();
        if (!isHalfScreen) {
            initView();
        }
    }

    /**
     * On the main thread it shows the request-again label, makes it clickable and clears
     * canResend. From any other thread it posts message 1, and the handler then calls this method
     * on the main thread.
     */
    public final void enableResend() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            resendText.setText(activity.getResources().getString(R.string.accountsdk_login_request_again));
            resendText.setClickable(true);
            canResend = false;
        } else {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    public void initView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.accountsdk_login_verify_phone_half_activity, null);
        activity.setContentView(rootView);
        // Views are bound before the countdown starts because each tick writes to resendText;
        // countDownText is read before the first tick.
        bindViews();
        initCountDownText();
    }

    /**
     * Clears the input focus first. Confirm records a statistics event and exits through the
     * callback; cancel brings the keyboard back.
     */
    public void showExitDialog() {
        verifyCodeView.getEditText().clearFocus();
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title));
        builder.setContent(activity.getResources().getString(R.string.accountsdk_login_verify_dialog_content));
        builder.setPositiveText(activity.getResources().getString(R.string.accountsdk_back));
        builder.setCancelButtonText(activity.getResources().getString(R.string.accountsdk_login_verify_dialog_cancel));
        builder.setDialogListener(new CommonDialog.DialogListener() {
            @Override
            public void onConfirm() {
                AccountStatistics.onEvent(SceneType.HALF_SCREEN, "4", "2", "C4A2L2S4");
                callback.onExitConfirmed();
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onCancel() {
                KeyboardUtils.showSoftInput(activity, verifyCodeView.getEditText());
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cancels the timer without re-enabling resend, so no further ticks are scheduled after
        // the dialog closes.
        stopCountDown(false);
    }

    public void showKeyboard() {
        if (activity.isFinishing()) {
            return;
        }
        KeyboardUtils.showSoftInput(activity, verifyCodeView.getEditText());
    }

    public void focusInput() {
        if (verifyCodeView.getEditText() != null) {
            verifyCodeView.getEditText().setFocusable(true);
            verifyCodeView.getEditText().requestFocus();
            KeyboardUtils.showSoftInput(activity, verifyCodeView.getEditText());
        }
    }

    public void setRootView(View view) {
        rootView = view;
        bindViews();
        initCountDownText();
    }

    public EditText getInputEditText() {
        return verifyCodeView.getEditText();
    }

    public void setBackIcon(@DrawableRes int resId) {
        if (titleBar != null) {
            titleBar.setBackImageResource(resId);
        }
    }

    /**
     * Also makes the field unfocusable, so it stays that way until focusInput makes it focusable
     * again.
     */
    public void releaseFocus() {
        if (verifyCodeView.getEditText() != null) {
            verifyCodeView.getEditText().setFocusable(false);
            verifyCodeView.getEditText().clearFocus();
            KeyboardUtils.hideSoftInput(activity, verifyCodeView.getEditText());
        }
    }

    /**
     * With show true, resend is enabled at once; with false, the label keeps its last text.
     */
    public void stopCountDown(boolean show) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (show) {
            enableResend();
        }
    }

    public boolean isCanResend() {
        return canResend;
    }

    /**
     * May be called from any thread; the work runs on the UI thread, and isFinishing is checked
     * again there because the activity can start finishing in between. Error 20162 also ends the
     * countdown and enables resend; any other error only reopens the keyboard.
     */
    public void onVerifyError(final int error) {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        KeyboardUtils.showSoftInput(activity, verifyCodeView.getEditText());
                        if (error == 20162) {
                            stopCountDown(true);
                        }
                    }
                }
            });
        }
    }

    public final void initCountDownText() {
        countDownText = activity.getResources().getString(R.string.accountsdk_count_down_seconds);
        startCountDown();
    }

    /**
     * The 60-second timer with 1-second ticks is created once and reused. A later call cancels the
     * running countdown, and start begins it again from the full 60 seconds.
     */
    public void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Message message = handler.obtainMessage(0);
                    message.obj = millisUntilFinished;
                    message.sendToTarget();
                }

                @Override
                public void onFinish() {
                    handler.obtainMessage(1).sendToTarget();
                }
            };
        } else {
            stopCountDown(false);
        }
        countDownTimer.start();
    }

    /**
     * Only v_shadow is null-checked, so the other views must exist in the layout. The phone hint
     * is filled only when both the country code and the phone are non-empty, as "+code phone".
     */
    public final void bindViews() {
        titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCloseClicked();
            }
        });

        if (!TextUtils.isEmpty(callback.getPhone()) && !TextUtils.isEmpty(callback.getCountryCode())) {
            TextView phoneHint = rootView.findViewById(R.id.tv_login_sms_phone_msg);
            String phoneHintMsg = activity.getResources().getString(R.string.accountsdk_verify_msg, "+" + callback.getCountryCode() + " " + callback.getPhone());
            phoneHint.setText(phoneHintMsg);

        }

        resendText = rootView.findViewById(R.id.tv_remain_time);
        resendText.setClickable(false);
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is ignored while the countdown runs or when checkRapidClick(1000)
                // reports it. Otherwise the old code is cleared and onResendClicked fires before
                // validation. A new code is requested only when the phone check and the network
                // check both pass.
                if (canResend)
                    return;
                if (BaseAccountSdkActivity.checkRapidClick(1000))
                    return;
                verifyCodeView.clearCode();
                callback.onResendClicked();

                if (InputValidationHelper.checkPhone(activity, callback.getCountryCode(), callback.getPhone())) {
                    if (AccountSdkLoginInfo.checkNetwork(activity, true)) {
                        callback.onSendCodeRequested();
                    }
                }
            }
        });
        verifyCodeView = rootView.findViewById(R.id.pc_login_verify_code);
        verifyCodeView.setInputCompleteListener(new AccountSdkVerifyCode.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // A complete entry is submitted at once; incomplete input does nothing.
                callback.onVerifyCodeSubmit(verifyCodeView.getInputCode());
            }

            @Override
            public void onInputIncomplete() {
            }
        });
        View hideKeyBt = rootView.findViewById(R.id.v_shadow);
        if (hideKeyBt != null) {
            hideKeyBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.hideKeyboard();
                }
            });
        }
    }

    public void hideKeyboard() {
        if (verifyCodeView.getEditText() != null) {
            verifyCodeView.getEditText().clearFocus();
            KeyboardUtils.hideSoftInput(activity, verifyCodeView.getEditText());
        }
    }

    /**
     * getCountryCode and getPhone are read when the views are bound and again on each resend
     * click.
     */
    public interface VerifyCodeCallback {
        void onVerifyCodeSubmit(String code);

        void onResendClicked();

        void onCloseClicked();

        void onSendCodeRequested();

        void onExitConfirmed();

        void onViewReady();

        String getCountryCode();

        String getPhone();
    }

}
