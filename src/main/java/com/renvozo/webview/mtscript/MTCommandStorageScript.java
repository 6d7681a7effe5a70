/*
 * Answers the page's storage commands: parse passes the raw JSON to onRawData, which fills a Model
 * and hands it to onModel. onModel chooses between saving and reading by the URI host and sends
 * the answer back to the page. The values are kept and read through WebH5ModuleUtils.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

import unnamed.BaseWebViewScript;
import unnamed.JsScriptFactory;
import unnamed.WebH5ModuleUtils;

/**
 * The page's storage that outlives it: localstorageset keeps {key, value}, localstorageget answers
 * the value kept under {key} (also what a proxy request kept under its cache_key).
 */
public class MTCommandStorageScript extends BaseWebViewScript {

    public static class Model implements UnProguard {
        public String key;
        public String value;
    }

    public MTCommandStorageScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onRawData(String rawData) {
                // Without raw data nothing is sent, so the page gets no callback at all.
                if (rawData == null) {
                    return;
                }
                Model model = new Model();
                try {
                    JSONObject jo = new JSONObject(rawData);
                    // optString gives an empty string for a missing key, which onModel answers
                    // with code 110.
                    model.key = jo.optString("key");
                    // an object or array value is kept as its JSON text
                    model.value = jo.optString("value");
                } catch (Exception e) {
                }
                // Reached even when the JSON fails to parse; the Model then keeps a null key and
                // gets code 110.
                onModel(model);
            }

            @Override
            public void onModel(Model model) {
                if (TextUtils.isEmpty(model.key)) {
                    sendResult(JsScriptFactory.buildCodeMessage(getHandlerName(), 110));
                } else if ("localstorageset".equalsIgnoreCase(getUri().getHost())) {
                    WebH5ModuleUtils.saveKeyValueToFile(model.key, model.value);
                    sendResult(getCallbackId());
                } else {
                    String value = WebH5ModuleUtils.readKeyValueFile(model.key);
                    // A stored value that is already JSON is sent as it is; any other value is
                    // quoted as a JSON string, so the page receives a string.
                    sendResult(JsScriptFactory.buildPostMessage(getHandlerName(),
                            WebH5ModuleUtils.isJson(value) ? value : JSONObject.quote(value)));
                }
            }
        });
        return true;
    }
}
