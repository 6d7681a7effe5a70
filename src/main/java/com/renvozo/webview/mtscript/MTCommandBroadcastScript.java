/*
 * Script command that lets a page send an Android broadcast whose action and optional string extra
 * come from the request. onRawData reads the raw JSON itself to fill a Model with action and data,
 * then hands it through onModel to sendBroadcast. sendBroadcast also attaches the web view's
 * current URL as source_url and answers the page's callback once the broadcast is sent.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

import unnamed.BaseWebViewScript;
import unnamed.WebViewUtils;

public class MTCommandBroadcastScript extends BaseWebViewScript {
    private final static String PROTOCOL_NAME = "MTScript";

    public static class Model implements UnProguard {
        public String action;
        public String data;
    }

    public MTCommandBroadcastScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onRawData(String rawData) {
                if (rawData == null) {
                    return;
                }

                Model model = new Model();
                try {
                    // Malformed JSON is swallowed and leaves the model empty; optString gives an
                    // empty string for absent keys, so the action check in sendBroadcast then
                    // drops the request.
                    JSONObject jo = new JSONObject(rawData);
                    model.action = jo.optString("action");
                    model.data = jo.optString("data");
                } catch (Exception e) {
                }

                onModel(model);
            }

            @Override
            public void onModel(Model model) {
                sendBroadcast(model);
            }
        });
        return true;
    }

    public boolean sendBroadcast(Model model) {
        // Only actions starting with this package prefix are sent; an empty or foreign action
        // produces no broadcast and no reply, though the method still returns true.
        if (!TextUtils.isEmpty(model.action) && model.action.startsWith("com.renvozo")) {
            try {
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(model.action);
                    if (model.data != null) {
                        intent.putExtra("data", model.data);
                    }
                    String sourceUrl = getWebView().getUrl();
                    intent.putExtra("source_url", sourceUrl);
                    activity.sendBroadcast(intent);
                    WebViewUtils.logDebug(PROTOCOL_NAME, "send broadcast - action:" + model.action + " data:" + model.data + " url: " + intent.getStringExtra("source_url"));
                    sendResult(getCallbackId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
