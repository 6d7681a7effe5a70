/*
 * Script command that shows or hides a loading indicator through the script listener's
 * setLoadingVisible, using the show flag from the request.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.BaseWebViewScript;

/**
 * 显示/隐藏loading
 *
 */
public class MTCommandLoadingScript extends BaseWebViewScript {

    public MTCommandLoadingScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model model) {
                Activity activity = getActivity();
                // Without an activity the command returns before replying, so the page's callback
                // is never answered; without a listener the reply is still sent.
                if (activity == null) {
                    return;
                }

                if (scriptListener != null) {
                    scriptListener.setLoadingVisible(activity, model.show);
                }
                sendResult(getCallbackId());
            }
        });
        return true;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    public static class Model implements UnProguard {
        public boolean show;
    }
}
