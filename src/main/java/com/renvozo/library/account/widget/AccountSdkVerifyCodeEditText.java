/*
 * Provides an EditText for code input that pins the caret to the end of the text and swallows
 * rapid taps. Each selection change is moved back to the end, so the caret cannot be placed inside
 * the text and a range cannot stay selected.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class AccountSdkVerifyCodeEditText extends EditText {

    public AccountSdkVerifyCodeEditText(Context context) {
        super(context);
    }

    public AccountSdkVerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSdkVerifyCodeEditText(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        setSelection(getText().length());
    }

    /**
     * Time of the last DOWN event in milliseconds; the starting value of 0 lets the first tap
     * through.
     */
    public long time = 0L;

    // 500 毫秒内的连续按下事件直接消费掉
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long curTime = System.currentTimeMillis();
            if(curTime - time < 500){
                // The time is updated even for a swallowed tap, so with taps every 300 ms every
                // tap after the first is swallowed.
                time = curTime;
                return true;
            }else{
                time = curTime;
            }
        }
        return super.onTouchEvent(event);
    }
}
