package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public class ExitUrlHandler extends UrlHandler {
    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView view) {
        // Order: clear session data, notify the listener, post the activity event, open
        // full-screen login, then finish the activity.
        AccountSessionManager.clearAllData();
        HandlerListener listener = getListener();
        if (listener != null) {
            listener.onExit();
        }
        EventDispatcher.getDefault().post(new ActivityHolder2(activity));
        SsoAuthHelper.fullScreenLogin(activity, null);
        if (activity != null) {
            activity.finish();
        }
        // Always reports the url as handled.
        return true;
    }

    @Override
    public void onStart(Uri uri) {}

    @Override
    public void onFinish(Uri uri) {}
}
