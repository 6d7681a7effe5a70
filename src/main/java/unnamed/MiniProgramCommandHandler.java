/*
 * Declares a handler for mini-program script commands that takes an activity, a web view and the
 * command model.
 */
package unnamed;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandMiniProgramScript;

public class MiniProgramCommandHandler {
    public void handleCommand(Activity activity, CommonWebView commonWebView, MTCommandMiniProgramScript.Model model) {
        throw null;
    }
}
