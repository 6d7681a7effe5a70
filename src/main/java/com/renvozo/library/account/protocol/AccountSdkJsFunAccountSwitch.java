/*
 * Forwards the page's request to change the title bar's right-hand button (remove, text, disabled)
 * to the registered callback. The values come either from the JSON payload mapped onto Model or
 * from query parameters, and both paths end in setRightTitle.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.JsRequest;
import unnamed.UrlHandler;

/**
 * 右上角多账号列表入口.
 */
public class AccountSdkJsFunAccountSwitch extends UrlHandler {

    public static String handlerKey = "handler";

    /**
     * Handler parameter of the latest request, shared across instances.
     */
    public static String handlerName ;

    public static void dispatchRightTitle(AccountSdkJsFunAccountSwitch accountSwitch,String remove,String text,String disabled){
        accountSwitch.setRightTitle(remove,text,disabled);
    }

    /**
     * /accountSetTitleBarRightButton?data={"remove":true,"text":"","disabled":true}&handler=10034
     */
    @Override
    public boolean handleUrl(Uri uri, final Activity activity, final CommonWebView webview) {
        JsRequest jsRequestParser = new JsRequest(activity, webview, uri);
        handlerName =  getParam(uri,handlerKey);
        if(jsRequestParser.hasHandlerCode()){
            jsRequestParser.execute(jsRequestParser.new JsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                    // A payload that cannot be mapped arrives as null and is ignored, so the
                    // button stays as it was.
                    if(model == null){
                        return;
                    }
                    dispatchRightTitle(AccountSdkJsFunAccountSwitch.this,model.remove,model.text,model.disabled);
                }
            });
        }else {
            setRightTitle(getParam(uri, "remove"), getParam(uri, "text"), getParam(uri, "disabled"));
        }
        return true;
    }

    /**
     * All three values are passed on as unparsed strings; without a callback the call only logs.
     */
    public final void setRightTitle(String remove, String text, String disabled) {
        AccountSdkLog.logDebug("WebViewRightTitle："+remove+ text + disabled);
        Callback callback = getCallback();
        if(callback != null){
            callback.updateTopBarInfo(remove,text,disabled);
        }
    }

    /**
     * Field names must match the JSON keys remove, text and disabled for the mapping to fill them.
     */
    public static class Model implements UnProguard {
        public String remove;
        public String text;
        public String disabled;
    }

    @Override
    public void onBeforeHandle(Uri uri) {

    }

    @Override
    public void onAfterHandle(Uri uri) {

    }
}
