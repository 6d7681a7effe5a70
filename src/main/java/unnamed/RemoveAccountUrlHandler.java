/*
 * Handles a web URL that removes the signed-in account: it clears session data, calls
 * UserHistoryStore.updateAccountListFromJson with "remove" and posts an AccountSdkLogoutEvent, but
 * declines when there is no activity. onStart and onEnd do nothing.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public class RemoveAccountUrlHandler extends UrlHandler {
    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        if (activity == null) {
            return false;
        }

        AccountSessionManager.clearAllData();
        UserHistoryStore.updateAccountListFromJson("remove", "0", "");
        EventBus.getDefault().post(new AccountSdkLogoutEvent(activity));
        return true;
    }

    @Override
    public void onStart(Uri uri) {
    }

    @Override
    public void onEnd(Uri uri) {
    }
}
