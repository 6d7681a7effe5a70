/*
 * Plays the page's part of the JS bridge against a real CommonWebView, calling its web view client
 * and chrome client directly as the system web view would. A command is a navigation to an
 * mtcommand URL. Native code then asks for the params by loading a prompt script, and the test
 * answers that prompt through onJsPrompt. All observation goes through the shadow's last loaded
 * URL, so each step compares it before and after.
 */
package com.renvozo.webview.core

import android.webkit.JsPromptResult
import com.renvozo.hilight.Dart
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The page's side in tests: it sends commands as the JS bridge does (navigating to
 * mtcommand://<host>?handler=<id>) and answers the prompts through which native code reads the page.
 */
class Page(val view: CommonWebView) {
    private val shadow = shadowOf(view)
    /**
     * Handler ids start at 1 and rise with each send; a bare navigate uses no id, so later sends
     * keep counting from where they were.
     */
    private var handler = 1

    /** The last URL the native side loaded into the page (javascript: URLs included). */
    val last: String? get() = shadow.lastLoadedUrl

    /** The web view has loaded its URL: the client hears it as the system web view tells it. */
    fun loaded() {
        // Started must come before finished, the order the system gives.
        view.commonWebViewClient.onPageStarted(view, view.url, null)
        view.commonWebViewClient.onPageFinished(view, view.url)
    }

    /** Navigates to the command URL; returns whether the web view consumed it. */
    fun navigate(url: String): Boolean = view.commonWebViewClient.shouldOverrideUrlLoading(view, url)

    /** Answers a prompt('message', value) the page makes; returns whether native code took it. */
    fun prompt(message: String, value: String?): Boolean {
        // The confirmation the chrome client gives the result is not examined.
        val result = JsPromptResult { }
        val taken = view.commonWebChromeClient.onJsPrompt(view, view.url, message, value, result)
        // Runs work the prompt handler posted to the main thread, so the script it leads to is
        // loaded before this returns.
        ShadowLooper.idleMainLooper()
        return taken
    }

    /** Answers the pending script the native side ran with a callback, with the value it evaluates to. */
    fun answer(value: String?) {
        // Takes the prompt key from the last script:
        // "javascript:prompt('MTJs:commonJsExecute#3',MTJs.getParams(1))" gives
        // "MTJs:commonJsExecute#3".
        val key = Regex("^javascript:prompt\\('(MTJs:commonJsExecute#\\d+)',").find(last ?: "")?.groupValues?.get(1)
            ?: error("no script waits for a value: $last")
        prompt(key, value)
    }

    /**
     * Sends a command with its params (a JSON text, as MTJs.nativeCall keeps them) and returns the
     * first script the native side loads into the page after reading them.
     */
    fun send(command: String, params: String = "", withHandler: Boolean = true, timeoutMs: Long = 5000): String? {
        val id = handler++
        check(navigate("mtcommand://$command" + if (withHandler) "?handler=$id" else "")) { "$command not consumed" }
        // The key must use the executor's current counter, and without a handler the script passes
        // null to getParams.
        check(last == "javascript:prompt('MTJs:commonJsExecute#${view.jsExecutor.callbackCounter}',MTJs.getParams(${if (withHandler) id else null}))") { "params not asked: $last" }
        val asked = last
        answer(params)
        // The answer may come from another thread, so this polls; when nothing new is loaded
        // within the timeout, send returns null.
        Dart.waitFor(timeoutMs) { last != asked }
        return last.takeIf { it != asked }
    }
}
