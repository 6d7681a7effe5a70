/*
 * A web script that finishes the hosting activity when the page asks to close.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * Closes the page's screen.
 */
public class CloseWebViewScript extends BaseWebViewScript {

    public CloseWebViewScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        // True even without an activity, so the command counts as handled.
        return true;
    }
}
