/*
 * Script command that, for pages on the white list, replies with a message built by
 * JsScriptFactory.buildImageMessage from the image file at a given path. The lookup runs on its
 * own thread and always ends with exactly one reply, which defaults to code 110.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.BaseWebViewScript;
import unnamed.FileUtils;
import unnamed.JsScriptFactory;
import unnamed.WebH5ModuleUtils;
import unnamed.WebViewUtils;

public class MTCommandImageBase64GetScript extends BaseWebViewScript {

    public MTCommandImageBase64GetScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        if (!isUrlInWhiteList()) {
            WebViewUtils.logWarning("MTScript", "current url is not in WHITE LIST.");
            return true;
        }
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model model) {
                getImageBase64(model);
            }
        });
        return true;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    public static class Model implements UnProguard {
        public String pic;
    }

    public final void getImageBase64(final Model model) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The failure reply is prepared first, so an empty path, a missing file or an
                // exception all end in code 110.
                String script = JsScriptFactory.buildCodeMessage(getHandlerName(), 110);
                try {
                    String path = model.pic;
                    if (!TextUtils.isEmpty(path)) {
                        // A path that does not exist as given is retried relative to the modular
                        // directory; for example, "img/a.png" becomes that directory followed by
                        // "/img/a.png".
                        if (!FileUtils.existsFile(path)) {
                            path = WebH5ModuleUtils.getModularDir("") + "/" + path;
                        }
                        if (FileUtils.existsFile(path)) {
                            script = JsScriptFactory.buildImageMessage(getHandlerName(), path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendResult(script);
            }
        }, "CommonWebView-MTCommandImageBase64GetScript").start();
    }
}
