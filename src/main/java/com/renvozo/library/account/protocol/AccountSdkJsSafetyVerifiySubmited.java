/*
 * URL handler that ignores the URI and web view, posts an AccountSafetyVerifiySubmitedEvent with
 * the calling activity to the default EventBus, and always returns true.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSafetyVerifiySubmitedEvent;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

import unnamed.UrlHandler;

/**
 * accountSafetyVerifiySubmited: the safety verification was submitted; the host hears it.
 */
public class AccountSdkJsSafetyVerifiySubmited extends UrlHandler {
    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        EventBus.getDefault().post(new AccountSafetyVerifiySubmitedEvent(activity));
        return true;
    }
}
