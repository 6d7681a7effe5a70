/*
 * A plain holder of styling values read through getters. The nested Builder creates one config and
 * hands back that same object from build. It sets only the two flags, so colours and drawables are
 * set on the fields directly.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Host customisation of the account screens (AccountSdk.setAccountInfo). A colour left 0 or a
 * drawable left null keeps the screen's own.
 */
public class CustomConfig {
    /**
     * enabled and visible are the only fields the Builder sets; like every field here they start
     * false or 0.
     */
    public boolean enabled;
    public boolean visible;
    public int titleTextColor;
    public int subTitleTextColor;
    public int noticeTitleTextColor;
    public int noticeContentTextColor;
    public int highlightTextColor;
    public int highlightColorRes;
    public int hintTextColor;
    public int cursorColor;
    public int dividerLineColor;
    public int buttonTextColor;
    public int cancelButtonTextColor;
    public Drawable buttonBackground;
    public Drawable cancelButtonBackground;

    /**
     * The getters only read fields; nothing here checks or converts values.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getSubTitleTextColor() {
        return subTitleTextColor;
    }

    public int getNoticeTitleTextColor() {
        return noticeTitleTextColor;
    }

    public int getNoticeContentTextColor() {
        return noticeContentTextColor;
    }

    public int getHighlightTextColor() {
        return highlightTextColor;
    }

    public int getHighlightColorRes() {
        return highlightColorRes;
    }

    public int getHintTextColor() {
        return hintTextColor;
    }

    public int getCursorColor() {
        return cursorColor;
    }

    public int getDividerLineColor() {
        return dividerLineColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public int getCancelButtonTextColor() {
        return cancelButtonTextColor;
    }

    public Drawable getButtonBackground() {
        return buttonBackground;
    }

    public Drawable getCancelButtonBackground() {
        return cancelButtonBackground;
    }

    public static class Builder {
        /**
         * The config exists as soon as the Builder does. build returns the same instance every
         * time, so setter calls made after build still change a config already handed out.
         */
        public final CustomConfig config = new CustomConfig();

        /**
         * Each setter returns the builder so that calls can be chained.
         */
        public Builder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public Builder setVisible(boolean visible) {
            config.visible = visible;
            return this;
        }

        public CustomConfig build() {
            return config;
        }
    }
}
