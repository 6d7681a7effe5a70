/*
 * Takes login data posted by the web page and passes it to LoginSuccessUtil, but only while the
 * page's URL passes the whitelist check. The URL is read from the view when handle runs, before
 * any asynchronous reply arrives. With a handler code, the data comes from the JSON reply and goes
 * through forwardConnected. Otherwise the data URI parameter goes straight to
 * dispatchConnectedAction.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

import unnamed.JsRequest;
import unnamed.LoginSuccessUtil;
import unnamed.UrlHandler;
import unnamed.WebH5ModuleUtils;

public class AccountSdkJsFunLoginConnected extends UrlHandler {

    @Override
    public boolean handle(Uri uri, final Activity activity, final CommonWebView view) {
        if (activity == null) {
            return false;
        }

        // 获取当前web所在的url, 用于web post数据验证web是否正确
        final String url = view != null ? view.getUrl() : null;
        JsRequest request = new JsRequest(activity, view, uri);
        if (request.hasHandlerCode()) {
            request.execute(request.new JsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                }

                @Override
                public void onReceiveString(String retString) {
                    String data = null;
                    try {
                        JSONObject obj = new JSONObject(retString);
                        // A missing data key gives an empty string. A parse failure leaves data
                        // null. The empty check in dispatchConnectedAction drops both cases.
                        data = obj.optString("data");
                    } catch (Exception e) {
                        AccountSdkLog.error(e.getMessage());
                    }
                    forwardConnected(AccountSdkJsFunLoginConnected.this, activity, data, url);
                }
            });
        } else {
            String data = getParam(uri, "data");
            dispatchConnectedAction(activity, data, url);
        }
        return true;
    }

    public final void dispatchConnectedAction(final Activity activity, String data, @Nullable final String url) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.info(">>>> dealJsWithAction: url=" + url + " <<<<<");
        }
        // An empty URL skips the whitelist check, so a missing view or URL does not stop the
        // login. Only a non-empty URL that WebH5ModuleUtils rejects stops it.
        if (!TextUtils.isEmpty(url) && !WebH5ModuleUtils.isUrlAllowed(url)) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.warn(">>>> dealJsWithAction failed ! url is not in WhiteList <<<<");
            }
            return;
        }

        // The data string is passed unchanged, along with the fixed values 0, an empty string and
        // true.
        LoginSuccessUtil.handleLoginSuccess(
                activity,
                0, "", data, true);
    }

    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public void release(Uri uri) {

    }

    public static void forwardConnected(AccountSdkJsFunLoginConnected caller, Activity activity, String data, String url) {
        caller.dispatchConnectedAction(activity, data, url);
    }

    public static class Model implements UnProguard {
    }
}
