/*
 * Script command that forwards page start and end timing events to the web view's
 * WebPageTimeEventListener, keyed by the page id from the request.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.BaseWebViewScript;
import unnamed.WebPageTimeEventListener;

/**
 * 页面统计，包含页面start和end统计
 *
 */
public class MTCommandCountPageScript extends BaseWebViewScript {

    public MTCommandCountPageScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model model) {
                CommonWebView webView = getWebView();
                if (webView != null) {
                    WebPageTimeEventListener listener = webView.getWebPageTimeEventListener();
                    if (listener != null) {
                        // Any type other than exactly "start", including "end" or null, goes to
                        // onFailure with the same page id.
                        if ("start".equals(model.type)) {
                            listener.onSuccess(model.page_id);
                        } else {
                            listener.onFailure(model.page_id);
                        }
                    }
                    // The reply is sent whenever the web view exists, even without a listener;
                    // with no web view, nothing is sent.
                    sendResult(getCallbackId());
                }
            }
        });
        return true;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    public static class Model implements UnProguard {
        public String type; // start or end
        public String page_id;
    }
}
