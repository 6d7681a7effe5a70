/*
 * Answers a web page's bridge request by posting a script that calls WebviewJsBridge.postMessage
 * with the request's handler and the static responseData. handle stores the handler parameter in
 * shared static state, then either waits for the JsRequest string reply or posts at once; both
 * paths end in loadJsCallback, which queues the script through view.post.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.JsRequest;
import unnamed.UrlHandler;

public class AccountSdkJsFunGetRegisterResponse extends UrlHandler {

    /**
     * Shared by every instance and overwritten on each handle call, so a callback that arrives
     * later sends the handler of the most recent request.
     */
    public static String handlerCode;

    /**
     * Inserted raw as the data value of the posted message, so it must already be valid JavaScript
     * source.
     */
    public static String responseData = "";

    @Override
    public boolean handle(Uri uri, final Activity activity, final CommonWebView view) {
        // Returning false leaves the URL unhandled when no activity is present.
        if (activity == null) {
            return false;
        }
        JsRequest request = new JsRequest(activity, view, uri);
        boolean hasHandlerCode = request.hasHandlerCode();
        handlerCode = getParam(uri, "handler");
        if (hasHandlerCode) {
            request.execute(request.new JsCallback<AccountSdkJsFunLogin.Model>(AccountSdkJsFunLogin.Model.class) {
                @Override
                public void onReceiveValue(AccountSdkJsFunLogin.Model model) {

                }

                @Override
                public void onReceiveString(String retString) {
                    // The string reply itself is not used; its arrival only triggers the posted
                    // callback.
                    deliverRegisterResponse(AccountSdkJsFunGetRegisterResponse.this, activity, view);
                }
            });
        } else {
            loadJsCallback(activity, view);
        }
        return true;
    }

    public final void loadJsCallback(final Activity activity, final CommonWebView view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(buildJsCallback());
            }
        });
    }

    public static String buildJsCallback() {
        // A null handler becomes an empty string before it reaches handlerLiteral.
        if (TextUtils.isEmpty(handlerCode)) {
            handlerCode = "";
        }
        return "javascript:WebviewJsBridge.postMessage({handler: " + AccountSdkJsFunAccountNotice.handlerLiteral(handlerCode) + ",data: " + responseData + "});";
    }

    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public void release(Uri uri) {

    }

    public static void deliverRegisterResponse(AccountSdkJsFunGetRegisterResponse caller, Activity activity, CommonWebView view) {

        caller.loadJsCallback(activity, view);
    }

    public static class Model implements UnProguard {
    }
}
