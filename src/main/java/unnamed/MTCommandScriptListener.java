/*
 * Abstract methods must be implemented by every host, while the default methods do nothing unless
 * overridden. Results come back either directly, as with the two HTTP calls, or through the
 * callback objects passed in, as with downloads, cookies, script commands and sharing.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * The page host's side of the web commands: what a command needs from the app (requests, downloads,
 * pages, camera, album, loading). Commands the host does not take are left as the defaults do.
 */
public interface MTCommandScriptListener {

    /** A true return means the host opens the camera itself. */
    boolean onOpenCamera(Context context, String extra);

    /** A true return means the host opens the album itself. */
    boolean onOpenAlbum(Context context, String extra);

    void setLoadingVisible(Context context, boolean show);

    void setTitleBarVisible(Context context, boolean show);

    void onScriptCommand(Context context, String method, String script, int errorCallbackID, ResultCallback callback);

    void onSetCookie(Context context, String cookieDomain, String key, String value, String type, ResultCallback callback);

    void onSetHeaders(Context context, String host, HashMap<String, String> headers);

    void onImageSelected(Context context, WebView webView, String selectedImage);

    @Deprecated
    void onLegacyImageSelected(Context context, com.tencent.smtt.sdk.WebView webView, String selectedImage);

    /**
     * isInside, path and config are passed as given; the method returns nothing, so the caller
     * gets no word on whether a page opened.
     */
    void openWebPage(Context context, boolean isInside, String url, String path, WebViewConfig config);

    /** Returns the response body, or null when the request failed. */
    String httpGet(Context context, String url, HashMap<String, String> headers, RequestParams2 requestParams);

    /** Returns the response body, or null when the request failed. */
    String httpPost(Context context, String url, HashMap<String, String> parameters, HashMap<String, String> headers, RequestParams2 requestParams);

    /**
     * DownloadCallback has only onSuccess and onFailure and carries no data, so the caller learns
     * only whether the download worked.
     */
    void downloadFile(Context context, String url, String toFilePath, DownloadCallback callback);

    /**
     * This and the defaults below are empty, so a host that does not override them ignores bounce,
     * analytics, share and error-view requests.
     */
    default void setBouncesEnabled(Context context, boolean enabled) {
    }

    default void countEvent(Context context, String eventId, HashMap<String, String> attributes) {
    }

    default void sharePage(Context context, String image, String title, String description, String link, ShareCallback callback) {
    }

    default void shareImage(Context context, String title, String imageUrl, int type, ShareCallback callback) {
    }

    /** A proxy request whose page asked for errors to be shown has failed. */
    default void postResult(Context context, WebView webView, String url) {
    }

    /**
     * Empty by default; a host that wants its own error view overrides this and gets the webView
     * and the failing url.
     */
    default void showErrorView(Context context, WebView webView, String url) {
    }

    /** Told when an H5 module starts (true) or ends (false) unpacking. */
    default void onUncompressStateChanged(Context context, boolean uncompressing) {
    }

    /**
     * ResultCallback and ShareCallback declare no methods of their own.
     */
    interface ResultCallback {
    }

    interface ShareCallback {
    }

    interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }
}
