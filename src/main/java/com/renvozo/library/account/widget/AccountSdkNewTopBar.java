/*
 * Shows a fixed-height top bar with a back button and a title, inflated from a layout into this
 * ConstraintLayout. A title given through an XML attribute is set and also makes the title
 * visible. The first time a layout pass finds the bar and the title with nonzero sizes and the
 * title visible, the bar installs a TouchDelegate so taps slightly outside the title still reach
 * it. touchDelegateSet stops that from being repeated. Click handling for the back button and the
 * title is set through the two listener setters.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvozo.library.account.R;

import unnamed.DisplayUtils;

public class AccountSdkNewTopBar extends ConstraintLayout {

    public static final int BACK_BUTTON_ID = R.id.top_iv_back;
    public static final int TITLE_ID = R.id.top_tv_title;

    public ImageButton backButton;
    public TextView titleView;
    /**
     * Set to true once the delegate is installed and never cleared, so the enlarged touch area
     * keeps the bounds measured at that layout even if the title later moves or resizes.
     */
    public boolean touchDelegateSet;

    public AccountSdkNewTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        View contentView = View.inflate(context, R.layout.accountsdk_new_top_layout, this);
        backButton = contentView.findViewById(BACK_BUTTON_ID);
        titleView = contentView.findViewById(TITLE_ID);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkNewTopBar);
            String title = a.getString(R.styleable.AccountSdkNewTopBar_account_top_title);
            if (!TextUtils.isEmpty(title)) {
                if (titleView.getVisibility() != View.VISIBLE) {
                    titleView.setVisibility(View.VISIBLE);
                }
                titleView.setText(title);
            }
            a.recycle();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!touchDelegateSet) {
            final int topBarWidth = getWidth();
            final int topBarHeight = getHeight();
            final int viewWidth = titleView.getWidth();
            final int viewHeight = titleView.getHeight();

            // Sizes are zero before the first real measure, and the title may still be hidden; in
            // either case nothing is installed and the next layout pass tries again.
            if (topBarWidth > 0 && topBarHeight > 0 && viewWidth > 0 && viewHeight > 0) {
                if (titleView.getVisibility() == View.VISIBLE) {
                    final Rect bounds = new Rect();
                    titleView.getGlobalVisibleRect(bounds);

                    // 视图的触摸范围增加 4dp 可触摸间距
                    final int padding = -DisplayUtils.dpToPxRound(4f);
                    // A negative inset grows the rectangle outward on every side; if 4dp rounds to
                    // 8 px, a 100 by 40 rectangle becomes 116 by 56.
                    bounds.inset(padding, padding);

                    TouchDelegate delegate = new TouchDelegate(bounds, titleView);
                    this.setTouchDelegate(delegate);

                    touchDelegateSet = true;
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded and replaced by EXACTLY the dimension resource, so
        // a layout_height given in XML has no effect on the bar's height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.accountsdk_top_bar_height), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置点击返回时的回调
     */
    public final void setOnBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * 设置点击右标题时的回调
     */
    public final void setOnRightTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }
}
