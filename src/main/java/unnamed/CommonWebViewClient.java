/*
 * Routes URL loads of the attached CommonWebView and forwards its page events to the view's
 * listener. Ordinary URLs are left to the listener; command URLs go first to the listener, then to
 * each registered WebScript until one claims them. After each page finishes, it asks the page
 * whether the bridge should be injected and, if so, loads the bridge and then its init script.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.webview.core.CommonWebView;

/**
 * The client every {@link CommonWebView} runs with: it hands command URLs to the page host and the
 * registered {@link WebScript}s, and brings the JS bridge into each page that finishes loading.
 */
public class CommonWebViewClient extends WebViewClient {

    public CommonWebView webView;

    /**
     * attachTo must run first, since every callback reads webView.
     */
    public void attachTo(CommonWebView webView) {
        this.webView = webView;
    }

    /**
     * Whether this client serves the page's resource requests itself; it serves none.
     */
    public boolean shouldInterceptRequests() {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        CommonWebViewListener listener = webView.getCommonWebViewListener();
        if (!WebCommandDispatcher.isMtCommand(uri.getScheme())) {
            // With no listener, ordinary URLs return false and the web view loads them itself.
            return listener != null && listener.shouldOverrideUrlLoading(webView, uri);
        }
        if (listener != null && listener.shouldOverrideSchemeUrlLoading(webView, uri)) {
            return true;
        }
        Context context = webView.getContext();
        // Scripts get the Activity only when the view's context is one; otherwise they get only
        // the web view and the URI.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        // Scripts are tried in getScripts order, and the first that returns true stops the loop;
        // when none does, false lets the web view load the URL.
        for (WebScript script : WebScript.getScripts()) {
            if (activity != null ? script.handleWithActivity(activity, webView, uri) : script.handle(webView, uri)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        CommonWebViewListener listener = webView.getCommonWebViewListener();
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.executeJavascriptWithCallback(JsScriptFactory.getBridgeCheckScript(), new JsCallback() {
            @Override
            public void onResult(String value) {
                // Only a "true" answer from the check injects; the bridge script is loaded before
                // the init script.
                if ("true".equals(value)) {
                    webView.loadUrl(JsScriptFactory.getBridgeScript());
                    webView.loadUrl(JsScriptFactory.buildInitScript(webView));
                }
            }
        });
        CommonWebViewListener listener = webView.getCommonWebViewListener();
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        CommonWebViewListener listener = webView.getCommonWebViewListener();
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
