/*
 * URL handler that reads the msg query parameter and posts it as an AccountSdkLoginFailEvent on
 * the default EventBus, then returns true.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSdkLoginFailEvent;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

import unnamed.UrlHandler;

/**
 * accountThirdPartyAccountAuthFailed: a third-party sign-in failed in the page; the host hears a
 * failed login with the page's message.
 */
public class AccountSdkJsThirdAuthFaild extends UrlHandler {
    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        String message = getParam(uri, "msg");
        // When getParam yields null, an empty string is used instead, so subscribers never get a
        // null message from this handler.
        EventBus.getDefault().post(new AccountSdkLoginFailEvent(message == null ? "" : message));
        return true;
    }
}
