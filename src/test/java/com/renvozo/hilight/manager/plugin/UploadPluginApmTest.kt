package com.renvozo.hilight.manager.plugin

import android.app.Application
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

@RunWith(RobolectricTestRunner::class)
class UploadPluginApmTest {
    private val channel = "com.renvozo.hilight/upload"
    private lateinit var view: FlutterView

    private fun start(): Application {
        val app: Application = RuntimeEnvironment.getApplication()
        view = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterView
        return app
    }

    @Test
    fun anApmReportFromDartReachesTheApmServer() {
        start()
        assertEquals("success null", Dart.call(view, channel, "apm", mapOf("type" to "page_load", "info" to mapOf("cost" to 320))).toString())
        assertTrue(Analytics.waitFor { Analytics.server.apmReports.any { it.getJSONObject("clientInfo").getString("logType") == "page_load" } })
        val data = JSONObject(Analytics.server.apmReports.first { it.getJSONObject("clientInfo").getString("logType") == "page_load" }.getString("data"))
        assertEquals(320, data.getInt("cost"))
        assertTrue(data.has("battery") && data.has("memory"))
    }
}
