/*
 * Gives a registered token listener the first chance to handle a platform's login, and starts the
 * SDK's own login only when it declines.
 */
package unnamed;

import android.app.Activity;

import com.renvozo.library.account.bean.AccountSdkPlatform;

/**
 * Lets the host take over a platform's login before the SDK starts it (AccountSdk.setTokenListener).
 */
public class SmsLoginChecker {

    public interface StartCallback {
        void start();
    }

    public static void check(Activity activity, AccountSdkPlatform platform, StartCallback callback) {
        LogHandler handler = AccountSdk.getTokenListener();
        // A null listener counts as declining, and the callback then runs on the calling thread.
        if (handler != null && handler.intercept(activity, platform)) {
            return;
        }
        callback.start();
    }
}
