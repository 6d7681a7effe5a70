package com.renvozo.webview.core

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.JsScriptFactory

@RunWith(RobolectricTestRunner::class)
class CommonWebViewTest {

    private fun start(): Page {
        CommonWebView.initEnvironment(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = CommonWebView(activity)
        view.loadPageWithParams("https://app-data.example/index.html", null, null, "{from: 'test'}", null)
        assertEquals("https://app-data.example/index.html", shadowOf(view).lastLoadedUrl)
        return Page(view).apply { loaded() }
    }

    @Test
    fun loadedPageGetsTheBridgeAndItsInitEvent() {
        val page = start()
        assertTrue(page.last!!, page.last!!.endsWith(JsScriptFactory.getBridgeCheckScript() + ")"))
        page.answer("true")
        assertTrue(page.last!!, page.last!!.startsWith("javascript:MTJs.dispatchEvent('_init_', {"))
        assertTrue(page.last!!.contains("data: {from: 'test'}"))
    }
}
