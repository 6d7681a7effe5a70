package com.renvozo.pushkit.sdk

import android.app.Application
import com.renvozo.hilight.Dart
import com.renvozo.stub.push.PushServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppContextHolder
import unnamed.PushControl

@RunWith(RobolectricTestRunner::class)
class MeituPushTest {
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

    private fun tokens() = shadowOf(app).broadcastIntents
        .filter { it.getIntExtra("key_action", 0) == 10001 && !it.getStringExtra("key_token").isNullOrEmpty() }

    @Test
    fun initBringsTheMtPushToken() {
        MeituPush.initContextAndSmallIcon(app, android.R.drawable.stat_notify_chat)
        MeituPush.initAsync(InitOptions().setShowLog(true).setGID("gid-1"), true)

        assertTrue(Dart.waitFor(20000) { tokens().isNotEmpty() })
        val token = tokens().first().getStringExtra("key_token")
        assertEquals(5, tokens().first().getIntExtra("key_channel", 0))
        assertTrue(server.clients.containsKey(token))
        assertEquals(1, server.requests("/android/push/strategy/channel.json").size)
    }
}
