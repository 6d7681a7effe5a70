package com.renvozo.library.account.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 重写EditText的dispatchKeyEventPreIme并拦截KEYCODE_BACK事件，
 * 通过BackListener回调。
 */
@SuppressLint("AppCompatCustomView")
public class AccountSdkLoginBackEditText extends EditText {

    public BackListener backListener;

    public AccountSdkLoginBackEditText(Context context) {
        super(context);
    }

    public AccountSdkLoginBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSdkLoginBackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs before the input method sees the key, so back reaches backListener instead of only
     * closing the keyboard. Press and release are both consumed, but onBack fires only on release.
     * backListener must be set first.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                backListener.onBack();
            }
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public interface BackListener {
        void onBack();
    }
}
