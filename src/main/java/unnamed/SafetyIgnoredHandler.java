/*
 * Handles the link by posting an AccountSafetyVerifiyIgnoredEvent with the current activity on the
 * default EventBus, and returns true for every uri.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSafetyVerifiyIgnoredEvent;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * accountSafetyVerifyUserIgnored: the user skipped the safety verification; the host hears it.
 */
public class SafetyIgnoredHandler extends UrlHandler {
    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        EventBus.getDefault().post(new AccountSafetyVerifiyIgnoredEvent(activity));
        return true;
    }
}
