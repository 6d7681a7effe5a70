/*
 * Forwards data from the web page to subscribers as an AccountSdkOpenWZCertEvent that carries the
 * activity, the web view and the data. With a handler code, the data is the data field of the JSON
 * reply. Otherwise it is the data URI parameter. The request's handler code is kept in a static
 * field, and the activity must be non-null.
 */
package com.renvozo.library.account.protocol;

import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkOpenWZCertEvent;
import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

import unnamed.JsRequest;
import unnamed.UrlHandler;

public class AccountSdkJsOpenWZCert extends UrlHandler {

    /**
     * Shared by all instances and overwritten on every handle call that gets past the
     * null-activity check.
     */
    public static String handlerCode;

    @Override
    public boolean handle(Uri uri, final Activity activity, final CommonWebView view) {
        if (activity == null) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug(">>> AccountSdkJsOpenWZCert fail! activity is null ");
            }
            return false;
        }

        JsRequest request = new JsRequest(activity, view, uri);
        boolean hasHandlerCode = request.hasHandlerCode();
        handlerCode = getParam(uri, "handler");
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug(">>> AccountSdkJsOpenWZCert handle code :" + handlerCode + ", hasHandlerCode ?" + hasHandlerCode);
        }
        if (hasHandlerCode) {
            request.execute(request.new JsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                }

                @Override
                public void onReceiveString(String retString) {
                    String data = null;
                    try {
                        JSONObject obj = new JSONObject(retString);
                        data = obj.optString("data");
                    } catch (Exception e) {
                        AccountSdkLog.error(e.getMessage());
                    } finally {
                        AccountSdkLog.debug(">>> AccountSdkJsOpenWZCert[0x01] notify data:" + data);
                        EventBus.getDefault().post(new AccountSdkOpenWZCertEvent(activity, view, data));
                    }
                }
            });
        } else {
            // Unlike the JSON path, the value is taken straight from the URI and posted without
            // parsing.
            String data = getParam(uri, "data");
            AccountSdkLog.debug(">>> AccountSdkJsOpenWZCert[0x02] notify data:" + data);
            EventBus.getDefault().post(new AccountSdkOpenWZCertEvent(activity, view, data));
        }
        return true;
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
