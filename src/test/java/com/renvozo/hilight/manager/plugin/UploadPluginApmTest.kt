/*
 * Sends "apm" calls over the upload channel and follows them to the analytics server reached
 * through Analytics.server. A report is found by the logType in its clientInfo. Its data JSON must
 * hold the info map from Dart together with device fields, and a file named by "path" is zipped
 * and uploaded, with its name appearing in extraInfo. Delivery happens after the channel call
 * returns, so each check polls with Analytics.waitFor.
 */
package com.renvozo.hilight.manager.plugin

import com.renvozo.hilight.Dart
import com.renvozo.hilight.MainActivity
import io.flutter.view.FlutterView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.Analytics
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UploadPluginApmTest {
    private val channel = "com.renvozo.hilight/upload"
    /**
     * A getter, so each use reads whichever server Analytics holds at that moment.
     */
    private val server get() = Analytics.server
    private lateinit var view: FlutterView

    private fun start() {
        view = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterView
    }

    /**
     * The first report whose clientInfo.logType equals type, or null while none has arrived.
     */
    private fun report(type: String): JSONObject? = server.apmReports.firstOrNull { it.getJSONObject("clientInfo").getString("logType") == type }

    @Test
    fun anApmReportFromDartWithItsFileReachesTheServers() {
        start()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "trace.txt").apply { writeText("frame 1") }
        val args = mapOf("type" to "page_load", "info" to mapOf("cost" to 320), "path" to file.path)
        // The channel call replies success with no value; the report is sent after it.
        assertEquals("success null", Dart.call(view, channel, "apm", args).toString())
        assertTrue(Analytics.waitFor { report("page_load") != null })
        val data = JSONObject(report("page_load")!!.getString("data"))
        assertEquals(320, data.getInt("cost"))
        // battery, memory and app_start are added beside the cost given by Dart.
        assertTrue(data.has("battery") && data.has("memory") && data.getLong("app_start") > 0)
        // The attached file is named after the source file with .zip appended.
        assertTrue(report("page_load")!!.getString("extraInfo").contains("trace.txt.zip"))
        // logText gives back the uploaded file's content, here the "frame 1" written above.
        assertEquals("frame 1", server.logText("trace.txt"))
    }

    @Test
    fun aFileThatIsGoneLeavesTheReportWithoutFiles() {
        start()
        Dart.call(view, channel, "apm", mapOf("type" to "gone", "info" to mapOf("a" to "b"), "path" to "/nonexistent/log.mtlog"))
        assertTrue(Analytics.waitFor { report("gone") != null })
        // With no file to attach, extraInfo is present but empty.
        assertEquals("", report("gone")!!.getString("extraInfo"))
    }
}
