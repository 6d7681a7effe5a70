/*
 * Opens a URL that a page asks for, either as a new in-app page through the script listener (type
 * 1) or through an outside handler via a VIEW intent (type 2). execute parses the page's JSON into
 * Model and calls openWebView. openWebView picks the route and then always answers the page: with
 * an error code when a local file is missing, otherwise with the callback id.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import unnamed.BaseWebViewScript;
import unnamed.FileUtils;
import unnamed.JsScriptFactory;
import unnamed.WebViewConfig;

public class MTCommandOpenWebViewScript extends BaseWebViewScript {
    public static class Model implements UnProguard {
        public String url;
        public boolean islocal;
        public boolean hideHeader;
        public boolean show_shareButton;
        public HashMap data;
        public int type;
    }

    public MTCommandOpenWebViewScript(Activity activity, CommonWebView view, Uri localUri) {
        super(activity, view, localUri);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model value) {
                openWebView(value);
            }
        });

        return true;
    }

    public void openWebView(Model model) {
        String url = model.url;
        int type = model.type;

        // Any other type, including the default 0, is treated as 1.
        if (type != 1 && type != 2) {
            type = 1;
        }

        switch (type) {
            case 1: {
                // A fresh default config is passed on every call.
                WebViewConfig config = new WebViewConfig();
                boolean show_shareButton = model.show_shareButton;
                boolean hideHeader = model.hideHeader;
                // Nothing opens when there is no listener or activity, yet the reply below is
                // still sent.
                showWebView(model.islocal, url, convertData(model.data), config);
                break;
            }

            case 2: {
                Activity activity = getActivity();
                // A missing activity or an empty url skips the intent without reporting anything
                // different.
                if (activity != null && !TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }

                break;
            }
        }

        // a local page whose file is missing reports an error
        if (model.islocal && !FileUtils.existsFile(model.url)) {
            sendResult(JsScriptFactory.buildCodeMessage(getHandlerName(), 110));
        } else {
            sendResult(getCallbackId());
        }
    }

    /**
     * Only forwards to the listener, and only when both the listener and the activity exist. data
     * is the string form produced by convertData.
     */
    public void showWebView(boolean islocal, String url, String data, WebViewConfig config) {
        Activity activity = getActivity();

        if (scriptListener != null && activity != null) {
            scriptListener.openWebPage(activity, islocal, url, data, config);
        }
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
