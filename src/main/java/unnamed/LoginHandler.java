/*
 * Abstract base whose four methods, for platform login, activity results and activity destruction,
 * all have empty bodies. A subclass overrides only those it needs.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.webview.core.CommonWebView;

public abstract class LoginHandler {

    public void onPlatformLogin(Activity activity, CommonWebView webView, AccountSdkPlatform platform,
                                int win) {
    }

    public void onPlatformActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onGoogleActivityResult(Activity activity, CommonWebView webView,
                                       AccountSdkPlatform platform, int requestCode, Intent data) {
    }
}
