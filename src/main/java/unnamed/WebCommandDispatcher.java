/*
 * Turns a mtcommand URI from a web view into a script object chosen by the URI host and runs it,
 * with optional throttling per script class. dispatch calls createCommandForUri, which checks the
 * scheme, and that calls createCommand, which maps the host to a script. The script receives the
 * listener. If the script asks for throttling, isThrottled checks a shared map of last call times
 * keyed by class name. The boolean result tells whether the URI counted as handled.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandBouncesEnabledScript;
import com.renvozo.webview.mtscript.MTCommandBroadcastScript;
import com.renvozo.webview.mtscript.MTCommandCheckAppInstalledScript;
import com.renvozo.webview.mtscript.MTCommandCountPageScript;
import com.renvozo.webview.mtscript.MTCommandCountScript;
import com.renvozo.webview.mtscript.MTCommandDownloadImageScript;
import com.renvozo.webview.mtscript.MTCommandDownloadModularScript;
import com.renvozo.webview.mtscript.MTCommandDrawImageScript;
import com.renvozo.webview.mtscript.MTCommandImageBase64GetScript;
import com.renvozo.webview.mtscript.MTCommandLoadingScript;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenAppScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTCommandOpenWebViewScript;
import com.renvozo.webview.mtscript.MTCommandRequestProxyScript;
import com.renvozo.webview.mtscript.MTCommandSetTitleScript;
import com.renvozo.webview.mtscript.MTCommandSharePageInfoScript;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.mtscript.MTCommandStorageScript;

import java.util.HashMap;
import java.util.Map;

public class WebCommandDispatcher {
    /**
     * Holds the last call time in milliseconds for each script class name. It is used here only
     * inside the synchronized isThrottled, which adds or overwrites entries but never removes
     * them. Hosts that build the same class, such as getproxy and mtpostproxy, share one entry.
     */
    public static Map<String, Long> lastCallTimes = new HashMap<>();

    public static boolean dispatch(Activity activity, CommonWebView webView, Uri uri,
                                   MTCommandScriptListener listener) {
        // This is null when the scheme is not exactly mtcommand or the host is empty or unknown,
        // and dispatch then returns false.
        BaseWebViewScript command = createCommandForUri(activity, webView, uri);
        boolean handled = false;
        if (command != null) {
            command.setListener(listener);
            if (command.needsThrottle()) {
                String className = command.getClass().getName();
                // A throttled call still returns true, even though execute is not run.
                if (isThrottled(className)) {
                    handled = true;
                } else {
                    handled = command.execute();
                }
            } else {
                handled = command.execute();
            }
        }
        return handled;
    }

    /**
     * Every call records the current time, even a throttled one, so calls spaced less than 500 ms
     * apart keep each other blocked. For example, at 1000 ms there is no entry and the result is
     * false; at 1300 ms the delay of 300 gives true; at 1900 ms the delay of 600 gives false. A
     * negative delay, from a clock set back, is not throttled.
     */
    public synchronized static boolean isThrottled(String className) {
        boolean forbid = false;
        Long lastCallTimeInMs = lastCallTimes.get(className);
        if (lastCallTimeInMs != null) {
            long delay = System.currentTimeMillis() - lastCallTimeInMs;
            forbid = delay >= 0 && delay < 500;
        }
        lastCallTimes.put(className, System.currentTimeMillis());
        return forbid;
    }

    /**
     * This is a prefix test, so a scheme like mtcommandx also matches, whereas createCommandForUri
     * requires the scheme to equal mtcommand exactly, with matching case.
     */
    public static boolean isMtCommand(String scheme) {
        return !TextUtils.isEmpty(scheme) && scheme.startsWith("mtcommand");
    }

    public static BaseWebViewScript createCommand(Activity activity, CommonWebView webView,
                                                  Uri uri) {
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        if (host.equalsIgnoreCase("closeWebview")) {
            return new CloseWebViewScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("getNetwork")) {
            return new GetNetworkScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("getproxy") || host.equalsIgnoreCase("postproxy")
                || host.equalsIgnoreCase("mtgetproxy") || host.equalsIgnoreCase("mtpostproxy")) {
            return new MTCommandRequestProxyScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("localstorageget") || host.equalsIgnoreCase("localstorageset")) {
            return new MTCommandStorageScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("openapp")) {
            return new MTCommandOpenAppScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("isappinstalled")) {
            return new MTCommandCheckAppInstalledScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("link")) {
            return new MTCommandOpenWebViewScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("count")) {
            return new MTCommandCountScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("sharePageInfo")) {
            return new MTCommandSharePageInfoScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("saveImage")) {
            return new MTCommandDownloadImageScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("downloadmodule")) {
            return new MTCommandDownloadModularScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("loading")) {
            return new MTCommandLoadingScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("goBack")) {
            return new WebBackHandler(activity, webView, uri);
        } else if (host.equalsIgnoreCase("getImageBase64")) {
            return new MTCommandImageBase64GetScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("openPhotoLibrary")) {
            return new MTCommandOpenAlbumScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("openCamera")) {
            return new MTCommandOpenCameraScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("sharePhoto")) {
            return new MTCommandSharePhotoScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("setWebViewBouncesEnabled")) {
            return new MTCommandBouncesEnabledScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("drawImage")) {
            return new MTCommandDrawImageScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("countPage")) {
            return new MTCommandCountPageScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("broadcast")) {
            return new MTCommandBroadcastScript(activity, webView, uri);
        } else if (host.equalsIgnoreCase("setTitle")) {
            return new MTCommandSetTitleScript(activity, webView, uri);
        } else {
            return null;
        }
    }

    public static BaseWebViewScript createCommandForUri(Activity activity, CommonWebView webView,
                                                        Uri uri) {
        // A null uri gives a null scheme, so the method returns null without using the URI
        // further.
        String scheme = uri == null ? null : uri.getScheme();
        boolean yes = scheme != null && "mtcommand".equals(scheme);
        return yes ? createCommand(activity, webView, uri) : null;
    }
}
