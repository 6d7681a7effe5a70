/*
 * Routes a third-party login request from the web page to the host's UrlHandler.Callback. The
 * provider type and the action come from the parsed Model when there is a handler code, or from
 * the type and action URI parameters otherwise. Both paths end in dispatchLoginAuth, which turns
 * the action into an int and calls the listener method for that provider. Unlike most handlers
 * here, it does not check the activity for null.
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

public class AccountSdkJsFunLoginAuth extends UrlHandler {

    @Override
    public boolean handle(Uri uri, final Activity activity, final CommonWebView view) {
        JsRequest request = new JsRequest(activity, view, uri);
        boolean hasHandlerCode = request.hasHandlerCode();
        getParam(uri, "handler");
        if (hasHandlerCode) {
            request.execute(request.new JsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                    // A null model ends the request with no listener call.
                    if (model == null) {
                        return;
                    }
                    forwardLoginAuth(
                            AccountSdkJsFunLoginAuth.this,
                            model.type,
                            model.action,
                            activity, view);
                }
            });
        } else {
            String type = getParam(uri, "type");
            String action = getParam(uri, "action");
            dispatchLoginAuth(type, action, activity, view);
        }
        return true;
    }

    public final void dispatchLoginAuth(String type, String action, Activity activity, CommonWebView view) {
        // Without a provider type there is nothing to route to, so no listener is called.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // The action defaults to 0 when it is absent, empty or not an integer. For example,
        // action=2 gives 2 and action=x gives 0.
        int loginAction = 0;
        try {
            if (!TextUtils.isEmpty(action)) {
                loginAction = Integer.valueOf(action);
            }
        } catch (NumberFormatException e) {
            loginAction = 0;
        }
        AccountSdkLog.debug("loginAction:" + loginAction);
        // The listener is read once and each case checks it for null. Without a registered
        // callback the request is consumed with no effect.
        UrlHandler.Callback listener = getListener();
        // String switch matching is exact and case-sensitive, so WeChat or an unlisted type falls
        // to default and is ignored.
        switch (type) {
            case "wechat":
                if (listener != null) {
                    listener.onWechatLogin(loginAction);
                }
                break;
            case "weibo":
                if (listener != null) {
                    listener.onSinaLogin(loginAction);
                }
                break;
            case "qq":
                if (listener != null) {
                    listener.onQqLogin(loginAction);
                }
                break;
            case "facebook":
                if (listener != null) {
                    listener.onFacebookLogin(loginAction);
                }
                break;
            case "google":
                if (listener != null) {
                    listener.onGoogleLogin(loginAction);
                }
                break;
            case "yy":
                if (listener != null) {
                    listener.onYyLogin(loginAction);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public void release(Uri uri) {

    }


    public static class Model implements UnProguard {
        /**
         * Provider key compared in dispatchLoginAuth's switch.
         */
        public String type;
        /**
         * Login action as text; dispatchLoginAuth parses it to an int.
         */
        public String action;
    }

    public static void forwardLoginAuth(AccountSdkJsFunLoginAuth caller, String type, String action,
                                        Activity activity, CommonWebView view) {
        caller.dispatchLoginAuth(type, action, activity, view);
    }
}
