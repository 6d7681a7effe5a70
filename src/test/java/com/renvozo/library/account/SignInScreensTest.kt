/*
 * Tests the account SDK's sign-in screens against the shared AccountServer stub: SMS sign-in,
 * full-screen SMS sign-in reported to Dart, carrier quick login, the ID-card camera, and a sweep
 * that opens every screen from its starter. start() gets the server, stores the application in
 * app, sets up MainActivity and registers this test on EventBus so that onLogin collects login
 * events. tearDown unregisters it. A test reaches a screen by calling its starter, then building
 * the Intent left on the application's or a host activity's shadow, through open(). Results that
 * arrive later, such as server codes, logins, Dart messages and camera state, are polled with
 * Dart.waitFor.
 */
package com.renvozo.library.account

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.renvozo.hilight.Dart
import com.renvozo.hilight.MainActivity
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginHistoryActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSsoActivity
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity
import com.renvozo.library.account.activity.bind.AccountQuickBindActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity
import com.renvozo.library.account.activity.login.AccountSdkRegisterPhoneActivity
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.activity.screen.AccountSdkPlatformLoginScreenActivity
import com.renvozo.library.account.activity.screen.bind.AccountQuickBindDialogActivity
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity
import com.renvozo.library.account.activity.screen.verify.AccountSdkSmsVerifyDialogActivity
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity
import com.renvozo.library.account.activity.screen.verify.AccountSdkLoginSmsVerifyDialogActivity
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.widget.AccountSdkVerifyCode
import com.renvozo.stub.account.AccountServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import unnamed.AccountSdk
import unnamed.LoginQuickUtil

@RunWith(RobolectricTestRunner::class)
class SignInScreensTest {
    private lateinit var server: AccountServer
    private lateinit var app: Application
    /**
     * onLogin appends to this list; tests wait until it is non-empty before they read the access
     * token.
     */
    private val logins = mutableListOf<AccountSdkLoginSuccessEvent>()

    @Subscribe
    fun onLogin(event: AccountSdkLoginSuccessEvent) {
        logins.add(event)
    }

    /** A China Telecom SIM in the device, as this context sees it. */
    private fun ctSim(context: android.content.Context) =
        shadowOf(context.getSystemService(android.telephony.TelephonyManager::class.java)).setSimOperator("46003")

    /**
     * This reads the application directly, so it works before start() has set the lateinit app
     * field. The quick-login test relies on that.
     */
    private fun app(): Application = RuntimeEnvironment.getApplication()

