/*
 * EditText base that keeps selection calls within the current text and stops exceptions thrown
 * during touch handling from escaping; both selection overloads clamp through getTextLength, which
 * treats a null Editable as empty.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BaseAccountSdkEditText extends AppCompatEditText {

    public BaseAccountSdkEditText(Context context) {
        super(context);
    }

    public BaseAccountSdkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAccountSdkEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getTextLength() {
        Editable text = getText();
        return text != null ? text.length() : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any Throwable from the framework's touch handling is swallowed, and the event is
        // reported as not consumed.
        try {
            return super.onTouchEvent(event);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void setSelection(int index) {
        // Clamps to the range 0 to length: with five characters, 8 becomes 5 and -2 becomes 0.
        int length = getTextLength();
        if (index > length) {
            index = length;
        } else if (index < 0) {
            index = 0;
        }
        super.setSelection(index);
    }

    @Override
    public void setSelection(int start, int stop) {
        int length = getTextLength();
        if (start > length) {
            start = length;
        } else if (start < 0) {
            start = 0;
        }

        // Each end is clamped on its own, so the order of start and stop is kept as given.
        if (stop > length) {
            stop = length;
        } else if (stop < 0) {
            stop = 0;
        }
        super.setSelection(start, stop);
    }
}
