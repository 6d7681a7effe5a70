package unnamed;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;

/**
 * The constructor keeps none of its arguments.
 */
public class WebViewHost {
    public WebViewHost(Activity activity, CommonWebView webView, String url) {

    }
}
