/*
 * Runs the mtcommand web commands of CommonWebView, from the page's request to the javascript:
 * answer it gets back. start() resets shared state, mounts a fake external storage, builds an
 * Activity and a CommonWebView with host as its script listener, and loads a page. Page wraps that
 * view to send commands and to read back the last script it loaded. The expected answers show that
 * send numbers handlers from 1 in call order, and the strings built by code() and data() depend on
 * that. host records what reaches it as strings in calls and serves HTTP through host.api.
 */
package com.renvozo.webview.core

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.os.Environment
import android.webkit.WebView
import com.renvozo.hilight.Dart
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript
import com.renvozo.webview.mtscript.MTCommandMiniProgramScript
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.json.JSONObject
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
import unnamed.ImageFileUtils
import unnamed.MiniProgramCommandHandler
import unnamed.WebH5ModuleUtils
import unnamed.WebCommandDispatcher
import unnamed.WebPageTimeEventListener

@RunWith(RobolectricTestRunner::class)
class WebCommandTest {
    /**
     * Each test gets a new Host, so its calls list starts empty.
     */
    private val host = Host()
    private lateinit var activity: Activity

    private fun start(): Page {
        CommonWebView.initEnvironment(RuntimeEnvironment.getApplication())
        // lastCallTimes is static and outlives a test. Clearing it stops throttling left from an
        // earlier test from swallowing commands.
        WebCommandDispatcher.lastCallTimes.clear()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // This gives external storage a size and free blocks, so commands that check free space
        // before writing go on.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = CommonWebView(activity)
        view.setMTCommandScriptListener(host)
        // The module download test expects the page to be reloaded to this same URL.
        view.loadPageWithParams("https://app-data.example/index.html", null, null, null, null)
        return Page(view)
    }

    /**
     * The handler is inserted as it stands, so null gives "handler: null" and a quoted name stays
     * quoted.
     */
    private fun code(handler: Any?, code: Int) = "javascript:MTJs.postMessage({handler: $handler, data: { code:$code}});"
    private fun data(handler: Any?, data: String) = "javascript:MTJs.postMessage({handler: $handler, data: $data});"

    /** The data the page gets in its callback, as JSON. */
    private fun answer(script: String?) = JSONObject(script!!.substringAfter("data: ").removeSuffix("});"))

    @Test
    fun proxyRequestsGoThroughTheHostAndTheirAnswersAreKept() {
        val page = start()
        val url = host.base + "/api/profile"
        // These signature fields go inside each proxy request's data, next to the real params.
        val signed = """"sig":"s","sigTime":"1","sigVersion":"1""""
        val posted = answer(page.send("postproxy", """{"url":"$url","data":{"name":"Ann",$signed}}"""))
        assertEquals("Ann", posted.getJSONObject("response").getString("name"))
        val got = page.send("getproxy", """{"url":"$url","data":{"id":"7",$signed},"cache_key":"profile","show_loading":true}""")
        assertEquals("Ann" to "7", answer(got).getJSONObject("response").let { it.getString("name") to it.getString("id") })
        Dart.waitFor { host.calls.size == 2 }
        // show_loading makes the command tell the host to show loading, then to hide it once the
        // answer is back.
        assertEquals(listOf("loading true", "loading false"), host.calls)
        assertEquals("GET" to "7", host.api.requests.last().let { it.method to it.params["id"] })
        // cache_key kept the proxy answer under "profile", so localstorageget returns the same
        // JSON.
        assertEquals(answer(got).toString(), answer(page.send("localstorageget", """{"key":"profile"}""")).toString())
        assertEquals(code(4, 0), page.send("localstorageset", """{"key":"prefs","value":{"dark":true}}"""))
        // A stored JSON object comes back as the answer's data, unchanged.
        assertEquals(data(5, "{\"dark\":true}"), page.send("localstorageget", """{"key":"prefs"}"""))
    }

