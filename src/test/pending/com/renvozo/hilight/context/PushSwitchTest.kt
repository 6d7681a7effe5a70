package com.renvozo.hilight.context

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.renvozo.hilight.Dart
import com.renvozo.hilight.MainActivity
import com.renvozo.hilight.manager.NotifyManager
import com.renvozo.library.pushkit.OPPOClickedActivity
import com.renvozo.pushkit.sdk.InitOptions
import com.renvozo.pushkit.sdk.MeituPush
import com.renvozo.pushkit.sdk.info.PushChannel
import com.renvozo.pushkit.sdk.info.TokenInfo
import com.renvozo.stub.push.PushServer
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.Analytics
import unnamed.AppContextHolder
import unnamed.PushControl
import unnamed.PreferenceStore
import unnamed.PushPreferences
import unnamed.Setup

@RunWith(RobolectricTestRunner::class)
/**
 * Waits for analytics to get its gid under the app's own start (initMtPush needs it; SetupTest fails
 * the same way on main now).
 */
class PushSwitchTest {
    private lateinit var server: PushServer
    private lateinit var app: Application
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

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

    /**
     * The Flutter host listening on the notification channel, and the push init that initMtPush
     * makes; returns Dart's events and the MTPush token.
     */
    private fun start(): Pair<Dart.Events, String> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val events = Dart.listen(activity.flutterView, "com.renvozo.hilight/notification")
        NotifyManager.createDefaultChannels()
        MeituPush.initContextAndSmallIcon(app, android.R.drawable.stat_notify_chat)
        MeituPush.initAsync(InitOptions().setGID("gid-1"), true)
        assertTrue(Dart.waitFor(20000) { server.subscribed.isNotEmpty() && server.deviceTokens["5"] != null })
        return events to PushPreferences.getInstance().getToken(app)
    }

    private fun push(id: String, uri: String) =
        """{"id":"$id","title":"New follower","desc":"Ann follows you","uri":"$uri","sdk_uri":"mtpushsdk://push"}"""

    @Test
    fun switchingPushOffClearsTheNotifications() {
        val (_, token) = start()
        server.send(token, push("305", "hilight://c"))
        assertTrue(Dart.waitFor { notifications.isNotEmpty() })
        // initMtPush marks push as initialised (it needs analytics' gid); the switch acts only then
        Analytics.start(app)
        assertTrue(Analytics.waitFor { !Setup.getGid().isNullOrBlank() })
        initMtPush(app)

        channelPushSwitch(false)
        assertTrue(notifications.isEmpty())
    }
}
