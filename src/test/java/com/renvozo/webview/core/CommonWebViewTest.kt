/*
 * Checks the page life cycle of CommonWebView: the bridge check and init event after load, resume
 * events and saving an image from a long press. start() builds a view in a real activity and loads
 * a page with params. It then wraps the view in Page and replays the client's page-started and
 * page-finished calls, which is what makes the view inject its bridge script. Assertions read the
 * last URL the shadow web view loaded, since native code talks to the page by loading javascript:
 * URLs.
 */
package com.renvozo.webview.core

import android.app.Activity
import android.app.DownloadManager
import android.net.Uri
import android.os.Environment
import android.webkit.WebView
import com.android.internal.view.menu.ContextMenuBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowWebView
import unnamed.DownloadHelper
import unnamed.JsScriptFactory

@RunWith(RobolectricTestRunner::class)
class CommonWebViewTest {

    private fun start(): Page {
        // The environment must be set up before the first CommonWebView is constructed.
        CommonWebView.initEnvironment(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = CommonWebView(activity)
        // The fourth argument is the page data that the init event later carries verbatim.
        view.loadPageWithParams("https://app-data.example/index.html", null, null, "{from: 'test'}", null)
        assertEquals("https://app-data.example/index.html", shadowOf(view).lastLoadedUrl)
        return Page(view).apply { loaded() }
    }

    @Test
    fun loadedPageGetsTheBridgeAndItsInitEvent() {
        val page = start()
        // After load, the last script wraps the bridge check in a call, so it ends with the check
        // script and one closing parenthesis.
        assertTrue(page.last!!, page.last!!.endsWith(JsScriptFactory.getBridgeCheckScript() + ")"))
        // Answering the pending prompt with "true" reports the bridge as present, and only then is
        // the _init_ event sent.
        page.answer("true")
        assertTrue(page.last!!, page.last!!.startsWith("javascript:MTJs.dispatchEvent('_init_', {"))
        assertTrue(page.last!!.contains("data: {from: 'test'}"))
    }

    @Test
    fun pageIsToldOfEachResumeButTheFirst() {
        val page = start()
        val before = page.last
        // The first resume after load changes nothing the page sees.
        page.view.onResume()
        assertEquals(before, page.last)
        // Only the second resume dispatches _onResume_.
        page.view.onResume()
        assertEquals("javascript:MTJs.dispatchEvent('_onResume_');", page.last)
    }

    @Test
    fun longPressOnAnImageOffersToSaveIt() {
        val page = start()
        // Storage must be mounted with free blocks registered, or there is nowhere for the image
        // to be saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000)
        page.view.setIsCanSaveImageOnLongPress(true)
        // The long press lands on an image, so the context menu offers saving this URL.
        shadowOf(page.view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://app-data.example/a.png"))
        val menu = ContextMenuBuilder(page.view.context)
        page.view.onCreateContextMenu(menu)
        assertEquals("Save image", menu.getItem(0).title)
        menu.performItemAction(menu.getItem(0), 0)
        val downloads = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))
        // DownloadHelper maps download ids to URLs; exactly one entry must point at the image, and
        // its id leads to the queued request.
        val id = DownloadHelper.downloadUrls.entries.single { it.value == "https://app-data.example/a.png" }.key
        assertEquals(Uri.parse("https://app-data.example/a.png"), shadowOf(downloads.getRequest(id)).uri)
    }
}
