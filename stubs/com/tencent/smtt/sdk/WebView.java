// Stand-in for the X5 web view of com.tencent.tbs:tbssdk: the project's CommonWebView extends it but
// hands it android.webkit settings, clients and listeners, so here it is the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * X5's WebView extends FrameLayout, not android.webkit.WebView.
 */
public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
