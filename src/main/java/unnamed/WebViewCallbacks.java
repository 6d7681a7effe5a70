/*
 * Deprecated static page-event hooks for start, finish and load error. Each body is empty, so
 * calling any of them has no effect whatever the arguments are.
 */
package unnamed;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public final class WebViewCallbacks {

    /**
     * 此处不做参数为空判断，但在各参数null 安全情况下可安全调用
     */
    @Deprecated
    public static void onPageStarted(CommonWebViewListener listener, WebView webView, String url, Bitmap favicon) {
    }

    /**
     * 此处不做参数为空判断，但在各参数null 安全情况下可安全调用
     */
    @Deprecated
    public static void onPageFinished(CommonWebViewListener listener, WebView webView, String url) {
    }

    /**
     * 此处不做参数为空判断，但在各参数null 安全情况下可安全调用
     */
    @Deprecated
    public static void onReceivedError(CommonWebViewListener listener, WebView webview, int errorCode, String description, String failingUrl) {
    }
}
