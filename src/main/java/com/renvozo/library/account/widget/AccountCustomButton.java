/*
 * A button that takes its background drawable and text color from AccountSdk's CustomConfig when
 * built from XML. setButtonEnabled() then shows the enabled state either by dimming that custom
 * background or by swapping in built-in drawables.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.renvozo.library.account.R;

import unnamed.AccountSdk;
import unnamed.CustomConfig;

public class AccountCustomButton extends AppCompatButton {

    public Drawable backgroundDrawable;

    public AccountCustomButton(Context context) {
        super(context);
    }

    /**
     * Only this XML constructor applies CustomConfig. The one-argument constructor leaves
     * backgroundDrawable null, so setButtonEnabled uses the built-in drawables.
     */
    public AccountCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
        CustomConfig customConfig = AccountSdk.getAccountInfo();

        if (customConfig != null) {
            backgroundDrawable = customConfig.getButtonBackground();
            if (backgroundDrawable != null) {
                // setBackground exists from API 16 (Jelly Bean) on; older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setBackground(backgroundDrawable);
                } else {
                    setBackgroundDrawable(backgroundDrawable);
                }
            }
            // The config supplies a color resource id, with 0 meaning unset; Resources.getColor
            // resolves it to the actual color.
            if (customConfig.getButtonTextColor() != 0) {
                setTextColor(context.getResources().getColor(customConfig.getButtonTextColor()));
            }
        }
    }

    /**
     * This only changes appearance and never calls setEnabled. With a custom background the view
     * is kept at full opacity or dimmed to 0.5; otherwise one of two built-in background resources
     * is set.
     */
    public void setButtonEnabled(boolean isEnabled) {
        if (backgroundDrawable != null) {
            if (isEnabled) {
                setAlpha(1.0f);
            } else {
                setAlpha(0.5f);
            }
        } else {
            if (isEnabled) {
                setBackgroundResource(R.drawable.accountsdk_common_button_enable_true);
            } else {
                setBackgroundResource(R.drawable.accountsdk_common_button_enable_false);
            }
        }
    }

}
