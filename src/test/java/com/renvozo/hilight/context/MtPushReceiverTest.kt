/*
 * Follows pushes from the test's PushServer into the app. A push sent to the MTPush token becomes
 * a system notification and a "notification" event on the Flutter channel. A tap opens
 * MainActivity with the push's uri, and a repeated id is shown only once. The vendor click paths
 * all end at MainActivity. setUp clears the push singletons that earlier tests in the same process
 * left behind. start then builds MainActivity, listens on the channel and runs the push init until
 * the server holds a subscription and a device token.
 */
package com.renvozo.hilight.context

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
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
import unnamed.AppContextHolder
import unnamed.PushControl
import unnamed.PreferenceStore
import unnamed.PushPreferences

@RunWith(RobolectricTestRunner::class)
class MtPushReceiverTest {
    private lateinit var server: PushServer
    private lateinit var app: Application
    /**
     * A getter, so each read sees the notifications posted up to that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Before
    fun setUp() {
        server = PushServer().start()
        // Clears the push singletons and last-call time left by a previous test, so each test's
        // init starts from nothing.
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
        // The init runs asynchronously; the wait allows it up to 20 seconds to reach the server.
        assertTrue(Dart.waitFor(20000) { server.subscribed.isNotEmpty() && server.deviceTokens["5"] != null })
        return events to PushPreferences.getInstance().getToken(app)
    }

    /**
     * The payload JSON the receivers read. id drives the duplicate check, and uri becomes the data
     * that is opened.
     */
    private fun push(id: String, uri: String) =
        """{"id":"$id","title":"New follower","desc":"Ann follows you","uri":"$uri","sdk_uri":"mtpushsdk://push"}"""

    @Test
    fun brokerPushIsShownAndReachesDart() {
        val (events, token) = start()
        server.send(token, push("301", "hilight://user/9"))

        assertTrue(Dart.waitFor { notifications.isNotEmpty() && events.events.isNotEmpty() })
        assertEquals("New follower", shadowOf(notifications[0]).contentTitle)
        // The event renames desc to content and uri to url, and leaves sdk_uri out.
        assertEquals(mapOf("name" to "notification", "data" to mapOf("id" to "301", "title" to "New follower",
            "content" to "Ann follows you", "url" to "hilight://user/9")), events.events[0])
    }

    @Test
    fun notificationClickOpensMainActivityWithTheUri() {
        val (events, token) = start()
        server.send(token, push("302", "hilight://post/5"))
        assertTrue(Dart.waitFor { notifications.isNotEmpty() })

        // Sends the notification's PendingIntent as a tap would.
        notifications[0].contentIntent.send()
        assertTrue(Dart.waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val started = shadowOf(app).nextStartedActivity
        assertEquals("com.renvozo.hilight.MainActivity", started.component?.className)
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("hilight://post/5", started.dataString)

        // MainActivity hands the schema to Dart, which listens on the notification channel
        Robolectric.buildActivity(MainActivity::class.java, started).setup()
        // wrapNotifyMap builds the expected event, so this check follows that method's shape.
        assertTrue(Dart.waitFor { events.events.contains(MtPushReceiver.wrapNotifyMap("hilight://post/5")) })
    }

    @Test
    fun aRepeatedPushIdIsShownOnce() {
        val (events, token) = start()
        server.send(token, push("303", "hilight://a"))
        // The second 303 is dropped.
        server.send(token, push("303", "hilight://a"))
        server.send(token, push("304", "hilight://b"))

        assertTrue(Dart.waitFor { events.events.size >= 2 })
        // Waits a full second on a condition that never holds, giving a late duplicate time to
        // arrive before the ids are compared.
        Dart.waitFor(1000) { false }
        assertEquals(listOf("303", "304"), events.events.map { ((it as Map<*, *>)["data"] as Map<*, *>)["id"] })
    }

    @Test
    fun vendorNotificationClicksOpenMainActivity() {
        start()
        // Each vendor path gets the same payload format, delivered as that vendor's broadcast with
        // the extras its receiver reads.
        app.sendBroadcast(Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.packageName)
            .putExtra("message", MiPushMessage(push("401", "hilight://xiaomi"))).putExtra("message_type", 3))
        app.sendBroadcast(Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.packageName)
            .putExtra("event_type", "NOTIFICATION_OPENED")
            .putExtra("pushMsg", "[{\"payload\":${JSONObject.quote(push("402", "hilight://huawei"))}}]"))
        app.sendBroadcast(Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(app.packageName)
            .putExtra("clicked", MzPushMessage("Hi", "d", push("403", "hilight://meizu"))))
        Robolectric.buildActivity(OPPOClickedActivity::class.java, Intent().putExtra("payload", push("404", "hilight://oppo"))).setup()

        val opened = mutableListOf<String?>()
        // Every poll drains all started activities and keeps the uris of MainActivity starts, so
        // the order in which the four paths finish does not matter.
        assertTrue(Dart.waitFor {
            while (shadowOf(app).peekNextStartedActivity() != null) {
                val intent = shadowOf(app).nextStartedActivity
                if (intent.component?.className == "com.renvozo.hilight.MainActivity") opened.add(intent.dataString)
            }
            opened.size == 4
        })
        assertEquals(setOf("hilight://xiaomi", "hilight://huawei", "hilight://meizu", "hilight://oppo"), opened.toSet())
    }

    @Test
    fun huaweiOpenedEventWithoutAMessageOpensNothing() {
        start()
        // This opened event carries no pushMsg extra.
        app.sendBroadcast(Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.packageName)
            .putExtra("event_type", "NOTIFICATION_OPENED"))
        // Idling the looper lets the broadcast be handled before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun mainActivityEndsAVendorPushIntentAndOpensItsUri() {
        start()
        // With a vendor token stored, MainActivity finishes at once on a launch intent that
        // carries a payload, and starts the push's uri instead.
        PreferenceStore.getInstance().saveToken(TokenInfo(PushChannel.HUA_WEI, "hw-token"))

        val activity = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_MAIN).putExtra("payload", push("501", "hilight://huawei/1"))).setup().get()
        assertTrue(activity.isFinishing)
        assertTrue(Dart.waitFor {
            // nextStartedActivity consumes each start, so starts that do not match are dropped
            // over the polls.
            val next = shadowOf(app).nextStartedActivity
            next != null && next.dataString == "hilight://huawei/1"
        })
    }
}
