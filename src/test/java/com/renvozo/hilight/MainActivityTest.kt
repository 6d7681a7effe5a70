/*
 * A single Robolectric start of MainActivity is checked for what exists right after setup. The
 * application must point at this activity, the fragment_root view must exist, every listed channel
 * must be registered on the Flutter view, and the notification channels are counted.
 */
package com.renvozo.hilight

import android.app.NotificationManager
import android.content.Context
import android.view.View
import com.renvozo.hilight.context.HiLightApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsWithItsChannelsAndLayout() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // assertSame demands the very same instance, not just an equal activity.
        assertSame(activity, HiLightApplication.getMainActivity())
        assertNotNull(activity.findViewById<View>(R.id.fragment_root))
        for (channel in listOf("config", "navigator", "permission", "im", "account", "http_proxy", "upload",
                "statistic", "notification", "hardware", "camera")) {
            // The channel's short name is the assertion message, so a failure names the missing
            // channel.
            assertTrue(channel, activity.flutterView.hasChannel("com.renvozo.hilight/$channel"))
        }
        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This counts every notification channel the app has created by now, so adding or removing
        // one changes the expected 3.
        assertEquals(3, notifications.notificationChannels.size)
    }
}
