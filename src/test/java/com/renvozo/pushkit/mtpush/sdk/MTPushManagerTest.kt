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

@RunWith(RobolectricTestRunner::class)
class MTPushManagerTest {
    private lateinit var server: PushServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = PushServer().start()
        PushControl.instance = null
        AppContextHolder.applicationContext = null
        MeituPush.lastCallTime = 0
        app = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() = server.stop()

    /** Push init as the app does it; returns once the MQTT client has subscribed to its topic. */
    private fun start(): String {
        MeituPush.initContextAndSmallIcon(app, android.R.drawable.stat_notify_chat)
        MeituPush.initAsync(InitOptions().setGID("gid-1"), true)
        assertTrue(Dart.waitFor(20000) { server.subscribed.isNotEmpty() })
        return PushPreferences.getInstance().getToken(app)
    }

    /** The payloads the push kit handed to the app; other threads add broadcasts meanwhile, so a read may be retried. */
    private fun payloads() = runCatching {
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
        server.subscribed.clear()
        server.broker.disconnectClient(server.clients[token])

        assertTrue(Dart.waitFor(20000) { server.subscribed.isNotEmpty() })
        val payload = """{"id":"102","title":"Back","desc":"again","uri":"hilight://chat/8","sdk_uri":"mtpushsdk://push"}"""
        server.send(token, payload)
        assertTrue(Dart.waitFor(10000) { payloads().contains(payload) })
    }
}
