/*
 * Runs JavaScript in a CommonWebView and routes each result back to its callback. executeJs
 * numbers the call, stores the callback under that number, and loads a javascript: URL that passes
 * the script's value to prompt with a message tagged by that number. handleResult, given such a
 * message and its value, splits off the key, unescapes the value, removes the matching callback
 * and posts it to ThreadUtils.handler().
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;
import java.util.Map;

public class JavascriptExecutor {

    public Map<String, JsCallback> callbacks = new HashMap<>();

    public long callbackCounter = 0;

    public static boolean isJsExecuteUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("MTJs:commonJsExecute");
    }

    public void executeJs(CommonWebView webView, String script, JsCallback callback) {
        // Keys run "1", "2", and so on from the first call; clear resets the counter to 0, so
        // numbering starts again at "1".
        callbackCounter++;
        String counterStr = String.valueOf(callbackCounter);
        callbacks.put(counterStr, callback);
        WebViewUtils.logDebug("CommonWebView[JavascriptExecutor]", "put key:" + counterStr + " [" + hashCode() + "]");
        // 结果经 prompt 回传，"#" 后的 key 用于找回对应的回调
        webView.loadUrl("javascript:prompt('MTJs:commonJsExecute#" + counterStr + "'," + script + ")");
    }

    public void clear() {
        WebViewUtils.logDebug("CommonWebView[JavascriptExecutor]", "clear");
        callbacks.clear();
        callbackCounter = 0;
    }

    public boolean handleResult(String url, String value) {
        if (TextUtils.isEmpty(url) || !url.startsWith("MTJs:commonJsExecute")) {
            return false;
        }
        String[] split = url.split("#");
        // "MTJs:commonJsExecute#3" splits into two parts and gives key "3"; a message with no "#"
        // or with extra ones returns false.
        if (split.length != 2) {
            return false;
        }
        String key = split[1];
        final String result = WebViewUtils.unescapeUnicode(value);
        WebViewUtils.logInfo("CommonWebView[JavascriptExecutor]", "[" + key + "]onReceiveValue:" + result);
        WebViewUtils.logDebug("CommonWebView[JavascriptExecutor]", "remove key:" + key + " [" + hashCode() + "]");
        // The callback is removed here, so it fires at most once; results for unknown or cleared
        // keys only log an error and still return true.
        final JsCallback callback = callbacks.remove(key);
        if (callback != null) {
            ThreadUtils.handler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        } else {
            WebViewUtils.logError("CommonWebView[JavascriptExecutor]", "callback is null");
        }
        return true;
    }
}
