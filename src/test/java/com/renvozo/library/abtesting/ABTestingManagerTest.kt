/*
 * Checks the A/B testing flow against the analytics server. Once Setup has a gid, ABTestingManager
 * asks the server for codes and stores the whole list, while DeviceInfo's ab info keeps only the
 * experiments that are still running. A network broadcast also triggers a request, limited by
 * lastRequestTime and by the requesting flag. The tests set those shared fields directly, so each
 * must be reset before the broadcast it is meant to affect.
 */
package com.renvozo.library.abtesting

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.renvozo.library.abtesting.broadcast.ABTestingNetworkBroadcastReceiver
import unnamed.Analytics
import unnamed.DeviceInfo
import unnamed.Setup

@RunWith(RobolectricTestRunner::class)
class ABTestingManagerTest {
    private val server get() = Analytics.server

    /**
     * The application that Robolectric creates for each test; nothing else is started here.
     */
    private fun start(): Application = RuntimeEnvironment.getApplication()

    @Test
    fun codesFetchedOnceTheGidIsThereAreApplied() {
        val app = start()
        assertTrue(Analytics.waitFor { DeviceInfo.getAbInfo() != null })
        // Events carry the running experiments only; finished ones (status 5) are left out.
        assertEquals("""{"version":"1","ab_codes":[{"code":1234,"count":2}]}""", DeviceInfo.getAbInfo())
        // getCode with false returns every stored code, including the finished 5678.
        val stored = JSONObject(ABTestingManager.getCode(app, false)).getJSONArray("ab_codes")
        assertEquals(listOf(1234, 5678), (0 until stored.length()).map { stored.getJSONObject(it).getInt("code") })
        // The latest request carries the gid that Setup now holds.
        assertEquals(Setup.getGid(), server.abRequests.last().getString("gid"))
    }

    @Test
    fun aNewConnectionAsksForCodesAtMostOnceInTenSeconds() {
        val app = start()
        // The codes asked for when this start's gid arrived come first.
        assertTrue(Analytics.waitFor {
            Setup.getGid() != null && server.abRequests.any { it.optString("gid") == Setup.getGid() } && ABTestingManager.requesting == false
        })
        // Zero makes the ten-second limit pass for the next broadcast.
        ABTestingManager.lastRequestTime = 0
        val before = server.abRequests.size
        // Marked as disconnected, so the receiver treats this broadcast as a new connection.
        ABTestingNetworkBroadcastReceiver.connected = false
        ABTestingNetworkBroadcastReceiver().onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Exactly one more request, and it has finished.
        assertTrue(Analytics.waitFor { server.abRequests.size == before + 1 && ABTestingManager.requesting == false })
        // Marked as disconnected again, but lastRequestTime is now recent, so this broadcast must
        // not send a request; waitFor(2000) has to run out and return false.
        ABTestingNetworkBroadcastReceiver.connected = false
        ABTestingNetworkBroadcastReceiver().onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertFalse(Analytics.waitFor(2000) { server.abRequests.size > before + 1 })
    }
}
