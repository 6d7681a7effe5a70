package unnamed;

import android.content.Context;

/**
 * Forwards the X5 web view's callbacks of a script listener to its system web view forms.
 */
public final class ScriptListenerCallbacks {
    @Deprecated
    public static void onLegacyImageSelected(MTCommandScriptListener listener, Context context,
                                             com.tencent.smtt.sdk.WebView webView, String selectedImage) {
        listener.onImageSelected(context, webView, selectedImage);
    }
}
