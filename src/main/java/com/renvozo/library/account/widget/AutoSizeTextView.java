/*
 * Text view that checks after each layout pass whether its text has wrapped past one line. The
 * first time it has, it frees its bottom edge in a ConstraintLayout parent and drops its size to
 * 20dp. The autoSized flag makes this a one-shot change per instance.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public class AutoSizeTextView extends AppCompatTextView {

    public AutoSizeTextView(Context context) {
        super(context);
    }

    public AutoSizeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyAutoSize();
    }

    // Once the text wraps, drop the bottom constraint and shrink the text size (only once)
    public final void applyAutoSize() {
        if (getLineCount() > 1 && !autoSized) {
            // Set before the changes, since applyTo and setTextSize can request another layout
            // that calls back into this method.
            autoSized = true;
            ViewParent parent = getParent();
            // Parents of any other type get only the size change.
            if (parent instanceof ConstraintLayout) {
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone((ConstraintLayout) parent);
                constraintSet.clear(getId(), ConstraintSet.BOTTOM);
                constraintSet.applyTo((ConstraintLayout) parent);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
    }

    public boolean autoSized = false;
}
