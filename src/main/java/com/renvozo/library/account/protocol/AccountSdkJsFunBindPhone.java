/*
 * Starts the quick phone-binding flow when the page asks for it, and builds the scripts that
 * report a bound or associated phone back to the page. handleUrl takes from and allow_assoc either
 * from the JSON payload or from query parameters and passes them to startBindPhone. The static
 * handlerName keeps the handler parameter of the latest request, and both script builders address
 * it.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

import unnamed.AccountSdk;
import unnamed.JsRequest;
import unnamed.UrlHandler;

/**
 * 绑定手机连接跳转，全套绑定手机
 */
public class AccountSdkJsFunBindPhone extends UrlHandler {

    public static String handlerName;

    public static void dispatchBindPhone(AccountSdkJsFunBindPhone bindPhone, Activity activity, CommonWebView webview, String from, int allowAssoc){
        bindPhone.startBindPhone(activity,webview,from,allowAssoc);
    }

    /**
     * accountOpenBindPhone?from=FirstSetting&allow_assoc=1&handler=1011
     */
    @Override
    public boolean handleUrl(Uri uri, final Activity activity, final CommonWebView webview) {
        // A null activity returns false before handlerName is updated, so the previous value stays
        // in place.
        if(activity == null){
            return false;
        }
        JsRequest parser = new JsRequest(activity, webview, uri);
        boolean isJsonMode = parser.hasHandlerCode();
        handlerName = getParam(uri,"handler");
        if(isJsonMode){
            parser.execute(parser.new JsCallback<Model>(Model.class) {

                @Override
                public void onReceiveValue(Model model) {

                }

                @Override
                public void onReceiveString(String jsonData) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String from = jsonObject.optString("from");
                        // optInt gives 0 when allow_assoc is missing or not numeric.
                        int allowAssoc = jsonObject.optInt("allow_assoc");
                        dispatchBindPhone(AccountSdkJsFunBindPhone.this,activity,webview,from,allowAssoc);
                    }catch (Exception e){
                        AccountSdkLog.logWarning(e.getMessage());
                    }
                }
            });
        }else {
            String from = getParam(uri, "from");
            // A missing or non-numeric allow_assoc reads as 0, which does not turn on auto mode.
            int allowAssoc = 0;
            try {
                allowAssoc = Integer.parseInt(getParam(uri, "allow_assoc"));
            } catch (NumberFormatException e) {
                AccountSdkLog.logWarning(e.getMessage());
            }
            startBindPhone(activity, webview, from, allowAssoc);
        }
        return true;
    }

    public final void startBindPhone(Activity activity, CommonWebView webview, String from, int allowAssoc) {
        // Only the value 1 enables auto mode; any other value leaves the current setting untouched
        // rather than turning it off.
        if (allowAssoc == 1) {
            AccountSdk.setAutoMode(true);
        }
        // The web view is stored in a static field of the bind activity before the flow starts.
        AccountSdkBindActivity.webView = webview;
        AccountSdk.startBindQuick(activity, BindUIMode.CANCEL_AND_BIND, true);
    }

    @Override
    public void onBeforeHandle(Uri uri) {

    }

    @Override
    public void onAfterHandle(Uri uri) {

    }


    public static class Model implements UnProguard {
    }

    public static String buildAssocPhoneScript(int phone_cc, String phone, long uid ){
        if (TextUtils.isEmpty(handlerName)) {
            handlerName = "";
        }
        // Values are concatenated as raw tokens: with handlerName "1011", phone "12345", uid 7 and
        // phone_cc 86 the result is javascript:WebviewJsBridge.postMessage({handler:
        // 1011,data:{"assoc_phone":12345,"assoc_uid":7,"assoc_phone_cc":86}});
        return "javascript:WebviewJsBridge.postMessage(" + "{handler: " + handlerLiteral(handlerName) + "," + "data:{\"assoc_phone\":" + phone + ",\"assoc_uid\":" + uid +",\"assoc_phone_cc\":" + phone_cc + "}});";
    }

    public static String buildPhoneScript(int phone_cc, String phone){
        if (TextUtils.isEmpty(handlerName)) {
            handlerName = "";
        }
        return "javascript:WebviewJsBridge.postMessage(" + "{handler: " + handlerLiteral(handlerName) + "," + "data:{\"phone\":" + phone + ",\"phone_cc\":"+phone_cc+"}});";
    }

    /**
     * Same rule as the notice handler: digit-only names stay bare numbers, and others become
     * JSON-quoted strings.
     */
    private static String handlerLiteral(String name) {
        if (name.matches("\\d+")) {
            return name;
        }
        return JSONObject.quote(name);
    }
}
