/*
 * Relays the page's account list update (type, index, data) to the registered callback's
 * saveAccountData. With a handler code the three values are read from the JSON payload, otherwise
 * from query parameters, and both paths end in notifyAccountList.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

import unnamed.JsRequest;
import unnamed.UrlHandler;

/**
 * 多账号更新信息的入口.
 */
public class AccountSdkJsFunAccountUpdate extends UrlHandler {
    /**
     * Holds the query key "handler" rather than a request's handler value.
     */
    public static String handlerName = "handler";

    public static void dispatchUpdate(AccountSdkJsFunAccountUpdate update,String type,String index,String data){
        update.notifyAccountList(type,index,data);
    }

    /**
     * /accountUpdateAccountList?data={"index":"1","data":"{...}","type":1}&handler=10027
     */
    @Override
    public boolean handleUrl(final Uri uri, final Activity activity, final CommonWebView webview) {
        // handleUrl returns true whether or not a callback is registered.
        JsRequest parser = new JsRequest(activity, webview, uri);
        getParam(uri, handlerName);
        if (parser.hasHandlerCode()) {
            parser.execute(parser.new JsCallback<Model>(Model.class) {
                @Override
                public void onReceiveString(String jsonData) {
                    // If the payload is not valid JSON the warning is logged and all three values
                    // are passed on as null; missing keys become empty strings through optString.
                    String type = null;
                    String index = null;
                    String data = null;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        type = jsonObject.optString("type");
                        index = jsonObject.optString("index");
                        data = jsonObject.optString("data");
                    } catch (Exception e) {
                        AccountSdkLog.logWarning(e.getMessage());
                    }
                    dispatchUpdate(AccountSdkJsFunAccountUpdate.this,type,index,data);
                }

                @Override
                public void onReceiveValue(Model model) {
                }
            });

        } else {
            String type = getParam(uri, "type");
            String index = getParam(uri, "index");
            String data = getParam(uri, "data");
            notifyAccountList(type, index, data);
        }
        return true;
    }

    /**
     * Values are forwarded as strings; without a registered callback nothing happens.
     */
    public final void notifyAccountList(String type, String index, String data){
        Callback callback = getCallback();
        if(callback != null){
            callback.saveAccountData(type,index,data);
        }
    }


    /**
     * Empty model; only the raw string callback is used.
     */
    public static class Model implements UnProguard {
    }

    @Override
    public void onBeforeHandle(Uri uri) {

    }

    @Override
    public void onAfterHandle(Uri uri) {

    }
}
