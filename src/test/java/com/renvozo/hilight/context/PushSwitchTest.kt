/*
 * Checks channelPushSwitch. Push is first started as in a new process and one push is shown.
 * Turning push off then clears the notifications and writes paused as true in CacheDirProvider's
 * prefs, and turning it on writes false. start waits for the analytics gid, lets the SDK thread
 * catch up, then resets the push state and calls initMtPush itself so it runs against this test's
 * PushServer.
 */
package com.renvozo.hilight.context

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import com.renvozo.hilight.MainActivity
import com.renvozo.pushkit.sdk.MeituPush
import com.renvozo.pushkit.sdk.info.PushChannel
import com.renvozo.stub.push.PushServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.Analytics
import unnamed.AppContextHolder
import unnamed.CacheDirProvider
import unnamed.PreferenceStore
import unnamed.PushControl
import unnamed.PushPreferences
import unnamed.Setup
import unnamed.TaskExecutor
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class PushSwitchTest {
    private lateinit var server: PushServer
    private lateinit var app: Application
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Before
    fun setUp() {
        server = PushServer().start()
        app = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The app's start, with push as a new process has it: once analytics has its gid, initMtPush
     * (here the Application's own call, as the gid may come before this test's push server did).
     * Returns the MTPush token.
     */
    private fun start(): String {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The gid must exist first, since the app's own push start waits on it.
        assertTrue(Analytics.waitFor { Setup.getGid() != null })
        // The gid's listener, which calls initMtPush, runs on the SDK's thread: it is let finish.
        var drained = false
        // The flag set by a task queued behind the gid listener's work marks when the SDK thread
        // has got that far.
        TaskExecutor.execute { drained = true }
        assertTrue(Analytics.waitFor { drained })
        (Class.forName("com.renvozo.hilight.context.ApplicationInitKt").getDeclaredField("pushInitAtom")
            .apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        PushControl.instance = null
        AppContextHolder.applicationContext = null
        MeituPush.lastCallTime = 0
        initMtPush(app)
        assertTrue(Analytics.waitFor { server.subscribed.isNotEmpty() && server.deviceTokens["5"] != null })
        return PushPreferences.getInstance().getToken(app)
    }

    @Test
    fun switchingPushOffPausesTheVendorChannelAndClearsTheNotifications() {
        val token = start()
        server.send(token, """{"id":"305","title":"New follower","desc":"Ann follows you","uri":"hilight://c","sdk_uri":"mtpushsdk://push"}""")
        assertTrue(Analytics.waitFor { notifications.isNotEmpty() })
        // MTPush combined with Xiaomi's channel, as a combine strategy stores it.
        PreferenceStore.getInstance().setCombineChannel(PushChannel.XIAO_MI.getPushChannelId())

        // Each prefs read defaults to the opposite of the expected value, so a missing key fails
        // the check instead of passing.
        channelPushSwitch(false)
        assertTrue(notifications.isEmpty())
        assertTrue(CacheDirProvider.prefs(app).getBoolean("paused", false))
        channelPushSwitch(true)
        assertFalse(CacheDirProvider.prefs(app).getBoolean("paused", true))
    }
}
