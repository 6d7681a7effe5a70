/*
 * Tests the account channel end to end. Dart-side calls go through a fully set-up MainActivity,
 * and the stub AccountServer issues users, tokens and verification codes. Most flows depend on
 * order: a user is signed up and logged in through the channel, a screen that the main activity
 * started is built from its intent, and its views are then driven directly. Results are read from
 * ApplicationConfig, from the stub server, or from events that Dart.listen captures on the
 * notification channel. For the account web pages, no JavaScript runs. The page's own mtcommand
 * URLs are therefore taken from the unpacked script and replayed by hand.
 */
package com.renvozo.hilight.manager.plugin

import android.content.Context
import android.content.pm.PackageInfo
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.renvozo.hilight.Dart
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.MainActivity
import com.renvozo.library.account.AccountPages
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.widget.AccountSdkVerifyCode
import com.renvozo.stub.account.AccountServer
import com.renvozo.webview.core.Page
import io.flutter.app.MyFlutterFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AccountSdk
import unnamed.LoginQuickUtil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountPluginTest {
    private lateinit var server: AccountServer
    private val channel = "com.renvozo.hilight/account"

    private fun start(): MyFlutterFragmentActivity {
        // start() assigns server here, so any test that uses server must call start() first.
        server = AccountServer.shared()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** A China Telecom SIM in the device, whose number the carrier's one-key service knows. */
    private fun ctSim(context: Context) {
        System.setProperty("hilight.ctcc.number", "189****0000")
        // The SIM operator is set on the shadow of the telephony service reached through the given
        // context.
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setSimOperator("46003")
    }

    /** Flutter's accountLogin, with a SIM whose number one-key login knows: the one-key screen it opens. */
    private fun oneKeyScreen(activity: MyFlutterFragmentActivity, args: Map<String, Any>): AccountSdkLoginActivity {
        ctSim(activity.application)
        // The one-key number is fetched ahead of time. accountLogin answers true and opens a
        // screen only once that number is known, so the wait below must come first.
        LoginQuickUtil.preGetPhone2(activity.application)
        assertTrue(Dart.waitFor { LoginQuickUtil.getQuickLoginPhone(activity.application).isNotEmpty() })
        assertEquals("success true", Dart.call(activity.flutterView, channel, "accountLogin", args).toString())
        // The intent that the main activity started is turned into a live login screen.
        return Robolectric.buildActivity(AccountSdkLoginActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
    }

    private fun login(activity: MyFlutterFragmentActivity, user: AccountServer.User): Dart.Reply =
        Dart.call(activity.flutterView, channel, "login",
            mapOf("uid" to user.uid, "token" to "app-token-${user.uid}", "account" to server.signIn(user)))

    @Test
    fun loginStoresTheUserAndHandsTheSessionToTheAccountSdk() {
        val activity = start()
        val user = server.signUp("13700000001", "")

        assertEquals("success null", login(activity, user).toString())
        assertEquals(user.uid, ApplicationConfig.getUserId())
        assertEquals("app-token-${user.uid}", ApplicationConfig.token)
        // The account SDK's access token must map back to the logged-in user on the stub server.
        assertEquals(user.uid, server.uidOfToken(AccountSdk.getAccessToken()))

        // This call has no account key and a uid that is not a number, and it is refused with code
        // 1003 and the message text.
        val bad = Dart.call(activity.flutterView, channel, "login", mapOf("uid" to "x", "token" to "t"))
        assertEquals("error 1003 参数错误", bad.toString())
    }

    @Test
    fun logoutForgetsTheUser() {
        val activity = start()
        login(activity, server.signUp("13700000002", ""))

        assertEquals("success null", Dart.call(activity.flutterView, channel, "logout").toString())
        // After logout, the user id reads 0 and the token is null or empty.
        assertEquals(0L, ApplicationConfig.getUserId())
        assertTrue(ApplicationConfig.token.isNullOrEmpty())
    }

    @Test
    fun userinfoSavesTheProfile() {
        val activity = start()
        // The profile is stored even though no login came before it.
        val reply = Dart.call(activity.flutterView, channel, "userinfo", mapOf("uid" to 77, "screen_name" to "Bo", "height" to 180))
        assertEquals("success null", reply.toString())
        assertEquals("Bo", ApplicationConfig.getUserEntity()!!.name)
        assertEquals(180, ApplicationConfig.getUserEntity()!!.height)
    }

    @Test
    fun accountLoginSignsInWithTheCarriersCodeAndTellsFlutter() {
        val activity = start()
        val events = Dart.listen(activity.flutterView, "com.renvozo.hilight/notification")

        val screen = oneKeyScreen(activity,
            mapOf("type" to 0, "privacyUrl" to "https://example.com/privacy", "privacyText" to "隐私政策"))
        // The one-key screen is a separate context, so its own telephony service is also given the
        // SIM operator before the login button is clicked.
        ctSim(screen)
        screen.findViewById<View>(com.renvozo.library.account.R.id.btn_login_quick)!!.performClick()

        // Notifications arrive as maps of name and data. The first one named accountLogin is the
        // result of the one-key sign-in.
        assertTrue(Dart.waitFor { events.events.any { (it as? Map<*, *>)?.get("name") == "accountLogin" } })
        val data = (events.events.first { (it as Map<*, *>)["name"] == "accountLogin" } as Map<*, *>)["data"] as Map<*, *>
        // A result of 0 here goes together with the new account session becoming the stored user
        // id.
        assertEquals(0, data["result"])
        assertEquals(server.uidOfToken(AccountSdk.getAccessToken()), ApplicationConfig.getUserId())
    }

    @Test
    fun accountLoginShowsTheCallersAgreementOnTheOneKeyScreen() {
        val screen = oneKeyScreen(start(), mapOf("type" to 0, "privacyUrl" to "https://example.com/privacy", "privacyText" to "Privacy"))
        val agreement = screen.findViewById<TextView>(com.renvozo.library.account.R.id.tv_quick_login_agreement)!!.text.toString()
        assertTrue(agreement, agreement.contains("《Privacy》"))
    }

    @Test
    fun accountLoginBySmsIsLeftToFlutter() {
        val activity = start()
        val events = Dart.listen(activity.flutterView, "com.renvozo.hilight/notification")

        val screen = oneKeyScreen(activity, mapOf("type" to 0))
        screen.findViewById<View>(com.renvozo.library.account.R.id.tv_with_sms)!!.performClick()

        assertTrue(Dart.waitFor { events.events.isNotEmpty() })
        // Choosing SMS ends the one-key screen and hands the choice to Flutter with result 2 and
        // the SMS message text.
        assertEquals(mapOf("name" to "accountLogin", "data" to mapOf("result" to 2, "msg" to "短信验证码登录")), events.events[0])
        assertTrue(screen.isFinishing)
        // Without a one-key phone number, Flutter is answered false and no screen opens.
        assertEquals("success false", Dart.call(activity.flutterView, channel, "accountLogin", mapOf("type" to 1)).toString())
    }

    @Test
    fun privacyStoresTheUsersConsent() {
        val activity = start()
        assertEquals("success null", Dart.call(activity.flutterView, channel, "privacy", mapOf("enable" to true)).toString())
        assertTrue(ApplicationConfig.isPrivacyGranted())
        // A non-map argument is refused with the same 1003 error.
        assertEquals("error 1003 参数错误", Dart.call(activity.flutterView, channel, "privacy", "yes").toString())
    }

    @Test
    fun bindScreenBindsTheNewPhoneWithTheServersCode() {
        val activity = start()
        // The user is signed up with no phone number, so the quick bind flow has a number to add.
        val user = server.signUp("", "")
        login(activity, user)
        AccountSdk.startBindQuick(activity, BindUIMode.CANCEL_AND_BIND, true)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(AccountSdkBindActivity::class.java.name, opened.component!!.className)
        val bind = Robolectric.buildActivity(AccountSdkBindActivity::class.java, opened).setup().get()
        bind.findViewById<EditText>(R.id.et_login_phone_num)!!.setText("13700000006")
        bind.findViewById<View>(R.id.btn_bind)!!.performClick()
        // The bind button first asks the server for a code, which is asynchronous. The verify
        // screen exists only after that reply.
        assertTrue(Dart.waitFor { shadowOf(bind).peekNextStartedActivity() != null })
        val verify = Robolectric.buildActivity(AccountSdkVerifyPhoneActivity::class.java, shadowOf(bind).nextStartedActivity).setup().get()
        val input = verify.findViewById<AccountSdkVerifyCode>(R.id.pc_login_verify_code)!!.editText
        val code = server.codeFor("13700000006")!!

        // This picks a code that is sure to be wrong: "111111" if the real code is "000000", and
        // "000000" otherwise.
        input.setText(if (code == "000000") "111111" else "000000")
        assertTrue(Dart.waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" })
        // A rejected code shows a toast and clears the input, so the next code starts from an
        // empty field.
        assertEquals("", input.text.toString())

        input.setText(code)
        // The right code closes both the verify screen and the bind screen.
        assertTrue(Dart.waitFor { verify.isFinishing && bind.isFinishing })
        assertEquals("13700000006", server.users[user.uid]!!.phone)
    }

    @Test
    fun accountCancellationOpensTheAccountPageAndReportsItsEnd() {
        val activity = start()
        login(activity, server.signUp("13700000003", ""))
        val events = Dart.listen(activity.flutterView, "com.renvozo.hilight/notification")

        assertEquals("success null", Dart.call(activity.flutterView, channel, "accountCancellation").toString())
        // The screen is only created and started here. It is resumed further down, after the page
        // has asked to show itself.
        val screen = Robolectric.buildActivity(AccountSdkWebViewActivity::class.java, shadowOf(activity).nextStartedActivity).create().start()
        val view = AccountPages.fragment(screen.get()).mWebView
        val page = Page(view)
        // The account SDK unpacks its web UI from the app's assets and loads the page from there.
        assertTrue(Dart.waitFor { page.last?.endsWith("/MTAccountWebUI/index.html#/client/dispatch?action=cancellation") == true })
        // No script runs here: the page's own commands are played as it sends them. It shows itself
        // before the screen resumes, as the loading view's endless spin would keep the looper busy.
        val script = File(Uri.parse(page.last).path!!).readText()
        // This finds the first mtcommand URL for the given host in the script and cuts it off at
        // the closing quote.
        fun command(host: String) = Regex("mtcommand://$host[^']*").find(script)!!.value
        assertTrue(page.navigate(command("accountNeedShowWebView")))
        screen.postCreate(null).resume().visible()
        // A page that no link opened has no top bar: the web view takes all the room below the
        // action bar. (Robolectric's web view keeps no frame, so its measured size is read.)
        val root = view.parent as View
        assertTrue(Dart.waitFor { view.measuredHeight > 0 })
        // The web view must be measured to the full size of its parent.
        assertEquals(listOf(root.width, root.height), listOf(view.measuredWidth, view.measuredHeight))
        assertTrue(page.navigate(command("accountNotice")))

        assertTrue(Dart.waitFor { events.events.isNotEmpty() })
        // The notice command is reported to Flutter as a submitted cancellation, and the user is
        // logged out.
        assertEquals(mapOf("name" to "accountCancellationSubmitted", "data" to mapOf("result" to true)), events.events[0])
        assertEquals(0L, ApplicationConfig.getUserId())
    }

    @Test
    fun backOnTheAccountPageIsAnsweredByThePageWhichClosesIt() {
        val activity = start()
        login(activity, server.signUp("13700000004", ""))
        val events = Dart.listen(activity.flutterView, "com.renvozo.hilight/notification")
        Dart.call(activity.flutterView, channel, "accountCancellation")
        val screen = AccountPages.open(shadowOf(activity).nextStartedActivity)
        val page = Page(AccountPages.fragment(screen).mWebView)
        assertTrue(Dart.waitFor { page.last?.contains("/MTAccountWebUI/index.html") == true })
        val script = File(Uri.parse(page.last).path!!).readText()

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The back key is not handled natively. It becomes a JavaScript dispatch of the backing
        // event into the page.
        assertEquals("javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');", page.last)
        // The page's listener of that event answers with its command, played here as no script runs.
        val answer = Regex("'_account_backing_dispatch_'.*?location.href = '([^']*)'", RegexOption.DOT_MATCHES_ALL).find(script)!!.groupValues[1]
        assertTrue(page.navigate(answer))
        assertTrue(screen.isFinishing)
        // The condition is never true, so this only keeps the looper running for the whole wait.
        // It gives any late notification time to arrive.
        Dart.waitFor(500) { false }
        // Closing the page through back sends no notification to Flutter.
        assertTrue(events.events.isEmpty())
    }

    @Test
    fun shareGoesToWeChatOrQQ() {
        val activity = start()
        val info = mapOf("type" to 2, "title" to "Hi", "desc" to "d", "path" to "/sdcard/a.png", "link" to "https://example.com/p")

        // WeChat's SDK finds no WeChat on this device.
        assertEquals("success null", Dart.call(activity.flutterView, channel, "share", mapOf("type" to 0, "resourceInfo" to info)).toString())
        // With no WeChat app installed, the share is answered with success but shows the "not
        // installed" toast.
        assertEquals(activity.getString(com.renvozo.libmtsns.R.string.share_uninstalled_weixin), ShadowToast.getTextOfLatestToast())

        // QQ is installed: the share goes to it.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq"; versionName = "8.9.0" })
        assertEquals("success null", Dart.call(activity.flutterView, channel, "share", mapOf("type" to 2, "resourceInfo" to info)).toString())
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.tencent.mobileqq", intent.`package`)
        assertEquals("https://example.com/p", intent.getStringExtra("targetUrl"))

        // A share call without resourceInfo is refused with 1003.
        assertEquals("error 1003 参数错误", Dart.call(activity.flutterView, channel, "share", mapOf("type" to 2)).toString())
    }
}