    @Test
    fun getProxyAddsItsParamsToTheQueryTheUrlHas() {
        val page = start()
        val got = page.send("getproxy", """{"url":"${host.base}/api/search?lang=en","data":{"q":"a b&c=d","sig":"s","sigTime":"1","sigVersion":"1"}}""")
        // The space, & and = in q reach the server as one value, and the lang the URL already had
        // is kept.
        assertEquals("en" to "a b&c=d", answer(got).getJSONObject("response").let { it.getString("lang") to it.getString("q") })
    }

    @Test
    fun countsGoToTheViewsListenersElseToTheHost() {
        val page = start()
        val seen = mutableListOf<String>()
        page.view.setWebPageTimeEventListener(object : WebPageTimeEventListener {
            override fun onSuccess(url: String?) { seen += "start $url" }
            override fun onFailure(errorMsg: String?) { seen += "end $errorMsg" }
        })
        // With a page-time listener set, start goes to onSuccess and end goes to onFailure, each
        // given the page id.
        assertEquals(code(1, 0), page.send("countPage", """{"type":"start","page_id":"home"}"""))
        assertEquals(code(2, 0), page.send("countPage", """{"type":"end","page_id":"home"}"""))
        // With no log listener set yet, count goes to the host, which records no type.
        assertEquals(code(3, 0), page.send("count", """{"eventId":"tap","attributes":{"k":"v"}}"""))
        page.view.setWebPageLogEventListener(EventSender { _, id, params, account -> seen += "event $id $params $account" })
        // Once a log listener is set, count goes to it instead, along with its type.
        assertEquals(code(4, 0), page.send("count", """{"eventId":"tap","attributes":{"k":"v"},"type":"t"}"""))
        assertEquals(listOf("start home", "end home", "event tap {k=v} t"), seen)
        assertEquals(listOf("count tap {k=v}"), host.calls)
    }

    @Test
    fun appCommandsCheckOpenAndDownloadApps() {
        val page = start()
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.other.app" })
        // apps follows the order of the request: 1 for the installed package, 0 for the missing
        // one.
        assertEquals("javascript:MTJs.postMessage({handler:1,result:{platform:'android',apps:[1, 0]}});",
            page.send("isappinstalled", """{"packages":["com.other.app","com.missing.app"]}"""))

        page.send("openapp", """{"package":"com.other.app","scheme":"other://home"}""", timeoutMs = 100)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "other://home", opened.action to opened.dataString)

