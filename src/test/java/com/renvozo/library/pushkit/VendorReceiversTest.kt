package com.renvozo.library.pushkit

import android.app.Application
import android.content.Intent
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.renvozo.hilight.Dart
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppContextHolder
import unnamed.PushControl

@RunWith(RobolectricTestRunner::class)
class VendorReceiversTest {
    private lateinit var app: Application
    private val payload = """{"id":"201","title":"Hi","desc":"d","uri":"hilight://post/3","sdk_uri":"mtpushsdk://push"}"""

    @Before
    fun setUp() {
        PushControl.instance = null
        AppContextHolder.applicationContext = null
        app = RuntimeEnvironment.getApplication()
    }

    /** The push kit's broadcasts of clicked payloads, by channel id. */
    private fun clicks() = shadowOf(app).broadcastIntents
        .filter { it.getIntExtra("key_action", 0) == 10000 && it.getBooleanExtra("key_clicked", false) }
        .associate { it.getIntExtra("key_channel", 0) to it.getStringExtra("key_payload") }

    @Test
    fun vendorClicksHandTheirPayloadToThePushKit() {
        app.sendBroadcast(Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.packageName)
            .putExtra("message", MiPushMessage(payload)).putExtra("message_type", 3))
        app.sendBroadcast(Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.packageName)
            .putExtra("event_type", "NOTIFICATION_OPENED").putExtra("pushMsg", "[{\"payload\":${org.json.JSONObject.quote(payload)}}]"))
        app.sendBroadcast(Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(app.packageName)
            .putExtra("clicked", MzPushMessage("Hi", "d", payload)))
        Robolectric.buildActivity(OPPOClickedActivity::class.java, Intent().putExtra("payload", payload)).setup()

        assertTrue(Dart.waitFor { clicks().size == 4 })
        assertEquals(mapOf(2 to payload, 6 to payload, 7 to payload, 8 to payload), clicks())
    }
}
