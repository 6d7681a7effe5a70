package com.renvozo.library.account

import android.app.Activity
import android.net.Uri
import com.renvozo.hilight.Dart
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.event.AccountSdkNoticeEvent
import com.renvozo.library.account.open.DeviceMessage
import com.renvozo.stub.account.AccountServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AccountSdk
import unnamed.AccountSdkProvider

@RunWith(RobolectricTestRunner::class)
class JsProtocolTest {
    private lateinit var server: AccountServer
    private val events = mutableListOf<Any>()

    @Subscribe
    fun onLogin(event: AccountSdkLoginSuccessEvent) { events.add(event) }

    @Subscribe
    fun onNotice(event: AccountSdkNoticeEvent) { events.add(event) }

    @Subscribe
    fun onLogout(event: AccountSdkLogoutEvent) { events.add(event) }

    private fun start(): Activity {
        server = AccountServer.shared()
        val app = RuntimeEnvironment.getApplication()
        // Each test starts the SDK as a new process would (its one-time setup included).
        AccountSdk.setInitialized(false)
        AccountSdk.init2(app, AccountSdkProvider.Builder("test", DeviceMessage("gid-1")).build())
        EventBus.getDefault().register(this)
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun thePageHandsItsSessionToTheAppAndTellsOfItsSteps() {
        val host = start()
        AccountSdk.startCancellation(host)
        val page = AccountPages.open(shadowOf(host).nextStartedActivity)
        val fragment = AccountPages.fragment(page)

        // The page has signed the user in at the account server and hands the session over.
        val user = server.signUp("13900000000", "")
        val session = server.signIn(user)
        assertTrue(fragment.handleCustomUrl("mtcommand://accountLoginConnect?data=" + Uri.encode(session)))
        assertTrue(Dart.waitFor { events.any { it is AccountSdkLoginSuccessEvent } })
        assertEquals(user.uid, server.uidOfToken(AccountSdk.getAccessToken()))

        assertTrue(fragment.handleCustomUrl("mtcommand://accountNotice?code=5006&data=" + Uri.encode("{}")))
        assertTrue(Dart.waitFor { events.any { it is AccountSdkNoticeEvent } })
        assertEquals("5006", events.filterIsInstance<AccountSdkNoticeEvent>().first().b)

        assertTrue(fragment.handleCustomUrl("mtcommand://accountLogout"))
        assertTrue(Dart.waitFor { events.any { it is AccountSdkLogoutEvent } })
        // A command the protocol does not know is left to the page.
        assertTrue(!fragment.handleCustomUrl("mtcommand://noSuchCommand"))
    }
}
