/*
 * Checks that push init produces a token that reaches the server and the app, and that the
 * strategy request carries the stored client channels unchanged. setUp resets the kit's
 * singletons, its last call time and the app's pushInitAtom flag, then start() runs the two init
 * calls in order. Context and small icon come first, then the asynchronous init with a gid.
 * Results are observed on the local push server and in Robolectric's recorded broadcasts.
 */
package com.renvozo.pushkit.sdk

import android.app.Application
import com.renvozo.hilight.Dart
import com.renvozo.stub.push.PushServer
import java.util.concurrent.atomic.AtomicBoolean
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
import unnamed.PreferenceStore
import unnamed.PushControl
import unnamed.PushPreferences

@RunWith(RobolectricTestRunner::class)
class MeituPushTest {
    private lateinit var server: PushServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = PushServer().start()
        // a new app process: push not yet initialised
        PushControl.instance = null
        AppContextHolder.applicationContext = null
        MeituPush.lastCallTime = 0
        // pushInitAtom is a top-level property, so it lives as a static field of the file class;
        // reflection reaches it and get(null) reads it.
        val atom = Class.forName("com.renvozo.hilight.context.ApplicationInitKt").getDeclaredField("pushInitAtom")
        atom.isAccessible = true
        (atom.get(null) as AtomicBoolean).set(false)
        app = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() = server.stop()

    /** The push init that initMtPush makes once analytics has the gid. */
    private fun start() {
        MeituPush.initContextAndSmallIcon(app, android.R.drawable.stat_notify_chat)
        MeituPush.initAsync(InitOptions().setGID("gid-1"), true)
    }

    @Test
    fun initBringsTheMtPushTokenToTheAppAndTheServer() {
        start()

        // Waits for a token under the server's "5" entry, then requires it to equal the token the
        // kit saved locally.
        assertTrue(Dart.waitFor(20000) { server.deviceTokens["5"] != null })
        val token = PushPreferences.getInstance().getToken(app)
        assertEquals(token, server.deviceTokens["5"])
        // Uses waitFor's default timeout; action 10001 broadcasts must carry this same token in
        // key_token.
        assertTrue(Dart.waitFor {
            runCatching { shadowOf(app).broadcastIntents.any { it.getIntExtra("key_action", 0) == 10001 && it.getStringExtra("key_token") == token } }.getOrDefault(false)
        })
        assertEquals(com.renvozo.pushkit.sdk.info.PushChannel.MT_PUSH, MeituPush.getPushChannel())
    }

    @Test
    fun strategyRequestSendsTheClientChannelsAsTheyAre() {
        start()

        assertTrue(Dart.waitFor(20000) { server.requests("/push/strategy/channel.json").isNotEmpty() })
        val channels = PreferenceStore.getInstance().clientChannels
        // The stored value is JSON array text, and the server must receive that exact string as
        // client_channels rather than a re-encoded copy.
        assertTrue(channels.startsWith("["))
        assertEquals(channels, server.requests("/push/strategy/channel.json")[0]["client_channels"])
    }
}