    private fun start(): MainActivity {
        server = AccountServer.shared()
        // app must be set before open()'s default argument, photo() or shadowOf(app) read it.
        // Reading it earlier throws for an uninitialized lateinit.
        app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        EventBus.getDefault().register(this)
        return main
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * The default argument is evaluated on each call and removes the next activity started on the
     * application. Screens started from another activity need that activity's Intent passed in.
     * setup() takes the activity through create, start and resume.
     */
    private inline fun <reified T : android.app.Activity> open(intent: Intent = shadowOf(app).nextStartedActivity): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** A small JPEG on disk, as a picture to crop. */
    private fun photo(): String {
        // The file lives in the cache directory under a fixed name, so each call overwrites the
        // previous one.
        val file = java.io.File(app.cacheDir, "photo.jpg")
        file.outputStream().use {
            // This is a blank 40 by 30 bitmap saved as JPEG at quality 90, which is enough for the
            // crop screen to decode.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }
        return file.path
    }

    @Test
    fun smsSignInScreenSignsInWithTheCodeTheServerSent() {
        start()
        AccountSdkLoginScreenSmsActivity.start(app, 2, null)
        val activity = open<AccountSdkLoginScreenSmsActivity>()

        // A number that is no mobile number is refused before anything is sent.
        activity.findViewById<EditText>(R.id.et_login_phone)!!.setText("2380000000")
        // This number is refused on the device, so a toast appears and no code request is made.
        activity.findViewById<View>(R.id.btn_login_verify)!!.performClick()
        assertEquals(activity.getString(R.string.accountsdk_login_phone_error), ShadowToast.getTextOfLatestToast())
        // No request carrying this phone reached the server, which shows the check happens before
        // sending.
        assertTrue(server.requests.none { it.params["phone"] == "2380000000" })

        activity.findViewById<EditText>(R.id.et_login_phone)!!.setText("13800000000")
        activity.findViewById<View>(R.id.btn_login_verify)!!.performClick()
        // codeFor stays null until the server has handled the send-code request.
        assertTrue(Dart.waitFor { server.codeFor("13800000000") != null })
        // peekNextStartedActivity does not take the Intent off the queue, so open() below still
        // finds it.
        assertTrue(Dart.waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val verify = open<AccountSdkLoginSmsVerifyDialogActivity>()
        // Typing the full code into the widget's EditText is the only step; no button is pressed
        // before the login is awaited.
        verify.findViewById<AccountSdkVerifyCode>(R.id.pc_login_verify_code)!!.editText.setText(server.codeFor("13800000000"))

        assertTrue(Dart.waitFor { logins.isNotEmpty() })
        val uid = server.uidOfToken(AccountSdk.getAccessToken())
        // users is keyed by uid, so the signed-in user's phone is looked up through the token's
        // uid.
        assertEquals("13800000000", server.users[uid]!!.phone)
    }

    @Test
    fun fullScreenSmsSignInSignsInWithTheCodeTheServerSentAndTellsDart() {
        // The listener collects each message MainActivity's Flutter view receives on this channel.
        val events = Dart.listen(start().flutterView, "com.renvozo.hilight/notification")
        AccountSdkLoginSmsActivity.start(app, null)
        val sms = open<AccountSdkLoginSmsActivity>()
        sms.findViewById<EditText>(R.id.et_login_phone)!!.setText("13800000002")
        sms.findViewById<View>(R.id.btn_login_get_sms)!!.performClick()
        assertTrue(Dart.waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val input = open<AccountSdkVerifyPhoneActivity>().findViewById<AccountSdkVerifyCode>(R.id.pc_login_verify_code)!!.editText
        val code = server.codeFor("13800000002")!!

        // This picks a code that is sure to be wrong: if the server sent 000000, it types 111111,
        // otherwise 000000.
        input.setText(if (code == "000000") "111111" else "000000")
        assertTrue(Dart.waitFor { events.events.isNotEmpty() })
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // The first Dart message is the failure: result 1 with a message, and no account.
        assertEquals(mapOf("name" to "accountLogin", "data" to mapOf("result" to 1, "msg" to "登录失败")), events.events[0])

        input.setText(code)
        // This pulls the data map out of a channel message shaped as {name, data}.
        val data = { event: Any? -> (event as Map<*, *>)["data"] as Map<*, *> }
        assertTrue(Dart.waitFor { events.events.any { data(it)["result"] == 0 } })
        // The success message with result 0 carries the account, whose user holds the phone that
        // was signed in.
        val account = data(events.events.first { data(it)["result"] == 0 })["account"] as Map<*, *>
        assertEquals("13800000002", (account["user"] as Map<*, *>)["phone"])
        assertEquals("13800000002", server.users[server.uidOfToken(AccountSdk.getAccessToken())]!!.phone)
    }

    @Test
    fun everySignInScreenOpensFromItsStarter() {
        start()
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val extra = AccountSdkPhoneExtra("86", "13800000000")
        // Each lambda starts one screen. Those given host start from that activity, and the rest
        // start from app.
        val starters: List<() -> Unit> = listOf(
            { AccountSdkLoginActivity.start(app, "138****0000", extra) },
            { AccountSdkLoginSmsActivity.start(app, extra) },
            { AccountSdkLoginPhoneActivity.launch(app, extra) },
            { AccountSdkLoginEmailActivity.start(app, extra) },
            { AccountSdkRegisterPhoneActivity.start(app, extra) },
            { AccountSdkRegisterEmailActivity.start(app, extra) },
            { AccountSdkLoginScreenActivity.start(app, extra) },
            { AccountSdkPlatformLoginScreenActivity.start(app, extra) },
            { AccountSdkLoginSmsVerifyDialogActivity.start(app, "86", "13800000000") },
            { AccountSdkSmsVerifyDialogActivity.start(app, "86", "13800000000", BindUIMode.CANCEL_AND_BIND) },
            { AccountSdkBindActivity.start(host, AccountSdkBindDataBean(), "13800000000", BindUIMode.CANCEL_AND_BIND) },
            { AccountSdkBindPhoneDialogActivity.start(host, BindUIMode.IGNORE_AND_BIND) },
            { AccountQuickBindActivity.start(app, BindUIMode.CANCEL_AND_BIND) },
            { AccountQuickBindDialogActivity.launch(app, BindUIMode.CANCEL_AND_BIND) },
            { AccountSdkCameraActivity.start(host, 1, 368) },
            { AccountSdkLoginHistoryActivity.launch(app, extra) },
            { AccountSdkLoginSsoActivity.start(app) },
            { AccountSdkVerifyPhoneActivity.launch(host, AccountSdkVerifyPhoneDataBean()) },
            { AccountSdkWebViewActivity.open(app, AccountSdk.getClientAppKey(), "index.html", null) },
            { AccountSdkPhotoCropActivity.startCrop(host, photo(), 0) },
            // The country code picker, from the SMS screen's area code
            { open<AccountSdkLoginSmsActivity>(Intent(app, AccountSdkLoginSmsActivity::class.java)).findViewById<View>(R.id.tv_login_areacode)!!.performClick() },
        )
        val failed = mutableListOf<String>()
        for (starter in starters) {
            starter()
            // Starters given app leave their Intent on the application's shadow, and those given
            // host on host's. Checking app first and then falling back covers both and also takes
            // the Intent off its queue.
            val intent = shadowOf(app).nextStartedActivity ?: shadowOf(host).nextStartedActivity
            val name = intent.component!!.className
            try {
                @Suppress("UNCHECKED_CAST")
                val controller = if (name == AccountSdkWebViewActivity::class.java.name) null
                    else Robolectric.buildActivity(Class.forName(name) as Class<android.app.Activity>, intent).setup()
                val screen = controller?.get() ?: AccountPages.open(intent)
                // A screen whose window has no android.R.id.content is counted as failed, even
                // though building it threw nothing.
                if (screen.window.decorView.findViewById<View>(android.R.id.content) == null) failed.add(name)
                // Closed again, so that no screen's EventBus subscribers outlive this test.
                controller?.destroy()
            } catch (e: Throwable) {
                // Failures are gathered instead of thrown, so one run names every broken screen,
                // each with its first three stack frames.
                failed.add(name + ": " + e + " at " + e.stackTrace.take(3))
            }
        }
        // Comparing with an empty list makes a failing run print all the gathered names at once.
        assertEquals(emptyList<String>(), failed)
    }

    @Test
    fun quickLoginScreenSignsInWithTheCarriersCode() {
        // A China Telecom SIM whose number the carrier's one-key service knows.
        System.setProperty("hilight.ctcc.number", "189****0000")
        // app() is used because start() has not yet set the app field.
        ctSim(app())
        start()
        // preGetPhone2 fetches the masked number ahead of time, and the wait holds until the
        // lookup returns it.
        LoginQuickUtil.preGetPhone2(app)
        assertTrue(Dart.waitFor { LoginQuickUtil.getQuickLoginPhone(app) == "189****0000" })

        AccountSdkLoginActivity.start(app, "189****0000", null)
        val activity = open<AccountSdkLoginActivity>()
        // The helper sets the SIM per context, so the activity's own TelephonyManager needs the
        // same operator before quick login is pressed.
        ctSim(activity)
        activity.findViewById<View>(R.id.btn_login_quick)!!.performClick()

        assertTrue(Dart.waitFor { logins.isNotEmpty() })
        val uid = server.uidOfToken(AccountSdk.getAccessToken())
        // A carrier quick login leaves the user with an external id that starts with "ctcc:".
        assertTrue(server.users[uid]!!.external.startsWith("ctcc:"))
    }

    @Test
    fun idCardCameraIsReadyAgainOnceItsPictureIsTaken() {
        // A back camera, and the camera permission granted.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        start()
        // shadowOf(app) needs the lateinit app, which is why the grant comes after start().
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        AccountSdkCameraActivity.start(host, 1, 368)
        val activity = open<AccountSdkCameraActivity>(shadowOf(host).nextStartedActivity)
        val camera = activity.cameraFragment.camera
        // This searches the view tree depth-first and returns the first SurfaceView it finds, or
        // null.
        fun surface(view: View): SurfaceView? = view as? SurfaceView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { surface(group.getChildAt(it)) } }
        assertTrue(Dart.waitFor { surface(activity.window.decorView) != null })
        // This reports the preview surface as sized 360 by 640; the wait below expects the preview
        // to be running after it.
        shadowOf(surface(activity.window.decorView)!!).fakeSurfaceHolder.emitSurfaceChanged(PixelFormat.RGBA_8888, 360, 640)
        // The presenter is cast to BaseCameraPresenter to reach the camera and check that its
        // preview has started.
        assertTrue(Dart.waitFor { (camera as unnamed.BaseCameraPresenter).camera.isPreviewActive })

        activity.findViewById<View>(R.id.account_camera_take_iv)!!.performClick()
        // isTakingPicture is already true right after the click, before the picture has arrived.
        assertTrue(camera.isTakingPicture)
        // Once the picture has come, a shutter press is no longer taken for a capture under way.
        assertTrue(Dart.waitFor { !camera.isTakingPicture })
    }
}
