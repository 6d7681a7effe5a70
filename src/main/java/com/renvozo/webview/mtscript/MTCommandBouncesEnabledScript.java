/*
 * Script command that reads a boolean value from the page's request, passes it to the script
 * listener's setBouncesEnabled for the current activity, and then answers the page's callback.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.BaseWebViewScript;

/**
 * MTCommandBouncesEnabledScript
 * 设置是否启用弹性滚动效果
 *
 */
public class MTCommandBouncesEnabledScript extends BaseWebViewScript {

    public MTCommandBouncesEnabledScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model model) {
                Activity activity = getActivity();
                // The callback id is sent even when there is no listener or activity, so the page
                // still gets its reply.
                if (scriptListener != null && activity != null) {
                    scriptListener.setBouncesEnabled(activity, model.value);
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
        public boolean value;
    }
}
