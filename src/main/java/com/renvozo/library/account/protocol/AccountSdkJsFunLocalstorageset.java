/*
 * Receives a token from the web page and hands it back to the screen that opened the web view.
 * With a handler code, the page's JSON reply is parsed and the token is read from its value
 * object. forwardToken passes the token to finishWithToken, which returns it as the ResultToken
 * extra of an OK result when the activity is an AccountSdkWebViewActivity. The activity is then
 * finished. A request without a handler code is accepted and does nothing.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

import unnamed.JsRequest;
import unnamed.UrlHandler;

public class AccountSdkJsFunLocalstorageset extends UrlHandler {
    @Override
    public boolean handle(Uri uri, final Activity activity, final CommonWebView view) {
        if (activity == null) {
            return false;
        }
        JsRequest request = new JsRequest(activity, view, uri);
        boolean hasHandlerCode = request.hasHandlerCode();
        getParam(uri, "handler");
        if (hasHandlerCode) {
            request.execute(request.new JsCallback<AccountSdkJsFunLogin.Model>(AccountSdkJsFunLogin.Model.class) {
                @Override
                public void onReceiveValue(AccountSdkJsFunLogin.Model model) {
                }

                @Override
                public void onReceiveString(String retString) {
                    try {
                        // A reply that is not JSON, or that has no value object, throws inside
                        // this try and is only logged, so the activity stays open.
                        JSONObject json = new JSONObject(retString);
                        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                            // Only the keys are logged, the values carry the token
                            AccountSdkLog.debug("------" + json.names());
                        }
                        JSONObject dataJson = json.getJSONObject("value");
                        // optString gives an empty string when token is absent, so a reply without
                        // a token still finishes the activity.
                        String token = dataJson.optString("token");
                        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                            // Only the token's length is logged, never its value.
                            AccountSdkLog.warn("------" + token.length());
                        }
                        forwardToken(AccountSdkJsFunLocalstorageset.this, activity, view, token);
                    } catch (Exception e) {
                        AccountSdkLog.error(e.getMessage());
                    }
                }
            });
        }
        return true;
    }

    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public void release(Uri uri) {

    }

    public final void finishWithToken(Activity activity, CommonWebView view, final String token) {
        // Other activity types are finished without setting a result, so their caller gets the
        // default RESULT_CANCELED.
        if (activity instanceof AccountSdkWebViewActivity) {
            Intent data = new Intent();
            data.putExtra("ResultToken", token);
            activity.setResult(Activity.RESULT_OK, data);
        }

        activity.finish();
    }

    public static void forwardToken(AccountSdkJsFunLocalstorageset caller, Activity activity, CommonWebView view,
                             final String token) {
        caller.finishWithToken(activity, view, token);
    }

    public static class Model implements UnProguard {
    }
}
