/*
 * Starts the app in a Robolectric sandbox and checks the analytics SDK against the test stats
 * server. The GID request carries the Android id that Analytics.beforeAppStart sets, and it yields
 * an id that starts with gid-. Taking an activity through its whole lifecycle then uploads
 * app_end, after an app_start whose source is 1.
 */
package unnamed

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SetupTest {
    private val server get() = Analytics.server

    private fun start(): Application = RuntimeEnvironment.getApplication()

    @Test
    fun startGetsTheGidAndUploadsTheTrackedLaunch() {
        start()
        assertTrue(Analytics.waitFor { Setup.getGid() != null })
        assertEquals("a1b2c3d4e5f60708", server.gidRequests.last().getJSONObject("current_info").getString("android_id"))
        assertTrue(Setup.getGid()!!.startsWith("gid-"))

        Robolectric.buildActivity(Activity::class.java).setup().pause().stop().destroy()
        assertTrue(Analytics.waitFor { server.events.any { it.getString("eventId") == "app_end" } })
        val launch = server.events.first { it.getString("eventId") == "app_start" }
        assertEquals(1, launch.getInt("source"))
    }
}
