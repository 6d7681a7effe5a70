/*
 * A text view that, on its first suitable layout, gives its parent a TouchDelegate so taps
 * slightly outside its bounds still reach it. The margin is a static 4dp value converted to pixels
 * once and shared by all instances.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import unnamed.DisplayUtils;

public class AccountSdkClickableTextView extends AppCompatTextView {

    public static int touchExtraPadding = 0;

    public final Rect hitRect = new Rect();

    public boolean touchDelegateSet;

    public AccountSdkClickableTextView(Context context) {
        super(context);
    }

    public AccountSdkClickableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getVisibility() == View.VISIBLE
                && getParent() != null && getWidth() > 0 && getHeight() > 0) {
            ViewGroup parent = (ViewGroup) getParent();
            // A ViewGroup holds only one TouchDelegate, so the first clickable child laid out in a
            // parent wins and its siblings keep their normal hit area. Like touchDelegateSet, this
            // makes the delegate a one-time setup that later moves or resizes do not update.
            if (!touchDelegateSet && parent.getTouchDelegate() == null
                    && parent.getWidth() > 0 && parent.getHeight() > 0) {
                touchDelegateSet = true;
                hitRect.setEmpty();
                getHitRect(hitRect);
                if (touchExtraPadding == 0) {
                    touchExtraPadding = DisplayUtils.dpToPxRound(4.0F);
                }
                // A negative inset grows the rect: with an 8px margin, a hit rect of
                // (10,10,110,50) becomes (2,2,118,58).
                hitRect.inset(-touchExtraPadding, -touchExtraPadding);
                parent.setTouchDelegate(new TouchDelegate(hitRect, this));
            }
        }
    }

}
