/*
 * Builds a top bar from an inflated layout that holds a left button, a title, a right button and a
 * clickable right-hand text. The constructor applies the XML attributes first and then the static
 * TopBarConfig values, so a positive config left image replaces the XML one. Later calls only
 * change text, visibility, colour and click listeners on the views found there. setRightTitle also
 * records, in a static flag, whether the right text is shown as enabled.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkLog;

import unnamed.DisplayUtils;
import unnamed.ResourceUtils;
import unnamed.TopBarConfig;

/*
 * 自定义topbar，标题及左/右按钮
 */
public class AccountSdkMDTopBarView extends RelativeLayout {

    public TextView titleView;
    public TextView rightTitleView;
    public ImageButton rightButton;
    public ImageButton leftButton;

    public static final int leftButtonId = R.id.top_bar_left_v;
    public static final int titleId = R.id.top_bar_title;
    public static final int rightTitleId = R.id.top_bar_right_title;
    public static final int rightButtonId = R.id.top_bar_right_v;
    /**
     * Static, so it is shared by every instance and reflects the last setRightTitle call on any of
     * them.
     */
    public static boolean rightTitleActive = false;

    public AccountSdkMDTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this as parent, so the children found below live inside this bar; the
        // casts throw if those ids belong to other view types.
        View view = View.inflate(context, R.layout.accountsdk_mtrl_top_layout, this);
        leftButton = (ImageButton) view.findViewById(leftButtonId);
        rightButton = (ImageButton) view.findViewById(rightButtonId);
        titleView = (TextView) view.findViewById(titleId);
        rightTitleView = (TextView) view.findViewById(rightTitleId);
        View line = view.findViewById(R.id.top_bar_line);

        // The divider is forced visible only below API 21; on newer versions it keeps whatever
        // visibility the layout gives it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            line.setVisibility(View.VISIBLE);
        }

        // -1 marks an attribute as absent; these are also the defaults passed to the TypedArray
        // getters.
        int leftImage = -1;
        int rightImage = -1;
        String title = null;
        int labelTextSize = -1;

        if (attrs != null) {
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable.AccountSdkMDTopBarView);

            leftImage = typedArray
                    .getResourceId(R.styleable.AccountSdkMDTopBarView_account_md_left_image_src,
                                   -1);
            rightImage = typedArray
                    .getResourceId(R.styleable.AccountSdkMDTopBarView_account_md_right_image_src,
                                   -1);
            title = typedArray
                    .getString(R.styleable.AccountSdkMDTopBarView_account_md_title);
            // Read in pixels, then converted to dp and applied as dip, so the final size equals
            // this pixel value on the same display; it is used only when a non-empty title is also
            // given.
            labelTextSize = typedArray
                    .getDimensionPixelSize(R.styleable.AccountSdkMDTopBarView_account_md_label_text_size,
                                           -1);

            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);

                if (labelTextSize != -1) {
                    float titleSizeDp = DisplayUtils.pxToDp(context, labelTextSize);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSizeDp);
                }
            }

            if (leftImage > -1) {
                leftButton.setImageResource(leftImage);
            }

            if (rightImage > -1) {
                // In the code shown, the right button is made visible only here and in
                // showRightButton.
                rightButton.setVisibility(VISIBLE);
                rightButton.setImageResource(rightImage);
            }

            // Returns the TypedArray to the framework; it must not be read after this.
            typedArray.recycle();
        }


        // Config values count as set only when positive, and they are applied even when attrs is
        // null.
        if (TopBarConfig.leftImageRes() > 0) {
            leftButton.setImageResource(TopBarConfig.leftImageRes());
        }

        if (TopBarConfig.titleColorRes() > 0) {
            titleView.setTextColor(ResourceUtils.getColorById(TopBarConfig.titleColorRes()));
        }

        if (TopBarConfig.backgroundColorRes() > 0) {
            setBackgroundColor(ResourceUtils.getColorById(TopBarConfig.backgroundColorRes()));
        }
    }

    public final void hideRightButton(){
        // Checks first, so a call that changes nothing skips setVisibility.
        if(rightButton.getVisibility() != View.GONE){
            rightButton.setVisibility(View.GONE);
        }
    }

    public final void showRightButton(){
        if(rightButton.getVisibility() != View.VISIBLE){
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    public final void setOnLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public final void setOnRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public final void setOnRightTitleClickListener(View.OnClickListener listener){
        rightTitleView.setOnClickListener(listener);
    }

    public final void setOnTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    /**
     * null keeps the current title; an empty string clears it.
     */
    public final void setTitle(String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    /**
     * style and enable are numeric strings, where "1" means hidden and disabled respectively;
     * Integer.parseInt throws NumberFormatException on any non-empty, non-numeric value. Example:
     * ("0", "Save", "0") shows Save in the dark colour and sets the flag; (null, "Save", "1")
     * shows it grey and leaves the flag false.
     */
    public final void setRightTitle(String style, String title, String enable) {
        AccountSdkLog.logDebug("WebViewRightTitle：setRightTitle" + style + title + enable);
        // Cleared first, so every path except the enabled branch leaves the flag false, including
        // a hidden or null title.
        rightTitleActive = false;
        if (!TextUtils.isEmpty(style) && (Integer.parseInt(style) == 1)) { // style 为1不展示
            rightTitleView.setVisibility(View.GONE);
        } else {
            // A null title with a style other than 1 keeps the view's current visibility and text.
            if (title != null) {
                rightTitleView.setVisibility(View.VISIBLE);
                rightTitleView.setText(title);
                if (!TextUtils.isEmpty(enable) && (Integer.parseInt(enable) == 1)) {
                    rightTitleView.setTextColor(getResources().getColor(R.color.account_color_dddddd));//不可用
                } else {
                    rightTitleActive = true;
                    rightTitleView.setTextColor(getResources().getColor(R.color.color333333));//可用
                }
            }
        }
    }
}
