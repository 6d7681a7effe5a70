/*
 * execute runs a template: prepare, then handle, then release(uri) inside finally. Each of these
 * forwards down its own chain of hooks: prepare, onStart, onBeforeHandle, preHandle; handle,
 * handleUrl, handleScheme; release, onEnd, onAfterHandle, postHandle. The chains end in empty
 * methods or a false answer. callback and uri are set from outside, and release() clears the
 * callback once the page is done.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * Parent of the handlers of the account web pages' commands (AccountSdkCommandProtocol). The page
 * that runs a command sets itself as callback and calls execute: prepare, handle, release. A
 * handler overrides the one form of handle and of the hooks that it names.
 */
public abstract class UrlHandler {

    /**
     * What the account web page (AccountSdkWebViewFragment) does for the commands.
     */
    public interface Callback {
        void onWechatLogin(int requestCode);

        void onSinaLogin(int requestCode);

        void onQqLogin(int requestCode);

        void onFacebookLogin(int requestCode);

        void onGoogleLogin(int requestCode);

        void onYyLogin(int requestCode);

        void handleBack();

        void showWebView();

        void finishActivityForBack();

        void finishActivitySafely();

        void markFinishOnExit();

        void onReLogin();

        void setPageTitle(String pageTitle);

        void saveAccountData(String uid, String username, String avatar);

        void updateTopBarInfo(String styleName, String rightTitle, String titleStr);

        void showDatePicker(String date);

        void openMobileCodePage(String json);

        void openCityPicker(String func, String data, String data2);
    }

    /**
     * This is null until setCallback is called and again after release(). getCallback and
     * getListener both return this same field.
     */
    public Callback callback;
    /**
     * It is set only through setUri, while execute and every hook take their uri as a parameter
     * instead.
     */
    public Uri uri;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public Callback getListener() {
        return callback;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * This reads the query of the uri passed in, not the uri field. Uri.getQueryParameter gives
     * the first value of a repeated key and null when the key is absent.
     */
    public String getParam(Uri uri, String key) {
        return uri.getQueryParameter(key);
    }

    /**
     * Because release runs in finally, the after-hooks fire even when handle throws. The answer is
     * whatever the handle chain returns.
     */
    public boolean execute(Uri uri, Activity activity, CommonWebView webView) {
        prepare(uri);
        try {
            return handle(uri, activity, webView);
        } finally {
            release(uri);
        }
    }

    /**
     * Overriding any one of handle, handleUrl or handleScheme replaces the part of the chain below
     * it unless it calls super. If none is overridden, the answer is false.
     */
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        return handleUrl(uri, activity, webView);
    }

    public boolean handleUrl(Uri uri, Activity activity, CommonWebView webView) {
        return handleScheme(uri, activity, webView);
    }

    public boolean handleScheme(Uri uri, Activity activity, CommonWebView webView) {
        return false;
    }

    /**
     * Overriding prepare likewise skips onStart, onBeforeHandle and preHandle unless it calls
     * super.
     */
    public void prepare(Uri uri) {
        onStart(uri);
    }

    public void onStart(Uri uri) {
        onBeforeHandle(uri);
    }

    public void onBeforeHandle(Uri uri) {
        preHandle(uri);
    }

    public void preHandle(Uri uri) {
    }

    /**
     * Overriding release(uri) skips the after-hooks in the same way. It is separate from the
     * no-argument release that drops the callback.
     */
    public void release(Uri uri) {
        onEnd(uri);
    }

    public void onEnd(Uri uri) {
        onAfterHandle(uri);
    }

    public void onAfterHandle(Uri uri) {
        postHandle(uri);
    }

    public void postHandle(Uri uri) {
    }

    /**
     * Called by the page once the command has run.
     */
    public void onFinish(Uri uri) {
    }

    /**
     * Drops the page, so a handler kept by the protocol holds no finished screen.
     */
    public void release() {
        // After this, getCallback and getListener return null, so a handler that runs again needs
        // setCallback first.
        callback = null;
    }
}
