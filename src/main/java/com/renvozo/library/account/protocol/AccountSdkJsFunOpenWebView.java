/*
 * Opens a URL requested by the web page in a new web view screen. Parameters come either as a JSON
 * reply when there is a handler code, or as URI query parameters. Integer flags default to 0 in
 * both cases. Both paths reach openWebPage, which opens the local screen when local is 1 and the
 * platform page otherwise.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

import unnamed.AccountSdk;
import unnamed.JsRequest;
import unnamed.TopBarConfig;
import unnamed.UrlHandler;

public class AccountSdkJsFunOpenWebView extends UrlHandler {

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
                        JSONObject json = new JSONObject(retString);
                        // optString and optInt turn missing keys into an empty url and 0 flags.
                        // Only invalid JSON skips opening the page, and that error is logged.
                        String url = json.optString("url");
                        int islocal = json.optInt("local");
                        int isTitleBar = json.optInt("title_bar");
                        int backDispatch = json.optInt("backing_dispatch");
                        forwardOpenWebView(AccountSdkJsFunOpenWebView.this, activity, view, url, islocal, isTitleBar, backDispatch);
                    } catch (Exception e) {
                        AccountSdkLog.error(e.getMessage());
                    }
                }
            });
        } else {
            String url = getParam(uri, "url");
            // Each flag falls back to 0 when absent or non-numeric. For example, local=yes gives 0
            // and opens the platform page.
            int islocal = parseIntOrZero(getParam(uri, "local"));
            int isTitleBar = parseIntOrZero(getParam(uri, "title_bar"));
            int backToDispatcher = parseIntOrZero(getParam(uri, "backing_dispatch"));
            openWebPage(activity, view, url, islocal, isTitleBar, backToDispatcher);
        }
        return true;
    }

    public final void openWebPage(Activity activity, CommonWebView view, String url, int islocal, int isTitleBar, int backToDispatcher) {
        // Only exactly 1 selects the local screen, which is opened with the client app key.
        // local=2 takes the platform path.
        if (islocal == 1) {
            AccountSdkWebViewActivity.open(activity, AccountSdk.getClientAppKey(), url, null);
        } else {
            if (isTitleBar == 1) {
                // This code only sets the flag to true and never clears it, so title_bar=0 leaves
                // any earlier value in place.
                TopBarConfig.showTitleBar = true;
            }

            AccountSdkWebViewActivity.openPlatformPage(activity, url, null, -1);
        }
    }

    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public void release(Uri uri) {

    }

    public static void forwardOpenWebView(AccountSdkJsFunOpenWebView caller, Activity activity, CommonWebView view, String url, int islocal, int isTitleBar, int backToDispatcher) {
        caller.openWebPage(activity, view, url, islocal, isTitleBar, backToDispatcher);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
     * both map to 0.
     */
    private static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static class Model implements UnProguard {
    }
}
