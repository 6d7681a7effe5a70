/*
 * Back handling for a web page: goes back in the web view's history when it can, and otherwise
 * finishes the activity if one is available.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;

public class WebBackHandler extends BaseWebViewScript {

    public WebBackHandler(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean handleBack() {
        WebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        // Returns true in every branch, even when neither a web view nor an activity exists.
        return true;
    }

    @Override
    public boolean isBackInterceptEnabled() {
        return false;
    }
}