        // openapp is throttled, so without this reset the second call would run nothing.
        WebCommandDispatcher.lastCallTimes.clear()
        page.send("openapp", """{"package":"com.missing.app","url":"${host.base}/app.apk"}""", timeoutMs = 100)
        val downloads = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))
        // A package that is not installed but has a url leads to one download request.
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
        // The host gets loading, bounces and link in the order they were sent, with the link's
        // data as JSON.
        assertEquals(listOf("loading true", "bounces false", "open false https://app-data.example/next.html {\"from\":\"home\"}"), host.calls)

        assertEquals(code(5, 0), page.send("broadcast", """{"action":"com.renvozo.hilight.REFRESH","data":"feed"}"""))
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals("com.renvozo.hilight.REFRESH" to "feed", sent.action to sent.getStringExtra("data"))

        // The handler is in the URL, and getNetwork needs no params, so the answer is loaded at
        // once.
        assertTrue(page.navigate("mtcommand://getNetwork?handler=6"))
        assertEquals(data(6, "{network: 'mobile'}"), page.last)

        shadowOf(page.view).setCanGoBack(true)
        page.navigate("mtcommand://goBack")
        // goBack only goes back when the view reports that it can.
        assertEquals(1, shadowOf(page.view).goBackInvocations)
        page.navigate("mtcommand://closeWebview")
        assertTrue(activity.isFinishing)
    }

    private fun image(name: String): File = File(RuntimeEnvironment.getApplication().filesDir, name).apply {
        // This writes an 8 by 6 PNG into filesDir under the given name.
        outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun imageCommandsSaveDrawEncodeAndShare() {
        val page = start()
        val url = host.base + "/pic.png"
        // The answer's path is the one ImageFileUtils.buildImagePath gives for the URL, and the
        // image is fetched by DownloadManager.
        assertEquals(data(1, "{code:0, path:'${ImageFileUtils.buildImagePath(url)}'}"), page.send("saveImage", """{"url":"$url"}"""))
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java)).requestCount)

        val pic = image("pic.png")
        // NO_WRAP keeps the base64 on one line, the same as the answer.
        val base64 = Base64.encodeToString(pic.readBytes(), Base64.NO_WRAP)
        assertEquals(data(2, "{\"img\":\"$base64\"}"), page.send("getImageBase64", """{"pic":"${pic.path}"}"""))

        val drawn = page.send("drawImage", """{"width":4,"height":4,"data":[{"url":"${pic.path}","swidth":8,"sheight":6,"dwidth":4,"dheight":4}]}""")!!
        val path = Regex("img:'(.*)'").find(drawn)!!.groupValues[1]
        assertEquals(data(3, "{code: 0, img:'$path'}"), drawn)
        // The 8 by 6 source is drawn at 4 by 4 onto a 4 by 4 canvas, so the saved image is 4 wide.
        assertEquals(4, BitmapFactory.decodeFile(path).width)

        page.send("sharePhoto", """{"title":"Look","image":"${pic.path}","type":1}""", timeoutMs = 100)
        page.send("sharePageInfo", """{"title":"Page","description":"About","image":"$url","link":"https://app-data.example/"}""", timeoutMs = 100)
        assertEquals(listOf("shareImage Look ${pic.path} 1", "sharePage Page About $url https://app-data.example/"), host.calls)
    }

    @Test
    fun albumAndCameraOpenTheSystemPickersUnlessTheHostDoes() {
        val page = start()
        page.send("openPhotoLibrary", """{"width":4,"data":{"from":"page"}}""", timeoutMs = 100)
        // The album picker is started for a result with request code 681.
        assertEquals(681, shadowOf(activity).nextStartedActivityForResult.requestCode)
        val pic = image("album.png")
        MTCommandOpenAlbumScript.loadAlbumResults(page.view, pic.path)
        Dart.waitFor { page.last!!.contains("postMessage") }
        // The picked 8 by 6 image is scaled to width 4, which makes it 3 high (6 × 4 / 8). The
        // returned path gets a _4x3 suffix.
        assertEquals(data(1, "[{width:4,height:3,img:'${pic.path}_4x3'}]"), page.last)

        page.send("openCamera", """{}""", timeoutMs = 100)
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(680 to MediaStore.ACTION_IMAGE_CAPTURE, camera.requestCode to camera.intent.action)
        // The capture writes to the file at MTCommandOpenCameraScript.imagePath.
        assertEquals(Uri.fromFile(File(MTCommandOpenCameraScript.imagePath)), camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT))
        // The host is told about both pickers; the camera command had no data, so it reports null.
        assertEquals(listOf("album {\"from\":\"page\"}", "camera null"), host.calls)
    }

    @Test
    fun downloadedModuleIsUnpackedAndThePageReloaded() {
        val page = start()
        val zip = ByteArrayOutputStream()
        // The zip holds a single index.html entry.
        ZipOutputStream(zip).use { it.putNextEntry(ZipEntry("index.html")); it.write("<p>promo</p>".toByteArray()) }
        host.api.putFile("/h5/promo.zip", zip.toByteArray())
        assertEquals(code(1, 0), page.send("downloadmodule", """{"url":"${host.base}/h5/promo.zip","module":"promo"}"""))
        assertTrue(Dart.waitFor { host.calls.contains("unpacking false") })
        // The host hears of the download first, then of unpacking starting and ending.
        assertEquals(listOf("download ${host.base}/h5/promo.zip", "unpacking true", "unpacking false"), host.calls)
        assertEquals("<p>promo</p>", File(WebH5ModuleUtils.getModularDir("promo"), "index.html").readText())
        // The common module's common.js must also be present after this download.
        assertTrue(File(WebH5ModuleUtils.getModularDir("common"), "common.js").exists())
        // Once unpacked, the page is reloaded to the URL it was first loaded with.
        assertEquals("https://app-data.example/index.html", page.last)
    }

    @Test
    fun miniProgramCommandGoesToTheViewsHandler() {
        val page = start()
        val asked = mutableListOf<String>()
        page.view.setMTCommandScriptHandler(object : MiniProgramCommandHandler() {
            override fun handleCommand(activity: Activity?, commonWebView: CommonWebView?, model: MTCommandMiniProgramScript.Model) {
                asked += "${model.username} ${model.path} ${model.type}"
            }
        })
        page.send("openMiniProgram", """{"username":"gh_1","path":"pages/home","type":2}""", timeoutMs = 100)
        // The model reaches the view's handler with all three fields as the page sent them.
        assertEquals(listOf("gh_1 pages/home 2"), asked)
    }

    @Test
    fun unknownCommandsAndUnreadableParamsRunNothing() {
        val page = start()
        val before = page.last
        assertFalse(page.navigate("mtcommand://noSuchCommand?handler=1"))
        // Only the mtcommand scheme is taken, so a similar scheme is left to the page.
        assertFalse(page.navigate("mtcommandx://count?handler=1"))
        assertEquals(before, page.last)
        // "{show:" is not JSON, so the params are dropped and no answer comes within 100.
        assertEquals(null, page.send("loading", "{show:", timeoutMs = 100))
        assertEquals(emptyList<String>(), host.calls)
    }

    @Test
    fun missingParamsGetTheAnswerTheCommandGives() {
        val page = start()
        // With no handler, getHandlerName gives null, so the answer names null; count still
        // answers with code 0.
        assertEquals(code(null, 0), page.send("count", withHandler = false))
        // A missing file makes the command answer with code 110.
        assertEquals(code(2, 110), page.send("getImageBase64", """{"pic":"/no/such.png"}"""))
        assertEquals(code(3, 110), page.send("localstorageget", """{}"""))
        val requests = host.api.requests.size
        // A getproxy with no url gives no answer and sends no request.
        assertEquals(null, page.send("getproxy", """{"data":{"id":"7"}}""", timeoutMs = 200))
        assertEquals(requests, host.api.requests.size)
    }

    @Test
    fun proxyAnswerThatIsNotJsonIsReportedAsAnError() {
        val page = start()
        val url = host.base + "/broken"
        host.api.putFile("/broken", "not json".toByteArray())
        assertEquals(code(1, 110), page.send("getproxy", """{"url":"$url","show_error":true}"""))
        assertTrue(Dart.waitFor { host.calls.size == 2 })
        // show_error makes the host get the result and then be asked to show the error view for
        // the URL.
        assertEquals(listOf("postResult $url", "errorView $url"), host.calls)
    }

    @Test
    fun actionRepeatedWithinHalfASecondRunsOnce() {
        val page = start()
        page.send("openPhotoLibrary", "{}", timeoutMs = 100)
        val asked = page.last
        // The second call inside the throttle window is still consumed but runs nothing, so the
        // last script is unchanged.
        assertTrue(page.navigate("mtcommand://openPhotoLibrary?handler=9"))
        assertEquals(asked, page.last)
        assertEquals(listOf("album null"), host.calls)
    }

    @Test
    fun aCallbackThePageNamesIsAskedForAndAnsweredByName() {
        val page = start()
        assertTrue(page.navigate("mtcommand://setTitle?handler=onTitle"))
        // A handler that is not all digits is quoted, so the page is asked for params under
        // "onTitle".
        assertTrue(page.last!!.endsWith(",MTJs.getParams(\"onTitle\"))"))
        assertTrue(page.navigate("mtcommand://getNetwork?handler=onNetwork"))
        // The answer names the quoted handler, so the page calls back by that name.
        assertEquals(data("\"onNetwork\"", "{network: 'mobile'}"), page.last)
    }
}
