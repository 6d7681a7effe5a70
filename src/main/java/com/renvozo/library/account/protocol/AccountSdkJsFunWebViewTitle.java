/*
 * Sets the page title shown by the host from text sent by the web page. The text comes from the
 * parsed Model when the request has a handler code, or from the text URI parameter otherwise. Both
 * paths reach setTitle, which ignores empty text and passes the rest to the listener's
 * setPageTitle.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.JsRequest;
import unnamed.UrlHandler;

public class AccountSdkJsFunWebViewTitle extends UrlHandler {
    @Override
    public boolean handle(Uri uri, final Activity activity, final CommonWebView view) {
        JsRequest request = new JsRequest(activity, view, uri);
        if (request.hasHandlerCode()) {
            request.execute(request.new JsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                    if (model == null) {
                        return;
                    }
                    forwardTitle(AccountSdkJsFunWebViewTitle.this, model.text);
                }
            });
        } else {
            String text = getParam(uri, "text");
            setTitle(text);
        }
        return true;
    }

    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public void release(Uri uri) {

    }

    public final void setTitle(String text) {
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            // Logged before the empty check, so empty and null titles also appear in the log.
            AccountSdkLog.debug("AccountSdkJsFunWebViewTitle " + text);
        }
        // An empty or missing title leaves the listener untouched instead of clearing the title.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        UrlHandler.Callback listener = getListener();
        if (listener != null) {
            listener.setPageTitle(text);
        }
    }

    public static void forwardTitle(AccountSdkJsFunWebViewTitle caller, String text) {
        caller.setTitle(text);
    }

    public static class Model implements UnProguard {
        public String text;
    }
}
