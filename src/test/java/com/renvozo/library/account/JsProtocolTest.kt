/*
 * Tests the account web page's mtcommand URLs and the session broadcast from end to end, against
 * the shared AccountServer stub. start() gets that server, subscribes this test to EventBus and
 * sets up MainActivity; tearDown unsubscribes it. Most tests open the page with
 * AccountSdk.startCancellation, take the started Intent from the host's shadow, and pass URLs
 * straight to the fragment's handleCustomUrl. Its Boolean says whether the protocol consumed the
 * URL. Results are checked through the EventBus events gathered in events, the server's
 * token-to-uid lookup, and what the page's WebView loaded.
 */
package com.renvozo.library.account

import android.app.Activity
import android.net.Uri
import com.renvozo.hilight.Dart
import com.renvozo.hilight.MainActivity
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.event.AccountSdkNoticeEvent
import com.renvozo.library.account.fragment.AccountSdkWebViewFragment
import com.renvozo.stub.account.AccountServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AccountSdk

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
        // The test registers before MainActivity is set up, so events raised during setup are also
        // collected.
        EventBus.getDefault().register(this)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // EventBus.getDefault() is one bus for the whole process. Without this, the test instance
        // would stay subscribed and keep collecting events from later tests.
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
        // The session goes URL-encoded in the data parameter, so its reserved characters reach the
        // command intact.
        assertTrue(fragment.handleCustomUrl("mtcommand://accountLoginConnect?data=" + Uri.encode(session)))
        assertTrue(Dart.waitFor { events.any { it is AccountSdkLoginSuccessEvent } })
        // The access token the SDK now holds must map to the same uid the server gave the new
        // user.
        assertEquals(user.uid, server.uidOfToken(AccountSdk.getAccessToken()))

        assertTrue(fragment.handleCustomUrl("mtcommand://accountNotice?code=5006&data=" + Uri.encode("{}")))
        assertTrue(Dart.waitFor { events.any { it is AccountSdkNoticeEvent } })
        // The code comes from the URL query, so the event carries it as the String "5006", not a
        // number.
        assertEquals("5006", events.filterIsInstance<AccountSdkNoticeEvent>().first().code)

        assertTrue(fragment.handleCustomUrl("mtcommand://accountLogout"))
        assertTrue(Dart.waitFor { events.any { it is AccountSdkLogoutEvent } })
        // A command the protocol does not know is left to the page.
        assertTrue(!fragment.handleCustomUrl("mtcommand://noSuchCommand"))
    }

    @Test
    fun thePageSetsItsTitleAndOpensAnotherPage() {
        val host = start()
        AccountSdk.startCancellation(host)
        val page = AccountPages.open(shadowOf(host).nextStartedActivity)
        val fragment = AccountPages.fragment(page)

        assertTrue(fragment.handleCustomUrl("mtcommand://accountSetWebViewTitle?text=" + Uri.encode("注销帐号")))
        // The text parameter is URL-decoded before it becomes the top bar title.
        assertEquals("注销帐号", fragment.topBar.title)

        assertTrue(fragment.handleCustomUrl("mtcommand://accountOpenWebView?url=" + Uri.encode("help.html") +
            "&local=1&title_bar=0&backing_dispatch=0"))
        val next = shadowOf(page).nextStartedActivity
        // The started Intent opens the same page activity class again, so the new page is another
        // account web page.
        assertEquals(AccountPages.open(next).javaClass, page.javaClass)

        // A link that leaves out local, title_bar and backing_dispatch opens the page with their defaults.
        assertTrue(fragment.handleCustomUrl("mtcommand://accountOpenWebView?url=" + Uri.encode("help.html")))
        // Even without the optional flags, the started component is the page's own class.
        assertEquals(page.javaClass.name, shadowOf(page).nextStartedActivity.component!!.className)

        // Asked to sign in without a switch, the page hands over to sign-in and closes.
        assertTrue(fragment.handleCustomUrl("mtcommand://accountLogin"))
        // accountLogin finishes the current page once it has handed over to sign-in.
        assertTrue(page.isFinishing)
    }

    @Test
    fun aRecreatedPageScreenKeepsOnePage() {
        val host = start()
        AccountSdk.startCancellation(host)
        val intent = shadowOf(host).nextStartedActivity
        val first = Robolectric.buildActivity(AccountSdkWebViewActivity::class.java, intent).create()
        first.get().supportFragmentManager.executePendingTransactions()
        val state = android.os.Bundle()
        // The activity saves its state and is then destroyed before it is recreated, in the same
        // order a rotation follows.
        first.saveInstanceState(state).destroy()

        // Made again from its saved state, as after a rotation.
        val again = Robolectric.buildActivity(AccountSdkWebViewActivity::class.java, intent).create(state).get()
        again.supportFragmentManager.executePendingTransactions()
        val pages = again.supportFragmentManager.fragments.filterIsInstance<AccountSdkWebViewFragment>()
        assertEquals(1, pages.size)
        // The activity's webViewFragment must be the restored fragment itself, not a second one
        // added on top.
        assertSame(pages[0], again.webViewFragment)
    }

    @Test
    fun anotherAppsPageHandsItsSessionOverByBroadcast() {
        val host = start()
        val user = server.signUp("13900000001", "")
        val broadcast = android.content.Intent("com.renvozo.account")
        // The payload is JSON: scheme names the command to run, and data carries the session from
        // signIn.
        broadcast.putExtra("data", org.json.JSONObject().put("scheme", "accountLoginConnect").put("data", server.signIn(user)).toString())
        host.sendBroadcast(broadcast)

        assertTrue(Dart.waitFor { server.uidOfToken(AccountSdk.getAccessToken()) == user.uid })
        // Once signed in, a second hand-off is ignored.
        val asked = server.requests.count { it.path == "/oauth/grant_by_client.json" }
        host.sendBroadcast(broadcast)
        // The condition is never true, so this waits out the whole 1000 limit. That gives the
        // second broadcast time to be handled before the count is compared.
        Dart.waitFor(1000) { false }
        assertEquals(asked, server.requests.count { it.path == "/oauth/grant_by_client.json" })
    }

    @Test
    fun thePageAsksForTheSignUpAnswerWithoutACallbackId() {
        val host = start()
        AccountSdk.startCancellation(host)
        val fragment = AccountPages.fragment(AccountPages.open(shadowOf(host).nextStartedActivity))

        // With no handler in its URL the page still gets an answer that it can run.
        assertTrue(fragment.handleCustomUrl("mtcommand://accountGetRegisterResponse"))
        val web = shadowOf(fragment.mWebView)
        assertTrue(Dart.waitFor { web.lastLoadedUrl?.startsWith("javascript:WebviewJsBridge") == true })
        // With no handler in the URL, the answer names an empty quoted string, so the loaded
        // script is still valid JavaScript.
        assertTrue(web.lastLoadedUrl!!.startsWith("javascript:WebviewJsBridge.postMessage({handler: \"\",data: "))
    }

    @Test
    fun theSessionReceiverHearsOnlyThisApp() {
        start()
        val registered = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
            .filter { it.intentFilter.hasAction("com.renvozo.account") }
        assertEquals(1, registered.size)
        // A non-zero result from the bitwise and means RECEIVER_NOT_EXPORTED is set on the one
        // receiver for this action, so only broadcasts from this app reach it.
        assertTrue(registered[0].flags and android.content.Context.RECEIVER_NOT_EXPORTED != 0)
    }
}
