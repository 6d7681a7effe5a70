/*
 * URL handler that ignores the URI and web view, posts an AccountSdkOpenZMCertEvent with the
 * calling activity to the default EventBus, and always returns true.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSdkOpenZMCertEvent;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

import unnamed.UrlHandler;

/**
 * accountOpenZmxy: the page asks the host to open the ZM identity certification.
 */
public class AccountSdkJsOpenZMCert extends UrlHandler {
    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        // With EventBus, subscribers that use the default posting thread mode run before post
        // returns.
        EventBus.getDefault().post(new AccountSdkOpenZMCertEvent(activity));
        return true;
    }
}
