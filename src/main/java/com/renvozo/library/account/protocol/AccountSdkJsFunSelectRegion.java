/*
 * Asks the host to open a city picker using the country, province and city sent by the web page.
 * The handler code goes into a static field shared by all instances. The parsed Model is passed on
 * only when both it and the listener are non-null.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.JsRequest;
import unnamed.UrlHandler;

public class AccountSdkJsFunSelectRegion extends UrlHandler {

    public static String handlerCode;
    public static String handlerParamName = "handler";



    @Override
    public boolean handle(Uri uri, final Activity activity, final CommonWebView view) {
        handlerCode = getParam(uri, handlerParamName);
        JsRequest request = new JsRequest(activity, view, uri);
        request.execute(request.new JsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model model) {
                if (model == null) {
                    return;
                }

                UrlHandler.Callback listener = AccountSdkJsFunSelectRegion.this.getListener();
                if (listener != null) {
                    // Any field not set in the Model is still null and is passed through
                    // unchanged.
                    listener.openCityPicker(model.country, model.province, model.city);
                }
            }
        });
        return true;
    }

    @Override
    public void prepare(Uri uri) {
    }

    @Override
    public void release(Uri uri) {
    }

    public static class Model implements UnProguard {
        public String country;
        public String province;
        public String city;
    }
}
