/*
 * Answers every matched URI with a login prompt: handleScheme posts a ShowLoginEvent for the
 * activity on the default EventBus and returns true, while onStart and onFinish do nothing.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

public class AccountSchemeHandler extends UrlHandler {

    @Override
    public void onStart(Uri uri) {

    }

    @Override
    public void onFinish(Uri uri) {

    }

    @Override
    public boolean handleScheme(Uri uri, Activity activity, CommonWebView commonWebView) {
        EventBus.getDefault().post(new ShowLoginEvent(activity));
        return true;
    }
}
