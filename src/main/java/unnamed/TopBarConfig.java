/*
 * Process-wide static settings read by the account screens. Nothing here checks values or wraps
 * them, so a change is seen by every later read.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Look of the top bars and lists of the account screens. Colours, icons and sizes are resource
 * ids; 0 keeps the layout's own. linkPage is set while an account web page shows a link page.
 */
public class TopBarConfig {
    /**
     * Volatile, unlike the other fields, so a write from one thread is seen by readers on other
     * threads.
     */
    public static volatile boolean linkPage;
    /**
     * These two flags start true; every other field starts at its default of false, null or 0.
     */
    public static boolean topBarEnabled = true;
    public static boolean showTitleBar = true;
    public static Drawable searchBarBackground;
    public static int titleColor;
    public static int backgroundColor;
    public static int leftMenuIcon;
    public static int leftSubMenuIcon;
    public static int leftMenuTextColor;
    public static int leftMenuMarginLeft;
    public static int dividerLineColor;
    public static int searchHintColor;
    public static int rootBackgroundColor;
    public static int nameTextColor;
    public static int codeTextColor;
    public static int itemBackground;
    public static int groupTextColor;
    public static int groupBackgroundColor;
    public static boolean mdTopBar;
    public static boolean arrowShown;
    public static boolean leftSubMenuEnabled;
    public static boolean dividerLineShown;
    public static boolean leftMenuTextHidden;
    public static boolean hardwareAccelerated;

    /**
     * Returns the shared Drawable itself, so a change to it reaches every user.
     */
    public static Drawable getSearchBarBackground() {
        return searchBarBackground;
    }

    /**
     * titleColorRes and getTitleColor are two names for the same field.
     */
    public static int titleColorRes() {
        return titleColor;
    }

    public static int getTitleColor() {
        return titleColor;
    }

    /**
     * Three names, one field: backgroundColorRes, getBackgroundColorRes and getBackgroundColor all
     * return backgroundColor.
     */
    public static int backgroundColorRes() {
        return backgroundColor;
    }

    public static int getBackgroundColorRes() {
        return backgroundColor;
    }

    public static int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Same value as getLeftMenuIcon.
     */
    public static int leftImageRes() {
        return leftMenuIcon;
    }

    public static int getLeftMenuIcon() {
        return leftMenuIcon;
    }

    public static int getLeftSubMenuIcon() {
        return leftSubMenuIcon;
    }

    public static int getLeftMenuTextColor() {
        return leftMenuTextColor;
    }

    public static int getLeftMenuMarginLeft() {
        return leftMenuMarginLeft;
    }

    /**
     * Same value as getLeftMenuMarginLeft.
     */
    public static int getLeftMenuLayoutMarginLeft() {
        return leftMenuMarginLeft;
    }

    public static int getDividerLineColor() {
        return dividerLineColor;
    }

    /**
     * Same value as getDividerLineColor.
     */
    public static int getDividerColor() {
        return dividerLineColor;
    }

    public static int getSearchHintColor() {
        return searchHintColor;
    }

    public static int getRootBackgroundColor() {
        return rootBackgroundColor;
    }

    public static int getNameTextColor() {
        return nameTextColor;
    }

    public static int getCodeTextColor() {
        return codeTextColor;
    }

    public static int getItemBackground() {
        return itemBackground;
    }

    public static int getGroupTextColor() {
        return groupTextColor;
    }

    public static int getGroupBackgroundColor() {
        return groupBackgroundColor;
    }

    /**
     * This and the next three methods are aliases for mdTopBar, so they always agree.
     */
    public static boolean useMdTopBar() {
        return mdTopBar;
    }

    public static boolean isMdTopBarEnabled() {
        return mdTopBar;
    }

    public static boolean isMdTopBar() {
        return mdTopBar;
    }

    public static boolean isMaterialDesignEnabled() {
        return mdTopBar;
    }

    public static boolean showArrow() {
        return arrowShown;
    }

    public static boolean isLeftSubMenuEnabled() {
        return leftSubMenuEnabled;
    }

    /**
     * These getter names differ from their fields: isShowDividerLine reads dividerLineShown and
     * isHideLeftMenuText reads leftMenuTextHidden.
     */
    public static boolean isShowDividerLine() {
        return dividerLineShown;
    }

    public static boolean isHideLeftMenuText() {
        return leftMenuTextHidden;
    }

    public static boolean isHardwareAccelerated() {
        return hardwareAccelerated;
    }
}
