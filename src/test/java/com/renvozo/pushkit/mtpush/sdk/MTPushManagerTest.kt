/*
 * Drives push initialisation against a local push server and checks what reaches the app through
 * the MQTT connection. setUp clears the push singletons and the context holder so each test starts
 * as a new process would. start() initialises the kit, waits for the client's subscription and
 * returns the token the server uses to address it. payloads() reads back the broadcasts the kit
 * sent to the app, picking them out by their action code. One test drops the connection and
 * expects a fresh subscription; another shifts the default time zone so the local clock reads late
 * evening.
 */
package com.renvozo.pushkit.mtpush.sdk

import android.app.Application
import com.renvozo.hilight.Dart
import com.renvozo.pushkit.sdk.InitOptions
import com.renvozo.pushkit.sdk.MeituPush
import com.renvozo.stub.push.PushServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppContextHolder
import unnamed.PushControl
import unnamed.PushPreferences
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class MTPushManagerTest {
    private lateinit var server: PushServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = PushServer().start()
        // Static state survives between tests in one JVM; without these resets a second init would
        // find the earlier instance and context.
        PushControl.instance = null
        AppContextHolder.applicationContext = null
        // Zeroed so no call time from an earlier test carries into this one.
        MeituPush.lastCallTime = 0
        app = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() = server.stop()

    /** Push init as the app does it; returns once the MQTT client has subscribed to its topic. */
    private fun start(options: InitOptions = InitOptions().setGID("gid-1")): String {
        MeituPush.initContextAndSmallIcon(app, android.R.drawable.stat_notify_chat)
        MeituPush.initAsync(options, true)
        // Fails the test outright if no subscription arrives in 20 s, rather than letting later
        // waits time out with less clear causes.
        assertTrue(Dart.waitFor(20000) { server.subscribed.isNotEmpty() })
        return PushPreferences.getInstance().getToken(app)
    }

    /** The payloads the push kit handed to the app; other threads add broadcasts meanwhile, so a read may be retried. */
    private fun payloads() = runCatching {
        // Action 10000 marks payload broadcasts; a read that throws yields an empty list, so the
        // surrounding waitFor simply tries again.
        shadowOf(app).broadcastIntents.filter { it.getIntExtra("key_action", 0) == 10000 }.map { it.getStringExtra("key_payload") }
    }.getOrDefault(emptyList())

    @Test
    fun brokerPayloadReachesTheApp() {
        val token = start()
        val payload = """{"id":"101","title":"Hi","desc":"a message","uri":"hilight://chat/7","sdk_uri":"mtpushsdk://push"}"""
        server.send(token, payload)
        assertTrue(Dart.waitFor(10000) { payloads().contains(payload) })
    }

    @Test
    fun reconnectsWhenTheBrokerDropsTheConnection() {
        val token = start()
        // Cleared first, so the wait below succeeds only on a subscription made after the drop.
        server.subscribed.clear()
        // The server keys its clients by token, so this drops exactly the connection start() saw
        // subscribe.
        server.broker.disconnectClient(server.clients[token])

        assertTrue(Dart.waitFor(20000) { server.subscribed.isNotEmpty() })
        val payload = """{"id":"102","title":"Back","desc":"again","uri":"hilight://chat/8","sdk_uri":"mtpushsdk://push"}"""
        server.send(token, payload)
        assertTrue(Dart.waitFor(10000) { payloads().contains(payload) })
    }

    @Test
    fun aSleepCarePushInNotificationHoursPastMidnightIsShown() {
        // The clock reads 23:xx here; notifications are on from 8:00 to 2:00 the next day.
        val zone = TimeZone.getDefault()
        // The offset makes local time 23:xx: at 05:xx UTC the zone is 23 − 5 = 18 h ahead, giving
        // 23:xx; at 23:xx UTC it is 0.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(SimpleTimeZone((23 - utcHour) * 3_600_000, "late"))
        try {
            // An end hour of 26 goes past 24, so 23:xx counts as inside the window only if the kit
            // treats the range as running on into the next day.
            val token = start(InitOptions().setGID("gid-1").setEnableNotificationHours(8, 26))
            val payload = """{"id":"103","title":"Late","desc":"still awake","uri":"hilight://chat/9","sdk_uri":"mtpushsdk://push","sleepCare":true}"""
            server.send(token, payload)
            assertTrue(Dart.waitFor(10000) { payloads().contains(payload) })
        } finally {
            // Restored in finally so a failed assertion does not leave the shifted zone for later
            // tests.
            TimeZone.setDefault(zone)
        }
    }
}
