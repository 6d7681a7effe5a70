package unnamed

import android.app.Application
import com.renvozo.hilight.Dart
import com.renvozo.stub.stats.StatsServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScratchTest {
    fun waitFor(cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end) {
            android.os.Handler(android.os.Looper.getMainLooper()).post {}
            org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
            if (cond()) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun run() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val server = StatsServer().start()
        System.setProperty("hilight.stats.url", server.url())
        val app = RuntimeEnvironment.getApplication() as Application
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708")
        var gidSeen: String? = null
        Setup.with(app).setConsoleLogLevel(PriorityLevel.LOW).setStatisticsConfig(object : DataCollector {
            override fun onGidChanged(gid: String?, status: Int) { gidSeen = gid }
        }).applyAllPrivacy().start()
        println("gid now: " + Setup.getGid())
        println("wait gid: " + waitFor { gidSeen != null } + " " + gidSeen + " reqs=" + server.gidRequests.size)
        AnalyticsManager.getInstance().moduleProvider.subscribeEvent(AnalyticsEvent("my_event", 1, 2, 5, 1, AnalyticsEvent.EventProperty("k", "v")))
        println("wait events: " + waitFor { server.events.isNotEmpty() } + " " + server.events)
        println("ab: " + server.abRequests)
    }
}
