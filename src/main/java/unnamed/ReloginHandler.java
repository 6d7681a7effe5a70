/*
 * Handles the web page's relogin url. It clears the account session, tells the listener, posts an
 * event carrying the activity, opens full-screen login and closes the current activity, so the
 * page cannot carry on with the old session.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import org.greenrobot.eventbus.EventBus;

import com.renvozo.webview.core.CommonWebView;

public class ReloginHandler extends UrlHandler {
    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView view) {
        // Order: clear session data, notify the listener, post the activity event, open
        // full-screen login, then finish the activity.
        AccountSessionManager.clearAllData();
        UrlHandler.Callback listener = getListener();
        // The listener is optional, so the handler works even when none was set.
        if (listener != null) {
            listener.onReLogin();
        }
        EventBus.getDefault().post(new ActivityHolder2(activity));
        SsoAuthHelper.fullScreenLogin(activity, null);
        // The activity may be null, in which case there is nothing to close.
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
