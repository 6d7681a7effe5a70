/*
 * Provides a web view built on CommonWebView that turns off zoom support from each of its
 * constructors.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.webview.core.CommonWebView;

public class AccountSdkWebView extends CommonWebView {

    public AccountSdkWebView(Context context) {
        // Delegates to the two-argument constructor, which already disables zoom, so this call
        // repeats the same setting.
        this(context, null);
        disableZoom();
    }

    public AccountSdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableZoom();
    }

    public AccountSdkWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableZoom();
    }

    /**
     * Only clears zoom support; no other settings are changed here.
     */
    public final void disableZoom() {
        getSettings().setSupportZoom(false);
    }
}
