/*
 * Holds a deprecated static method with an empty body; calling it has no effect, and none of its
 * arguments are read.
 */
package unnamed;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 forms of the {@link MTCommandScriptListener} callbacks. Like {@link WebViewCallbacks}, they
 * do nothing; they remain only so existing callers still compile.
 */
public final class ScriptListenerCallbacks {

    @Deprecated
    public static void onLegacyImageSelected(MTCommandScriptListener listener, Context context, WebView webView, String selectedImage) {
    }
}
