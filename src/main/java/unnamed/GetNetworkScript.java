/*
 * Web view script that reads the active network and posts it back to the page through the script's
 * handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * Tells the page the network it is on: {@code {network: 'wifi' | 'mobile' | 'none'}}.
 */
public class GetNetworkScript extends BaseWebViewScript {

    public GetNetworkScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        ConnectivityManager manager = (ConnectivityManager) webView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network or a disconnected one all report none.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        String network = "none";
        if (info != null && info.isConnected()) {
            // Any connected type other than Wi-Fi, such as ethernet, is reported as mobile.
            network = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        }
        // The payload is built as a JavaScript object literal with a single-quoted value, not as
        // strict JSON.
        sendResult(JsScriptFactory.buildPostMessage(getHandlerName(), "{network: '" + network + "'}"));
        return true;
    }
}
