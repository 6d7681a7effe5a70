/*
 * Handles six-character code entry: one EditText takes the input, and a TextWatcher copies its
 * characters one by one into six CursorTextView cells. The cell just after the last character
 * blinks as a cursor and the others do not. Each change tells the listener whether at least six
 * characters are present. getInputCode rebuilds the code from the cells, and clearCode empties the
 * input and every cell.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.renvozo.library.account.R;

/**
 * @description：输入验证码的布局
 */

public class AccountSdkVerifyCode extends RelativeLayout {
    public InputCompleteListener mListener;
    public CursorTextView[] codeViews;
    public EditText mEditText;

    public AccountSdkVerifyCode(Context context) {
        this(context, null);
    }

    public AccountSdkVerifyCode(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountSdkVerifyCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View contentView = View.inflate(context, R.layout.accountsdk_login_verify_code_layout, this);
        // The array order follows tv_code1 to tv_code6 and must match the indexes used in
        // afterTextChanged; at the start only the first cell blinks.
        codeViews = new CursorTextView[6];
        codeViews[0] = contentView.findViewById(R.id.tv_code1);
        codeViews[1] = contentView.findViewById(R.id.tv_code2);
        codeViews[2] = contentView.findViewById(R.id.tv_code3);
        codeViews[3] = contentView.findViewById(R.id.tv_code4);
        codeViews[4] = contentView.findViewById(R.id.tv_code5);
        codeViews[5] = contentView.findViewById(R.id.tv_code6);
        setCursorVisible(codeViews[0], true);
        mEditText = contentView.findViewById(R.id.et_input_code);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int length = text.length();
                // Every change redraws all six cells from the whole text, so pastes and deletions
                // need no special handling. For example, the text 12 fills cells 0 and 1, makes
                // cell 2 blink and reports incomplete; characters past the sixth are not shown.
                for (int i = 0; i < 6; i++) {
                    if (i < length) {
                        codeViews[i].setText(String.valueOf(text.charAt(i)));
                        setCursorVisible(codeViews[i], false);
                    } else {
                        codeViews[i].setText("");
                        setCursorVisible(codeViews[i], i == length);
                    }
                }
                // At six or more characters no cell blinks, because the cursor index would be 6.
                // The listener is called on every change, so it can receive the same state several
                // times.
                if (length >= 6) {
                    if (mListener != null) {
                        mListener.onInputComplete();
                    }
                } else {
                    if (mListener != null) {
                        mListener.onInputIncomplete();
                    }
                }
            }
        });

    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Reads the cells rather than the EditText, so at most six characters come back even when the
     * input holds more.
     */
    public String getInputCode() {
        StringBuilder builder = new StringBuilder();
        for (CursorTextView cursorTextView : codeViews) {

            String inputCode = cursorTextView.getText().toString();
            if (!TextUtils.isEmpty(inputCode)) {
                builder.append(inputCode);
            }
        }
        return builder.toString();
    }

    public static void setCursorVisible(CursorTextView cursorTextView, boolean visible) {
        cursorTextView.setCursorBlinking(visible);
    }

    public void clearCode() {
        // Clearing the input already runs the watcher, which empties the cells, moves the cursor
        // back to the first cell and reports incomplete; the loop then clears the cells again.
        mEditText.setText("");
        for (CursorTextView cursorTextView : codeViews) {
            cursorTextView.setText("");
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.mListener = inputCompleteListener;
    }

    public interface InputCompleteListener {
        void onInputComplete();

        void onInputIncomplete();
    }
}
