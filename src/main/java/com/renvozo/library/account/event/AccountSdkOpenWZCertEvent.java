/*
 * Event type with no fields, so instances differ only by identity whatever arguments they were
 * built with.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;

/**
 * The constructor keeps none of its arguments.
 */
public class AccountSdkOpenWZCertEvent {
    public AccountSdkOpenWZCertEvent(Activity activity, CommonWebView webView, String url) {

    }
}
