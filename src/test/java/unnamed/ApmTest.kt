package unnamed

import android.app.Application
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ApmTest {
    private val server get() = Analytics.server

    private fun start(): Apm {
        val app: Application = RuntimeEnvironment.getApplication()
        return Apm.Builder(app).build()
    }

    @Test
    fun aReportWithItsFileReachesTheServers() {
        val apm = start()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "trace.txt").apply { writeText("frame 1") }
        apm.report("trace", JSONObject().put("battery", 80), listOf(ApmFile("logApm", file)), null)
        assertTrue(Analytics.waitFor { server.apmReports.any { it.getJSONObject("clientInfo").getString("logType") == "trace" } })
        val report = server.apmReports.first { it.getJSONObject("clientInfo").getString("logType") == "trace" }
        assertEquals(80, JSONObject(report.getString("data")).getInt("battery"))
        assertTrue(report.getString("extraInfo").contains("trace.txt.zip"))
        assertEquals("frame 1", server.logText("trace.txt"))
    }

    @Test
    fun aFileThatIsGoneLeavesTheReportWithoutFiles() {
        val apm = start()
        val result = apm.upload("gone", JSONObject(), listOf(ApmFile("logApm", File("/nonexistent/log.mtlog"))), null)
        assertTrue(result.isSuccess)
        val report = server.apmReports.first { it.getJSONObject("clientInfo").getString("logType") == "gone" }
        assertEquals("", report.getString("extraInfo"))
    }
}
