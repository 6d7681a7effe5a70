/*
 * URL handler that ignores the URI and web view, posts an AccountSafetyVerifiedEvent with the
 * calling activity to the default EventBus, and always returns true.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSafetyVerifiedEvent;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

import unnamed.UrlHandler;

/**
 * accountSafetyVerified: the safety verification passed; the host hears it.
 */
public class AccountSdkJsSafetyVerified extends UrlHandler {
    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        EventBus.getDefault().post(new AccountSafetyVerifiedEvent(activity));
        return true;
    }
}
