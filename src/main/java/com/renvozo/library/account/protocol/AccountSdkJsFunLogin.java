/*
 * Starts the SSO login and closes the current activity when the web page asks for a login. With a
 * handler code, the switch value is read from the JSON reply and passed through forwardSwitch.
 * Otherwise it comes from the URI's switch parameter. Both paths reach finishLogin.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

import unnamed.JsRequest;
import unnamed.SsoAuthHelper;
import unnamed.UrlHandler;

public class AccountSdkJsFunLogin extends UrlHandler {
    @Override
    public boolean handle(Uri uri, final Activity activity, final CommonWebView view) {
        if (activity == null) {
            return false;
        }
        JsRequest request = new JsRequest(activity, view, uri);
        boolean hasHandlerCode = request.hasHandlerCode();
        getParam(uri, "handler");
        if (hasHandlerCode) {
            request.execute(request.new JsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                }

                @Override
                public void onReceiveString(String retString) {
                    try {
                        // If the reply cannot be parsed, the error is logged and finishLogin is
                        // skipped, so the activity stays open. A missing switch key becomes 0
                        // through optInt.
                        JSONObject json = new JSONObject(retString);
                        int aSwitch = json.optInt("switch");
                        forwardSwitch(AccountSdkJsFunLogin.this, activity, view, aSwitch);
                    } catch (Exception e) {
                        AccountSdkLog.error(e.getMessage());
                    }
                }
            });
        } else {
            // A missing or non-numeric switch reads as 0, as in the JSON branch.
            int aSwitch = 0;
            try {
                aSwitch = Integer.parseInt(getParam(uri, "switch"));
            } catch (NumberFormatException e) {
                AccountSdkLog.error(e.getMessage());
            }
            // Unlike the JSON path, this path always finishes, even when the switch could not be
            // parsed.
            finishLogin(activity, view, aSwitch);
        }
        return true;
    }

    public final void finishLogin(final Activity activity, CommonWebView view, final int aSwitch) {
        // The login is launched from this activity first, and the activity is finished right after
        // that call returns.
        SsoAuthHelper.startLogin(activity, null);
        activity.finish();
    }

    /**
     * Static entry the anonymous callback uses to reach the instance method.
     */
    public static void forwardSwitch(AccountSdkJsFunLogin caller, final Activity activity, CommonWebView view, final int aSwitch) {
        caller.finishLogin(activity, view, aSwitch);
    }


    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public void release(Uri uri) {

    }

    public static class Model implements UnProguard {
    }
}
