/*
 * Routes web view command URIs by host: the mini program command runs its own script, and every
 * other host goes to the shared dispatcher.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandMiniProgramScript;

/**
 * The web view's own commands, registered by {@link CommonWebView#initSystemCore()}: the mini
 * program command goes to the {@link MiniProgramCommandHandler}, every other one to
 * {@link WebCommandDispatcher}.
 */
public class SystemCoreInitializer extends WebScript {

    @Override
    public boolean handle(CommonWebView commonWebView, Uri uri) {
        // Without an activity, the same routing runs with a null activity.
        return handleWithActivity(null, commonWebView, uri);
    }

    @Override
    public boolean handleWithActivity(Activity activity, CommonWebView commonWebView, Uri uri) {
        // The host match ignores case, so "OPENMINIPROGRAM" also opens the mini program.
        if ("openMiniProgram".equalsIgnoreCase(uri.getHost())) {
            MTCommandMiniProgramScript script = new MTCommandMiniProgramScript(activity, commonWebView, uri);
            script.setListener(getHandler());
            return script.execute();
        }
        // Other hosts get the web view's own script listener, not getHandler().
        return WebCommandDispatcher.dispatch(activity, commonWebView, uri, commonWebView.getMTCommandScriptListener());
    }
}
