/*
 * Proxies HTTP requests for a page. execute parses the JSON arguments by hand into Model.
 * handleRequest chooses POST or GET from the host of the script's URI, puts the data into the body
 * or the query, and runs the call through the script listener on a new thread. A JSON reply is
 * cached under cache_key when one is given and then posted back to the page via MTJs.postMessage.
 * Any other reply sends an error code and, if requested, shows an error view. The loading
 * indicator is shown before the thread starts and hidden on both outcomes.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.BaseWebViewScript;
import unnamed.JsScriptFactory;
import unnamed.NetworkUtils;
import unnamed.RequestParams2;
import unnamed.WebH5ModuleUtils;
import unnamed.WebViewUtils;

public class MTCommandRequestProxyScript extends BaseWebViewScript {
    public static class Model implements UnProguard {
        /**
         * When parsing succeeds, optString turns missing keys into empty strings. When the JSON is
         * malformed, the fields stay null and false.
         */
        public String data, url, cache_key, headers;
        public boolean show_loading, show_error;
        public int timeoutInterval;

        @Override
        public String toString() {
            return "Model{" +
                    "data='" + data + '\'' +
                    ", url='" + url + '\'' +
                    ", cache_key='" + cache_key + '\'' +
                    ", show_loading=" + show_loading +
                    ", show_error=" + show_error +
                    ", headers='" + headers + '\'' +
                    ", timeoutInterval=" + timeoutInterval +
                    '}';
        }
    }

    /**
     * Holds the final URL, including any appended query. The worker thread and postResultToWebView
     * read it after handleRequest has returned.
     */
    public String requestUrl;

    public MTCommandRequestProxyScript(Activity activity, CommonWebView view, Uri localUri) {
        super(activity, view, localUri);
    }

    @Override
    public boolean execute() {
        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onRawData(String value) {
                // Overrides the default parsing. A null value ends the command without any reply
                // to the page.
                if (value == null) {
                    return;
                }
                Model model = new Model();
                try {
                    // data and headers arrive as strings holding JSON and are parsed again later
                    // by parseData and parseHeaders.
                    JSONObject json = new JSONObject(value);
                    model.data = json.optString("data");
                    model.url = json.optString("url");
                    model.cache_key = json.optString("cache_key");
                    model.show_loading = json.optBoolean("show_loading");
                    model.show_error = json.optBoolean("show_error");
                    model.headers = json.optString("headers");
                    model.timeoutInterval = json.optInt("timeoutInterval");
                } catch (Exception e) {
                    // a malformed value leaves the remaining fields at their defaults
                }
                // Runs even after a parse failure, so handleRequest still sees whatever fields
                // were set.
                onModel(model);
            }

            @Override
            public void onModel(Model value) {
                WebViewUtils.logDebug("CommonWebView[MTCommandRequestProxyScript]", "onReceiveValue:" + value);
                handleRequest(value);
            }
        });

        return true;
    }

    /**
     * Returns false when the script URI or the url is missing. Otherwise it returns true,
     * including when the white-list check refuses, and it does so before the request finishes.
     */
    public final boolean handleRequest(Model model) {
        final Uri localUri = getUri();
        if (localUri == null) {
            WebViewUtils.logWarning("CommonWebView[MTCommandRequestProxyScript]", "uri == null , return");
            return false;
        }

        final String host = localUri.getHost();
        // The hosts postproxy and mtpostproxy send POST, and every other host sends GET. Only the
        // two mt-prefixed hosts also require the current page to pass isUrlInWhiteList.
        final boolean isPost = host != null && ("postproxy".equalsIgnoreCase(host) || "mtpostproxy".equalsIgnoreCase(host));
        final boolean requiresWhiteList = host != null && ("mtgetproxy".equalsIgnoreCase(host) || "mtpostproxy".equalsIgnoreCase(host));
        if (requiresWhiteList && !isUrlInWhiteList()) {
            WebViewUtils.logWarning("CommonWebView[MTCommandRequestProxyScript]", "current url is not in WHITE LIST.");
            return true;
        }

        requestUrl = model.url;
        if (TextUtils.isEmpty(requestUrl)) {
            WebViewUtils.logWarning("CommonWebView[MTCommandRequestProxyScript]", "mRequestURL isEmpty , return");
            return false;
        }

        final boolean show_error = model.show_error;
        final boolean show_loading = model.show_loading;
        final String cache_key = model.cache_key;
        final RequestParams2 params = new RequestParams2();

        final String url = model.url;

        if (show_loading && scriptListener != null) {
            scriptListener.setLoadingVisible(getActivity(), true);
        }

        // For POST, postParams and params.extraParams are the same map. For GET, postParams stays
        // null and the data also goes into the query.
        final HashMap postParams;
        if (isPost) {
            postParams = parseData(model.data);
            params.extraParams = postParams;
        } else {
            HashMap getParams = parseData(model.data);
            String query = buildQuery(getParams);
            postParams = null;
            params.extraParams = getParams;
            if (!TextUtils.isEmpty(query)) {
                // buildQuery output starts with '?', which becomes '&' when the url already has a
                // query. For example, a?x=1 with data {y:2} gives a?x=1&y=2, and a plain a gives
                // a?y=2.
                requestUrl += requestUrl.contains("?") ? "&" + query.substring(1) : query;
            }
        }

        // A value of zero or less leaves the default timeout of RequestParams2 in place.
        if (model.timeoutInterval > 0) {
            params.timeout = model.timeoutInterval;
        }
        // null when headers is empty, is "{}", or holds no pair with both a key and a value.
        final HashMap headerMap = parseHeaders(model.headers);

        Thread requestThread = new Thread(new Runnable() {
            @Override
            public void run() {
                WebViewUtils.logDebug("CommonWebView[MTCommandRequestProxyScript]", "start request");
                String data = null;
                // Without a network or a listener, data stays null and the failure branch below
                // runs.
                if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                    if (isPost) {
                        if (scriptListener != null) {
                            data = scriptListener.httpPost(getActivity(), requestUrl, postParams, headerMap, params);
                        }
                    } else {
                        if (scriptListener != null) {
                            data = scriptListener.httpGet(getActivity(), requestUrl, headerMap, params);
                        }
                    }
                } else {
                    WebViewUtils.logInfo("CommonWebView[MTCommandRequestProxyScript]", "NetUtils.canNetworking == false");
                }

                // Success requires a reply that isJson accepts. buildPostMessage inserts that
                // reply into the JavaScript unquoted.
                if (data != null && WebH5ModuleUtils.isJson(data)) {
                    WebViewUtils.logDebug("CommonWebView[MTCommandRequestProxyScript]", "request data is valid");
                    if (!TextUtils.isEmpty(cache_key) && !TextUtils.isEmpty(data)) {
                        // Caching happens only on success, so a failed request never replaces an
                        // earlier cached reply.
                        WebH5ModuleUtils.saveKeyValueToFile(cache_key, data);
                    }
                    sendResult(buildPostMessage(data));
                    if (show_loading) {
                        hideLoading();
                    }
                } else {
                    WebViewUtils.logWarning("CommonWebView[MTCommandRequestProxyScript]", "request data is not valid");
                    // The failure message carries code 110 for this handler.
                    sendResult(JsScriptFactory.buildCodeMessage(getHandlerName(), 110));
                    if (show_loading) {
                        hideLoading();
                    }
                    // The error view appears only on failure, and only when the page asked for it
                    // with show_error.
                    if (show_error) {
                        postResultToWebView();
                    }
                }
            }
        }, "CommonWebView-MTCommandRequestProxyScript");
        requestThread.start();

        return true;
    }

    /**
     * Pairs with an empty key or an empty value are dropped. Malformed JSON is logged and yields
     * null.
     */
    public final HashMap<String, String> parseHeaders(String header) {
        if (TextUtils.isEmpty(header) || "{}".equals(header)) return null;

        HashMap<String, String> headerMap = null;
        try {
            JSONObject json = new JSONObject(header);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.optString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    if (headerMap == null) {
                        headerMap = new HashMap<String, String>();
                    }
                    headerMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return headerMap;
    }

    /**
     * data is inserted as-is, so it must already be a JavaScript value such as JSON, and empty
     * data becomes an empty string literal. For example, handler h with {"a":1} gives
     * javascript:MTJs.postMessage({handler: h, data: {"a":1}});
     */
    public final String buildPostMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            data = " '' ";
        }
        return "javascript:MTJs.postMessage({handler: " + getHandlerName() + ", data: " + data + "});";
    }

    /**
     * Unlike parseHeaders, this keeps pairs with empty values. It returns null when the input is
     * empty or the JSON cannot be parsed.
     */
    public final HashMap<String, String> parseData(String dataStr) {
        if (TextUtils.isEmpty(dataStr)) return null;

        HashMap<String, String> dataMap = null;
        try {
            JSONObject json = new JSONObject(dataStr);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json.optString(key);
                if (!TextUtils.isEmpty(key)) {
                    if (dataMap == null) {
                        dataMap = new HashMap<String, String>();
                    }
                    dataMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataMap;
    }

    /**
     * Hops to the UI thread because it is called from the request thread.
     */
    public final void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scriptListener != null) {
                    scriptListener.setLoadingVisible(getActivity(), false);
                }
            }
        });
    }

    /**
     * Both listener calls run on the UI thread and receive requestUrl with any appended query.
     */
    public final void postResultToWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scriptListener != null) {
                    scriptListener.postResult((Context) getActivity(), (WebView) getWebView(), requestUrl);
                    scriptListener.showErrorView(getActivity(), getWebView(), requestUrl);
                }
            }
        });
    }

    /**
     * Skips pairs with an empty key or value and encodes both sides with Uri.encode. It returns
     * null when no pair is left. For example, {a:"x y"} gives ?a=x%20y. Pairs appear in the
     * HashMap's iteration order.
     */
    public final String buildQuery(HashMap<String, String> paramMaps) {
        if (paramMaps == null) {
            return null;
        }
        String query = null;
        for (Map.Entry<String, String> entry : paramMaps.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                if (TextUtils.isEmpty(query)) {
                    query = "?" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                } else {
                    query += "&" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                }
            }
        }
        return query;
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
