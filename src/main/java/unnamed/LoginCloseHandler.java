/*
 * handle closes the page's screen through the callback when one is set, and otherwise by finishing
 * the activity.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * accountCloseWebView: the page asks to be closed.
 */
public class LoginCloseHandler extends UrlHandler {
    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.finishActivitySafely();
        } else if (activity != null) {
            activity.finish();
        }
        // Answers true even when both the callback and the activity are null.
        return true;
    }
}
