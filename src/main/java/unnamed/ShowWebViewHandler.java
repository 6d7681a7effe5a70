/*
 * Handles a link by asking the handler's listener to show the web view; it returns true even when
 * no listener is set, and its pre and post hooks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public class ShowWebViewHandler extends UrlHandler {

    @Override
    public boolean handle(Uri crmsRequestParam, Activity activity, CommonWebView commonWebView) {
        UrlHandler.Callback listener = getListener();
        if (listener != null) {
            listener.showWebView();
        }
        return true;
    }

    @Override
    public void postHandle(Uri crmsRequestParam) {
    }

    @Override
    public void preHandle(Uri crmsRequestParam) {
    }
}
