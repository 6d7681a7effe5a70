package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public class UrlHandler2 extends UrlHandler {

    @Override
    public boolean handle(Uri crmsRequestParam, Activity activity, CommonWebView commonWebView) {
        HandlerListener listener = getListener();
        if (listener != null) {
            listener.notifyHandled();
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
