/*
 * Lets a page set its title. The parsed content is delivered to the web view's chrome client as a
 * received title, so the client's own title handling applies. The page's callback id is then sent
 * back whether or not a title was delivered.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.BaseWebViewScript;

public class MTCommandSetTitleScript extends BaseWebViewScript {
    public static class Model implements UnProguard {
        public String content;
    }

    public MTCommandSetTitleScript(Activity activity, CommonWebView view, Uri localUri) {
        super(activity, view, localUri);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model value) {
                final WebView webView = getWebView();

                if (webView != null) {
                    WebChromeClient webChromeClient = null;
                    // getWebChromeClient exists only from API 26, so on older devices no client is
                    // found and the title is skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        webChromeClient = webView.getWebChromeClient();
                    }

                    if (webChromeClient != null) {
                        // A missing content becomes an empty title, not null.
                        String str = value.content == null ? "" : value.content;

                        webChromeClient.onReceivedTitle(webView, str);
                    }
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
}
