/*
 * Builds a top bar with a left menu (text, icon and an optional sub menu), a title and an optional
 * right title, styled from TopBarConfig values while it is constructed. The title is centred by
 * setting its left margin. Title changes, right-title changes and width changes of the left menu
 * container each post message 1 to uiHandler. handleMessage then measures the texts in layoutTitle
 * and applies the margin. A pending message is replaced, so only the latest title pair is laid
 * out. release drops queued messages and callbacks and detaches the layout listener.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;

import unnamed.DisplayUtils;
import unnamed.ResourceUtils;
import unnamed.TopBarConfig;

public class AccountSdkTopBar extends RelativeLayout {

    public TextView titleView = null;
    public TextView rightTitleView = null;
    public TextView leftMenu = null;
    public RelativeLayout leftMenuLayout;
    public TextView leftSubMenu;
    public ViewGroup leftMenuContainer;
    /**
     * Gap in pixels kept after the left menu container when the title is too long to centre; 15dp,
     * set in the constructor.
     */
    public float minTitleMargin;
    public RelativeLayout topBarLayout;
    /**
     * Value from DisplayUtils.getScreenMinSize, used as the total width in layoutTitle instead of
     * the bar's own measured width.
     */
    public int screenWidth;
    /**
     * Last width of the left menu container reported to layoutChangeListener; stays 0 until a
     * layout pass reports a different width.
     */
    public int barWidth;
    public CharSequence title;
    public CharSequence rightTitle = "";  // 右标题
    /**
     * Static, so it is shared by every top bar. updateRightTitle resets it to false, and its
     * posted runnable sets it to true when the right title gets the dark colour.
     */
    public static boolean rightTitleDark = false; //右标题是否以可用的深色显示

    public static final int LEFT_MENU_RL_ID = R.id.tvw_leftmenu_rl;
    public static final int LEFT_MENU_SUB_ID = R.id.tvw_leftmenu_sub;
    public static final int RIGHT_TITLE_ID = R.id.tvw_right_title;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view. Message 1 carries title and rightTitle in its Bundle, and either key may be
     * absent.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                String title = bundle.getString("title");
                String rightTitle = bundle.getString("rightTitle");
                // An absent title key gives null here, and layoutTitle then does nothing.
                layoutTitle(title, rightTitle);
            }
        }
    };

    /**
     * Reacts only to a change in the container's width, not its position, and queues a delayed
     * relayout so the title is recentred for the new width.
     */
    public OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int width = right - left;
            if (barWidth != width) {
                barWidth = width;
                if (titleView != null) {
                    // Falls back to the shown text when no title was set through code, such as one
                    // taken from the XML attribute.
                    if (TextUtils.isEmpty(title)) {
                        title = titleView.getText();
                    }
                    postTitleMessage(title, rightTitle, true);
                }
            }
        }
    };

    public AccountSdkTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = DisplayUtils.getScreenMinSize(context);
        // 15dp converted with the current display metrics, for example 45 px at density 3.
        minTitleMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        initViews(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkTopBar);
        // Both texts are read as resource ids; a missing attribute sets an empty string instead of
        // keeping the layout's text.
        setTextFromArray(titleView, a, R.styleable.AccountSdkTopBar_account_barTitle);
        setTextFromArray(leftMenu, a, R.styleable.AccountSdkTopBar_account_leftMenu);
        a.recycle();
    }

    public TextView getLeftMenu() {
        return leftMenu;
    }

    /**
     * Only positive ids are applied, and the drawable is loaded once for each of the two views.
     */
    public void setBackground(int resid) {
        if (resid > 0) {
            setBackgroundDrawable(getResources().getDrawable(resid));
            if (topBarLayout != null) {
                topBarLayout.setBackgroundDrawable(getResources().getDrawable(resid));
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        setBackgroundDrawable(new ColorDrawable(color));
        if (topBarLayout != null) {
            topBarLayout.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public void setOnClickLeftSubListener(OnClickListener listener) {
        leftSubMenu.setOnClickListener(listener);
    }

    /**
     * Clicks are routed only to the left menu layout; the bar itself never gets this listener.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        leftMenuLayout.setOnClickListener(listener);
    }

    public void setOnClickRighTitleListener(OnClickListener listener) {
        rightTitleView.setOnClickListener(listener);
    }

    public void setTitle(final CharSequence text) {
        if (text == null) {
            //防空指针
            return;
        }
        // The message is sent before the runnable is posted, so on uiHandler the margin is
        // computed first and the text is shown right after.
        this.title = text;
        if (titleView != null) {
            postTitleMessage(text, rightTitle, false);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(text.toString());
                }
            });
        }
    }

    public void setTitleMaxEms(int emsCount) {
        if (titleView != null) {
            titleView.setMaxEms(emsCount);
        }
    }

    /**
     * Casts to this RelativeLayout's nested LayoutParams; setting them again requests a new layout
     * so the margin takes effect.
     */
    private void setTitleMarginLeftValue(int value) {
        LayoutParams relativeLayout = (LayoutParams) titleView.getLayoutParams();
        if (relativeLayout != null) {
            relativeLayout.leftMargin = value;
            titleView.setLayoutParams(relativeLayout);
        }
    }

    public void release() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (leftMenuContainer != null) {
            leftMenuContainer.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    public final void showLeftSubMenu() {
        if (leftSubMenu.getVisibility() != VISIBLE) {
            leftSubMenu.setVisibility(VISIBLE);
        }
    }

    public final void hideLeftSubMenu() {
        if (leftSubMenu.getVisibility() != GONE) {
            leftSubMenu.setVisibility(GONE);
        }
    }

    /**
     * A zero resource id, meaning the attribute is absent, clears the text; a null view or array
     * leaves everything unchanged.
     */
    public final void setTextFromArray(TextView TextView, TypedArray a, int index) {
        if (TextView != null && a != null) {
            int id = a.getResourceId(index, 0);
            if (id != 0) {
                TextView.setText(getResources().getString(id));
            } else {
                TextView.setText("");
            }
        }
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this bar lets every view below be found through the bar's own findViewById.
        inflater.inflate(R.layout.accountsdk_top_bar, AccountSdkTopBar.this, true);

        topBarLayout = findViewById(R.id.rlayout_topbar);
        leftMenu = findViewById(R.id.tvw_leftmenu);
        ImageView menuIcon = findViewById(R.id.tvw_leftmenu_iv);
        titleView = findViewById(R.id.tvw_title);
        rightTitleView = findViewById(R.id.tvw_right_title);
        leftMenuContainer = findViewById(R.id.layout_left_menu);
        // The listener added here is the one removed in release.
        leftMenuContainer.addOnLayoutChangeListener(layoutChangeListener);
        leftMenuLayout = findViewById(LEFT_MENU_RL_ID);
        leftSubMenu = findViewById(LEFT_MENU_SUB_ID);

        View view = findViewById(R.id.account_tvw_line_v);
        // The divider is shown or hidden by config; its colour, like every styling value below, is
        // applied only when the config value is positive, otherwise the layout's styling stays.
        if (TopBarConfig.isShowDividerLine()) {
            view.setVisibility(View.VISIBLE);
            if (TopBarConfig.getDividerLineColor() > 0) {
                view.setBackgroundColor(ResourceUtils.getColorById(TopBarConfig.getDividerLineColor()));
            }
        } else {
            view.setVisibility(View.GONE);
        }

        //设置TopBar背景
        if (TopBarConfig.getBackgroundColor() > 0) {
            topBarLayout.setBackgroundColor(ResourceUtils.getColorById(TopBarConfig.getBackgroundColor()));
        }
        //设置左侧按钮的背景
        if (TopBarConfig.getLeftMenuIcon() > 0) {
            menuIcon.setBackgroundResource(TopBarConfig.getLeftMenuIcon());
        }
        //设置leftSubMenu的左侧图标
        if (TopBarConfig.getLeftSubMenuIcon() > 0) {
            // A failing icon id only prints the stack trace and leaves the sub menu without a left
            // icon.
            try {
                Drawable drawable = getResources().getDrawable(TopBarConfig.getLeftSubMenuIcon());
                leftSubMenu.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //设置TopBar标题颜色
        if (TopBarConfig.getTitleColor() > 0) {
            titleView.setTextColor(ResourceUtils.getColorById(TopBarConfig.getTitleColor()));
        }
        //左侧菜单文字颜色
        if (TopBarConfig.getLeftMenuTextColor() > 0) {
            // The same colour resource is applied to both the menu text and the sub menu.
            setTextColorRes(leftMenu, TopBarConfig.getLeftMenuTextColor());
            setTextColorRes(leftSubMenu, TopBarConfig.getLeftMenuTextColor());
        }

        //是否隐藏TopBar左侧菜单的文字
        if (TopBarConfig.isHideLeftMenuText()) {
            // When the menu text is hidden, its left margin setting is skipped.
            leftMenu.setVisibility(View.GONE);
        } else {
            if (TopBarConfig.getLeftMenuMarginLeft() > 0) {
                LayoutParams leftMenuParams = (LayoutParams) leftMenu.getLayoutParams();
                leftMenuParams.leftMargin = TopBarConfig.getLeftMenuMarginLeft();
                leftMenu.setLayoutParams(leftMenuParams);
            }
        }

        if (TopBarConfig.getLeftMenuLayoutMarginLeft() > 0) {
            // The container sits in a LinearLayout. Existing params are changed in place, which
            // works because this runs before the first layout. Absent params are replaced by new
            // wrap-content, match-parent ones.
            LinearLayout.LayoutParams leftMenuParams = (LinearLayout.LayoutParams) leftMenuLayout.getLayoutParams();
            if (leftMenuParams != null) {
                leftMenuParams.leftMargin = TopBarConfig.getLeftMenuLayoutMarginLeft();
            } else {
                leftMenuParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                leftMenuParams.leftMargin = TopBarConfig.getLeftMenuLayoutMarginLeft();
                leftMenuLayout.setLayoutParams(leftMenuParams);
            }
        }
    }

    /**
     * Tries the id as a colour state list first, so selector resources keep their state colours;
     * if that yields nothing, a single colour from the same id is used.
     */
    public final void setTextColorRes(TextView textView, int resId) {
        ColorStateList colorStateList = null;
        try {
            colorStateList = ResourceUtils.getResources2().getColorStateList(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        } else {
            textView.setTextColor(ResourceUtils.getResources2().getColor(resId));
        }
    }

    /**
     * hide and dark are numeric strings. A hide of 1 hides the right title, clears rightTitle and
     * queues no relayout. Otherwise the text is stored and a relayout is queued. The posted
     * runnable then shows it: a dark of 1 gives the light colour, while an empty dark or any other
     * number gives the dark colour and sets rightTitleDark.
     */
    public void updateRightTitle(final String hide, final CharSequence rightTitle2, final String dark) {
        rightTitleDark = false;
        if (!TextUtils.isEmpty(hide)) {
            if (Integer.parseInt(hide) == 1) {
                rightTitleView.setVisibility(GONE);
                rightTitle = "";
                return;
            }
        }
        rightTitle = rightTitle2;
        if (rightTitleView != null) {
            // Uses the latest title set through code, or the shown text when none was set, so the
            // title is recentred against the new right title.
            postTitleMessage(TextUtils.isEmpty(title) ? titleView.getText() : title, rightTitle2, false);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    rightTitleView.setVisibility(VISIBLE);
                    rightTitleView.setText(rightTitle2);
                    if (TextUtils.isEmpty(dark)) {
                        rightTitleDark = true;
                        rightTitleView.setTextColor(getResources().getColor(R.color.color333333));
                    } else {
                        if (Integer.parseInt(dark) == 1) {
                            rightTitleView.setTextColor(getResources().getColor(R.color.account_color_dddddd));
                        } else {
                            rightTitleDark = true;
                            rightTitleView.setTextColor(getResources().getColor(R.color.color333333));
                        }
                    }
                }
            });
        }
    }

    /**
     * When message 1 is already pending, it is removed and a replacement is sent at once, even if
     * delay is true. Otherwise the new message goes at once, or after 400 ms when delay is true.
     * Empty texts are left out of the Bundle and arrive as null.
     */
    public final void postTitleMessage(CharSequence title, CharSequence rightTitle2, boolean delay) {
        if (uiHandler.hasMessages(1)) {
            uiHandler.removeMessages(1);
            Message msg = uiHandler.obtainMessage(1);
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", title.toString());
            }
            if (!TextUtils.isEmpty(rightTitle2)) {
                bundle.putString("rightTitle", rightTitle2.toString());
            }
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        } else {
            Message msg = uiHandler.obtainMessage(1);
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", title.toString());
            }
            if (!TextUtils.isEmpty(rightTitle2)) {
                bundle.putString("rightTitle", rightTitle2.toString());
            }
            msg.setData(bundle);
            if (delay) {
                uiHandler.sendMessageDelayed(msg, 400);
            } else {
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Derives the title's left margin. With a right title, the space is screenWidth minus barWidth
     * minus the right title's text width; without one, it is screenWidth minus twice barWidth. A
     * fitting title is centred in that space, and a longer one sits minTitleMargin past the
     * container. Example: 1080, 200, no right title, title 300 wide gives a space of 680 and a
     * margin of 200 + 190 = 390.
     */
    public final void layoutTitle(String titleStr, String rightTitle) {
        if (!TextUtils.isEmpty(titleStr)) {
            // Widths come from each view's current paint, so they follow any text size or typeface
            // set earlier.
            float titleLength = StaticLayout.getDesiredWidth(titleStr, titleView.getPaint());
            float rightTitleLength = 0;
            float avableWidth;
            if (!TextUtils.isEmpty(rightTitle)) {
                rightTitleLength = StaticLayout.getDesiredWidth(rightTitle, rightTitleView.getPaint());
            }
            if (rightTitleLength != 0) {
                avableWidth = screenWidth - barWidth - rightTitleLength;
            } else {
                avableWidth = screenWidth - 2 * barWidth;
            }
            if (avableWidth < titleLength) {
                setTitleMarginLeftValue((int) (barWidth + minTitleMargin));
            } else {
                setTitleMarginLeftValue((int) (barWidth + (avableWidth - titleLength) / 2));
            }

        }
    }

}
