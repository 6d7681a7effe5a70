/*
 * Implements the app callbacks that web commands call, recording the interesting ones as short
 * strings in calls. Network requests are made for real with HttpURLConnection against the shared
 * API server. Tests compare calls as exact ordered lists, so the text of each record and whether a
 * callback records at all are part of what they check. Callbacks with no record return at once and
 * leave no trace.
 */
package com.renvozo.webview.core

import android.content.Context
import android.webkit.WebView
import com.renvozo.stub.api.ApiServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import unnamed.MTCommandScriptListener
import unnamed.RequestParams2
import unnamed.WebViewConfig

/**
 * The app's side of the commands in tests: records what the commands ask of it and makes their
 * requests as they are given, here to the API server stand-in [api].
 */
class Host : MTCommandScriptListener {
    /**
     * Ordered log of the app callbacks; entries are "<kind> <args>" joined with single spaces, and
     * null arguments appear as "null".
     */
    val calls = mutableListOf<String>()
    val api: ApiServer = ApiServer.shared()
    /**
     * Trailing slash removed so paths beginning with "/" can be appended directly.
     */
    val base = api.url().trimEnd('/')

    /**
     * Returns the body as UTF-8, or null on any exception; HttpURLConnection throws on reading an
     * error status, so a 4xx or 5xx answer also gives null.
     */
    private fun http(method: String, url: String, form: Map<String, String>?, headers: Map<String, String>?): String? = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        headers?.forEach { (k, v) -> connection.setRequestProperty(k, v) }
        // Only a non-null form writes a body: values are URL-encoded and keys are not, so
        // {name=Ann, q=a b} is sent as "name=Ann&q=a+b".
        if (form != null) {
            connection.doOutput = true
            connection.outputStream.use { out ->
                out.write(form.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.toByteArray())
            }
        }
        connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    } catch (e: Exception) {
        null
    }

    /**
     * Records the extra passed in and returns false for both camera and album.
     */
    override fun onOpenCamera(context: Context, extra: String?) = false.also { calls += "camera $extra" }
    override fun onOpenAlbum(context: Context, extra: String?) = false.also { calls += "album $extra" }
    override fun setLoadingVisible(context: Context, show: Boolean) { calls += "loading $show" }
    /**
     * The callbacks from here to onLegacyImageSelected do nothing and are never recorded.
     */
    override fun setTitleBarVisible(context: Context, show: Boolean) {}
    override fun onScriptCommand(context: Context, method: String?, script: String?, errorCallbackID: Int, callback: MTCommandScriptListener.ResultCallback?) {}
    override fun onSetCookie(context: Context, cookieDomain: String?, key: String?, value: String?, type: String?, callback: MTCommandScriptListener.ResultCallback?) {}
    override fun onSetHeaders(context: Context, host: String?, headers: HashMap<String, String>?) {}
    override fun onImageSelected(context: Context, webView: WebView?, selectedImage: String?) {}
    override fun onLegacyImageSelected(context: Context, webView: com.tencent.smtt.sdk.WebView?, selectedImage: String?) {}
    /**
     * Recorded as "open <isInside> <url> <path>"; config is left out.
     */
    override fun openWebPage(context: Context, isInside: Boolean, url: String?, path: String?, config: WebViewConfig?) { calls += "open $isInside $url $path" }
    override fun httpGet(context: Context, url: String, headers: HashMap<String, String>?, requestParams: RequestParams2?) = http("GET", url, null, headers)
    /**
     * A null map still becomes an empty form, so every POST sends a body, possibly an empty one.
     */
    override fun httpPost(context: Context, url: String, parameters: HashMap<String, String>?, headers: HashMap<String, String>?, requestParams: RequestParams2?) =
        http("POST", url, parameters ?: emptyMap(), headers)
    override fun downloadFile(context: Context, url: String, toFilePath: String, callback: MTCommandScriptListener.DownloadCallback) {
        // Recorded before the fetch, so a failed download is logged too.
        calls += "download $url"
        try {
            // Reads the whole body into memory and creates the parent directory first; any
            // failure, including a bad URL, goes to onFailure instead.
            File(toFilePath).apply { parentFile?.mkdirs() }.writeBytes(URL(url).readBytes())
            callback.onSuccess()
        } catch (e: Exception) {
            callback.onFailure()
        }
    }
    override fun setBouncesEnabled(context: Context, enabled: Boolean) { calls += "bounces $enabled" }
    /**
     * The map prints in its toString form, so {"k":"v"} is logged as "count tap {k=v}".
     */
    override fun countEvent(context: Context, eventId: String?, attributes: HashMap<String, String>?) { calls += "count $eventId $attributes" }
    override fun sharePage(context: Context, image: String?, title: String?, description: String?, link: String?, callback: MTCommandScriptListener.ShareCallback?) {
        calls += "sharePage $title $description $image $link"
    }
    override fun shareImage(context: Context, title: String?, imageUrl: String?, type: Int, callback: MTCommandScriptListener.ShareCallback?) {
        calls += "shareImage $title $imageUrl $type"
    }
    override fun postResult(context: Context, webView: WebView?, url: String?) { calls += "postResult $url" }
    override fun onUncompressStateChanged(context: Context, uncompressing: Boolean) { calls += "unpacking $uncompressing" }
    override fun showErrorView(context: Context, webView: WebView?, url: String?) { calls += "errorView $url" }
}
