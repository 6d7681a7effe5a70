package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One web command: a page sends {@code mtcommand://<host>?handler=<id>} and keeps the command's
 * params under that id; the script reads them back with {@code MTJs.getParams(id)} and answers the
 * page with {@code MTJs.postMessage({handler: id, ...})}.
 */
public abstract class BaseWebViewScript {

    public static final Gson gson = new Gson();

    public final Activity activity;
    public final CommonWebView webView;
    public final Uri uri;
    public MTCommandScriptListener scriptListener;

    public BaseWebViewScript(Activity activity, CommonWebView webView, Uri uri) {
        this.activity = activity;
        this.webView = webView;
        this.uri = uri;
    }

    public void setListener(MTCommandScriptListener listener) {
        this.scriptListener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public CommonWebView getWebView() {
        return webView;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The page's callback id, written as a JavaScript value (all digits bare, anything else quoted);
     * null when the URL has none.
     */
    public String getHandlerName() {
        String handler = uri == null ? null : uri.getQueryParameter("handler");
        return TextUtils.isEmpty(handler) || handler.matches("\\d+") ? handler : JSONObject.quote(handler);
    }

    /**
     * The script that answers the page's callback with code 0.
     */
    public String getCallbackId() {
        return JsScriptFactory.buildCodeMessage(getHandlerName(), 0);
    }

    /**
     * Runs the command; true when the URL is consumed. A script that only handles back goes back.
     */
    public boolean execute() {
        return handleBack();
    }

    /**
     * Goes back as the page asked; false when this script does not handle back.
     */
    public boolean handleBack() {
        return false;
    }

    public boolean isBackInterceptEnabled() {
        return false;
    }

    /**
     * Commands that start something on the user's behalf (open, share, save) run once for a burst
     * of calls.
     */
    public boolean isAsync() {
        return false;
    }

    public boolean needsThrottle() {
        return isAsync();
    }

    public boolean isUrlInWhiteList() {
        return webView != null && WebH5ModuleUtils.isUrlAllowed(webView.getUrl());
    }

    public MiniProgramCommandHandler getFallbackHandler() {
        return webView == null ? null : webView.getCommandScriptHandler();
    }

    /**
     * The page's extra data as JSON, as the host gets it; null when there is none.
     */
    public String convertData(HashMap data) {
        return data == null ? null : gson.toJson(data);
    }

    public void runOnUiThread(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    /**
     * Loads a {@code javascript:} URL into the page, on the main thread.
     */
    public void sendResult(final String script) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(script);
                }
            }
        });
    }

    /**
     * Asks the page for the command's params and hands them to the callback.
     */
    public void parse(final ModelCallback<?> callback) {
        if (webView == null) {
            return;
        }
        webView.executeJavascriptWithCallback("MTJs.getParams(" + getHandlerName() + ")", new JsCallback() {
            @Override
            public void onResult(String value) {
                callback.onRawData(value);
            }
        });
    }

    public abstract static class ModelCallback<T> {
        public final Class<T> modelClass;

        public ModelCallback(Class<T> modelClass) {
            this.modelClass = modelClass;
        }

        /**
         * Params that are not JSON are dropped; a command sent without params gets a model with its
         * defaults.
         */
        public void onRawData(String rawData) {
            if (rawData == null) {
                return;
            }
            T model;
            try {
                model = gson.fromJson(TextUtils.isEmpty(rawData) ? "{}" : rawData, modelClass);
            } catch (Exception e) {
                WebViewUtils.logWarning("CommonWebView", "params are not valid JSON: " + rawData);
                return;
            }
            onModel(model);
        }

        public abstract void onModel(T model);
    }
}
