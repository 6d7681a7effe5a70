/*
 * An account page command built from its URI. execute hands a callback to parse, which delivers
 * the params through the inner JsCallback, raw text first and then the parsed model.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;

/**
 * The params of an account page command. A command with a handler id keeps its params in the page,
 * which execute reads back; one without carries them in its URL (UrlHandler.getParam).
 */
public class JsRequest extends BaseWebViewScript {

    public JsRequest(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    /**
     * True when the command names a handler, that is, when getHandlerName is not empty.
     */
    public boolean hasHandlerCode() {
        return !TextUtils.isEmpty(getHandlerName());
    }

    public void execute(JsCallback<?> callback) {
        // All parsing is done by parse; execute only forwards to it.
        parse(callback);
    }

    /**
     * Gets the params both as they came (onReceiveString) and read into the model
     * (onReceiveValue).
     */
    public abstract class JsCallback<T> extends ModelCallback<T> {
        public JsCallback(Class<T> modelClass) {
            super(modelClass);
        }

        @Override
        public void onRawData(String rawData) {
            // Null raw data skips onReceiveString, but super still runs, so model parsing goes
            // ahead either way.
            if (rawData != null) {
                onReceiveString(rawData);
            }
            super.onRawData(rawData);
        }

        @Override
        public void onModel(T model) {
            onReceiveValue(model);
        }

        public abstract void onReceiveValue(T model);

        /**
         * Empty by default, so overriding it is optional.
         */
        public void onReceiveString(String value) {
        }
    }
}
