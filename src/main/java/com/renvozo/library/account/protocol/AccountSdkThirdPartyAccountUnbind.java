/*
 * URL handler that only writes a debug log line naming the URI's platform parameter and returns
 * true. The line is written only when AccountSdkLog.level is DEBUG or VERBOSE.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;

import unnamed.UrlHandler;

/**
 * accountThirdPartyAccountUnbind: the page unbound a third-party account from the user; the
 * account server holds the binding, so nothing changes on this side but the log.
 */
public class AccountSdkThirdPartyAccountUnbind extends UrlHandler {
    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        AccountSdkLog.logDebug("unbind platform " + getParam(uri, "platform"));
        return true;
    }
}
