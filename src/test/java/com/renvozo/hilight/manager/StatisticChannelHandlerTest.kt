/*
 * Tests the statistic channel by calling it as Dart would, through the FlutterView of a fully
 * set-up MainActivity. It checks the results on the stub analytics server that Analytics.server
 * exposes. Dart.call returns a reply whose toString reads "success <value>". Analytics.waitFor
 * keeps polling until the server or the SDK reaches the expected state.
 */
package com.renvozo.hilight.manager

import com.renvozo.hilight.Dart
import com.renvozo.hilight.MainActivity
import com.renvozo.hilight.utils.HiLog
import io.flutter.view.FlutterView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.renvozo.library.analytics.consumer.EventUploader
import unnamed.Analytics
import unnamed.AnalyticsManager
import unnamed.DefaultObserverQueue
import unnamed.Setup
import unnamed.TaskExecutor

@RunWith(RobolectricTestRunner::class)
class StatisticChannelHandlerTest {
    private val channel = "com.renvozo.hilight/statistic"
    /**
     * A getter, so it reads Analytics.server anew at each use instead of once at construction.
     */
    private val server get() = Analytics.server
    private lateinit var view: FlutterView

    private fun start() {
        // setup() takes the activity through create, start and resume, which opens the channels
        // that the tests call.
        view = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterView
    }

    @Test
    fun aPageAndAnEventFromDartReachTheServer() {
        start()
        // Uploads wait for the gid, and a forced upload is given up while another runs: the
        // start's own upload (the launch) is let finish first.
        val uploader = (AnalyticsManager.getInstance().eventHub.resultCallbacks as DefaultObserverQueue).observers.filterIsInstance<EventUploader>().single()
        // The launch upload counts as finished once a gid exists, lastUploadTime is no longer 0,
        // and no upload thread is running.
        assertTrue(Analytics.waitFor { Setup.getGid() != null && uploader.lastUploadTime != 0L && uploader.uploadThread == null })
        assertEquals("success null", Dart.call(view, channel, "page", mapOf("pageId" to "home", "data" to mapOf("tab" to "news"))).toString())
        // The page's upload state is taken on the main thread's idle pass; the event's, set on the
        // SDK's thread meanwhile, would be lost with it: the page's is let go first.
        var stored = false
        // The flag is set only when this task runs on the SDK executor, so the wait below also
        // waits for work queued there before it.
        TaskExecutor.execute { stored = true }
        assertTrue(Analytics.waitFor { stored && uploader.pendingType == -1 })
        assertEquals("success null", Dart.call(view, channel, "event", mapOf("event" to "like", "data" to mapOf("post" to "p7"), "flag" to 1)).toString())
        // Both the page and the event are sent with their ids as eventId; the test waits until
        // both have arrived.
        assertTrue(Analytics.waitFor { server.events.any { it.getString("eventId") == "like" } && server.events.any { it.getString("eventId") == "home" } })
        // The data map passed with a call arrives as the event's params, so "tab" keeps the value
        // "news".
        assertEquals("news", server.events.first { it.getString("eventId") == "home" }.getJSONObject("params").getString("tab"))
        assertEquals("p7", server.events.first { it.getString("eventId") == "like" }.getJSONObject("params").getString("post"))
    }

    @Test
    fun aLogLineFromDartIsInTheUploadedLog() {
        start()
        // A test device writes debug lines to the log file (MainActivity's checkTestDevice).
        HiLog.setMLogOpen(true)
        Dart.call(view, channel, "printLog", mapOf("level" to 2, "log" to "hello from dart"))
        Dart.call(view, channel, "uploadLog")
        // The uploaded log named hilog must hold the Dart line with its "Flutter >> " prefix.
        assertTrue(Analytics.waitFor { server.logText("hilog").contains("Flutter >> hello from dart") })
    }

    @Test
    fun aNonMapArgumentIsRefused() {
        start()
        // A bare string where a map is expected is refused with error code "1003".
        assertEquals("1003", Dart.call(view, channel, "event", "like").errorCode)
    }
}
