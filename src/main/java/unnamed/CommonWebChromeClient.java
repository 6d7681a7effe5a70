/*
 * Intercepts JavaScript prompts of the attached CommonWebView. Script results go to its executor,
 * two image-saving commands go to their savers, and anything else gets the default prompt
 * handling.
 */
package unnamed;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;

/**
 * The chrome client every {@link CommonWebView} runs with: the page answers native calls through
 * {@code prompt(message, value)}, which this client hands on instead of showing a dialog.
 */
public class CommonWebChromeClient extends WebChromeClient {

    public CommonWebView webView;

    /**
     * Must be called before the page prompts, since onJsPrompt reads webView unchecked.
     */
    public void attachTo(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The executor is asked first; only a message it does not claim is compared with the
        // command names.
        if (webView.jsExecutor.handleResult(message, defaultValue)) {
            // the value of a script run with a callback
        } else if ("MTJs:saveShareImage".equals(message)) {
            MTCommandSharePhotoScript.saveShareImage(defaultValue);
        } else if ("MTJs:saveToClient".equals(message)) {
            Base64ImageSaver.saveImage(defaultValue);
        } else {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        // Confirming ends the prompt, and returning true keeps the web view from showing its own
        // dialog.
        result.confirm();
        return true;
    }
}
