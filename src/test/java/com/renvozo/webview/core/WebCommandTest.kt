package com.renvozo.webview.core

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.webkit.WebView
import org.junit.After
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
import unnamed.CommonWebChromeClient
import unnamed.EventSender
import unnamed.WebCommandDispatcher
import unnamed.WebPageTimeEventListener

@RunWith(RobolectricTestRunner::class)
class WebCommandTest {
    private val host = Host()
    private lateinit var activity: Activity

    private fun start(): Page {
        CommonWebView.initEnvironment(RuntimeEnvironment.getApplication())
        WebCommandDispatcher.lastCallTimes.clear()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = CommonWebView(activity)
        view.setMTCommandScriptListener(host)
        view.loadPageWithParams("https://app-data.example/index.html", null, null, null, null)
        return Page(view)
    }

    @After
    fun stop() = host.stop()

    private fun code(handler: Any?, code: Int) = "javascript:MTJs.postMessage({handler: $handler, data: { code:$code}});"
    private fun data(handler: Any?, data: String) = "javascript:MTJs.postMessage({handler: $handler, data: $data});"

    @Test
    fun proxyRequestsGoThroughTheHostAndTheirAnswersAreKept() {
        val page = start()
        val url = host.base + "/api/user"
        assertEquals(data(1, "{\"seen\": \"GET /api/user?id=7 \"}"),
            page.send("getproxy", """{"url":"$url","data":{"id":"7"},"cache_key":"user","show_loading":true}"""))
        assertEquals(listOf("loading true", "loading false"), host.calls)
        assertEquals(data(2, "{\"seen\": \"POST /api/user name=Ann\"}"),
            page.send("postproxy", """{"url":"$url","data":{"name":"Ann"}}"""))
        assertEquals(data(3, "{\"seen\": \"GET /api/user?id=7 \"}"), page.send("localstorageget", """{"key":"user"}"""))
        assertEquals(code(4, 0), page.send("localstorageset", """{"key":"prefs","value":{"dark":true}}"""))
        assertEquals(data(5, "{\"dark\":true}"), page.send("localstorageget", """{"key":"prefs"}"""))
    }

    @Test
    fun countsGoToTheViewsListenersElseToTheHost() {
        val page = start()
        val seen = mutableListOf<String>()
        page.view.setWebPageTimeEventListener(object : WebPageTimeEventListener {
            override fun onSuccess(url: String?) { seen += "start $url" }
            override fun onFailure(errorMsg: String?) { seen += "end $errorMsg" }
        })
        assertEquals(code(1, 0), page.send("countPage", """{"type":"start","page_id":"home"}"""))
        assertEquals(code(2, 0), page.send("countPage", """{"type":"end","page_id":"home"}"""))
        assertEquals(code(3, 0), page.send("count", """{"eventId":"tap","attributes":{"k":"v"}}"""))
        page.view.setWebPageLogEventListener(EventSender { _, id, params, account -> seen += "event $id $params $account" })
        assertEquals(code(4, 0), page.send("count", """{"eventId":"tap","attributes":{"k":"v"},"type":"t"}"""))
        assertEquals(listOf("start home", "end home", "event tap {k=v} t"), seen)
        assertEquals(listOf("count tap {k=v}"), host.calls)
    }

    @Test
    fun appCommandsCheckOpenAndDownloadApps() {
        val page = start()
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.other.app" })
        assertEquals("javascript:MTJs.postMessage({handler:1,result:{platform:'android',apps:[1, 0]}});",
            page.send("isappinstalled", """{"packages":["com.other.app","com.missing.app"]}"""))

        page.send("openapp", """{"package":"com.other.app","scheme":"other://home"}""", timeoutMs = 100)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "other://home", opened.action to opened.dataString)

        WebCommandDispatcher.lastCallTimes.clear()
        page.send("openapp", """{"package":"com.missing.app","url":"${host.base}/app.apk"}""", timeoutMs = 100)
        val downloads = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
    }

    @Test
    fun pageCommandsReachTheScreenAndTheHost() {
        val page = start()
        val titles = mutableListOf<String>()
        page.view.setWebChromeClient(object : CommonWebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String) { titles += title }
        })
        assertEquals(code(1, 0), page.send("setTitle", """{"content":"News"}"""))
        assertEquals(listOf("News"), titles)
        assertEquals(code(2, 0), page.send("loading", """{"show":true}"""))
        assertEquals(code(3, 0), page.send("setWebViewBouncesEnabled", """{"value":false}"""))
        assertEquals(code(4, 0), page.send("link", """{"url":"https://app-data.example/next.html","data":{"from":"home"}}"""))
        assertEquals(listOf("loading true", "bounces false", "open false https://app-data.example/next.html {\"from\":\"home\"}"), host.calls)

        assertEquals(code(5, 0), page.send("broadcast", """{"action":"com.renvozo.hilight.REFRESH","data":"feed"}"""))
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals("com.renvozo.hilight.REFRESH" to "feed", sent.action to sent.getStringExtra("data"))

        assertTrue(page.navigate("mtcommand://getNetwork?handler=6"))
        assertEquals(data(6, "{network: 'mobile'}"), page.last)

        shadowOf(page.view).setCanGoBack(true)
        page.navigate("mtcommand://goBack")
        assertEquals(1, shadowOf(page.view).goBackInvocations)
        page.navigate("mtcommand://closeWebview")
        assertTrue(activity.isFinishing)
    }
}
