/*
 * Callbacks a page host implements for a CommonWebView: downloads, URL takeover and page
 * lifecycle, plus legacy forms for another WebView type.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;

/**
 * What the page host of a {@link CommonWebView} hears from it, and the URLs it may take over.
 */
public interface CommonWebViewListener {

    /** A true return takes the download over from the default apk download. */
    boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    boolean shouldInterceptWebView(CommonWebView commonWebView);

    /** Asked for every URL that is not a command; true keeps the web view from loading it. */
    boolean shouldOverrideUrlLoading(CommonWebView commonWebView, Uri uri);

    /** Asked first for every command URL; true keeps it from the registered scripts. */
    boolean shouldOverrideSchemeUrlLoading(CommonWebView commonWebView, Uri uri);

    /**
     * CommonWebViewClient calls this after its own super call, with the plain WebView the event
     * came from.
     */
    void onPageStarted(WebView webView, String url, Bitmap favicon);

    /**
     * Called once the bridge check has been started, after the super call.
     */
    void onPageFinished(WebView webView, String url);

    /**
     * Forwarded with the same arguments the web view reported.
     */
    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    /**
     * The same events for the older WebView type in the signature.
     */
    @Deprecated
    void onLegacyPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap favicon);

    @Deprecated
    void onLegacyPageFinished(com.tencent.smtt.sdk.WebView webView, String url);

    @Deprecated
    void onLegacyReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl);
}
