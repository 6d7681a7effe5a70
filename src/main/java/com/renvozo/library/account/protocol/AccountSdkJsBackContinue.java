/*
 * Handles the back command by forwarding it to the registered callback's handleBack.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.UrlHandler;

public class AccountSdkJsBackContinue extends UrlHandler {

    @Override
    public void onBeforeHandle(Uri uri) {

    }

    @Override
    public boolean handleUrl(Uri uri, Activity activity, CommonWebView webview) {
        // Without an activity nothing happens and false is returned; with one, true is returned
        // even when no callback is set.
        if (activity == null) {
            return false;
        }

        Callback callback = getCallback();
        if(callback!=null){
            callback.handleBack();
        }
        return true;
    }

    public static class Model implements UnProguard {
    }

    @Override
    public void onAfterHandle(Uri uri) {

    }
}
