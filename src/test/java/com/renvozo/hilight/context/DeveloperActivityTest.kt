/*
 * Drives MainActivity and DeveloperActivity. A shake seen by ShakeDetector on the accelerometer
 * opens the developer screen in developer builds, and that screen's buttons sign in with Weixin
 * and pick the server environment. Shakes are sent as shadow sensor events with real sleeps,
 * because the detector reads the wall clock. The sign-in tests follow the path from the button,
 * through the Weixin app's answer and WXEntryActivity, to the account request. Either
 * HttpManager's client is swapped, or the test's AccountServer holds the account.
 * ApplicationConfig keeps channel and environment once per process, so tests that change them call
 * forgetConfig.
 */
package com.renvozo.hilight.context

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.renvozo.hilight.Dart
import com.renvozo.hilight.R
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.wxapi.WXEntryActivity
import com.renvozo.stub.account.AccountServer
import com.renvozo.stub.weixin.WeixinApp
import com.tencent.mm.opensdk.constants.ConstantsAPI
import okhttp3.Request
import com.renvozo.hilight.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import unnamed.HttpManager
import unnamed.ShakeDetector
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DeveloperActivityTest {

    /**
     * Robolectric's sensor service for the application. The accelerometer is added to it in start,
     * before MainActivity is built.
     */
    private val sensorManager =
        RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)

    private fun start(): MainActivity {
        shadowOf(sensorManager).addSensor(accelerometer)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun shake() {
        // A shake is two samples, 0 and then 60 on the x axis, each after a 100 ms sleep, so both
        // pass the detector's spacing rule.
        for (x in floatArrayOf(0f, 60f)) {
            Thread.sleep(100) // ShakeDetector reads the wall clock and drops samples closer than 70 ms
            shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, 0f, 0f)).build()
            )
        }
    }

    @Test
    fun shakingADeveloperBuildOpensTheDeveloperScreenOnceASecond() {
        // The manifest names no CHANNEL, which ApplicationConfig takes for the alpha (developer) channel.
        val activity = start()
        shake()
        // Two shakes close together start one activity only: the null check below shows the second
        // falls inside the one-second window.
        shake()
        assertEquals(DeveloperActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(shadowOf(activity).nextStartedActivity)
        // Advancing the main looper by a second ends that window, so a third shake opens the
        // screen again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shake()
        assertEquals(DeveloperActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aReleaseBuildHasNoShakeListener() {
        val app = RuntimeEnvironment.getApplication()
        // Sets the CHANNEL meta-data that ApplicationConfig reads, and clears its cached value so
        // the activity's start reads the new one.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putString("CHANNEL", "release")
        TestHiLightApplication.forgetConfig()
        val activity = start()
        // No ShakeDetector is registered at all, rather than one that ignores shakes.
        assertTrue(shadowOf(sensorManager).listeners.none { it is ShakeDetector })
        shake()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** Installs WeChat, starts the app and opens the developer screen with a shake. */
    private fun developerScreen(): DeveloperActivity {
        // Installs a package under WeixinApp.PACKAGE with an SDK version in its meta-data, so the
        // sign-in path finds the app present.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = WeixinApp.PACKAGE
            applicationInfo = ApplicationInfo().apply {
                packageName = WeixinApp.PACKAGE
                metaData = Bundle().apply { putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x26080000) }
            }
        })
        val main = start()
        shake()
        // The developer screen is built from the intent the shake started, so it gets whatever
        // that intent carries.
        return Robolectric.buildActivity(DeveloperActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** The developer screen's button with this text. */
    private fun DeveloperActivity.button(text: String): View {
        // The buttons are the children of the content view's first child. first throws
        // NoSuchElementException when no button has the text.
        val buttons = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        return (0 until buttons.childCount).map { buttons.getChildAt(it) }.first { (it as Button).text == text }
    }

    @Test
    fun weixinSignInReachesTheAccountSdkWithTheCodeOnce() {
        val app = RuntimeEnvironment.getApplication()
        // AccountSdk.openPlatformLogin sends the code to the account server: here the request is kept.
        val http = HttpManager.getInstance()
        val client = http.client
        val sent = mutableListOf<Request>()
        // Every request the client makes is recorded and then failed with an IOException. Only
        // what was sent is checked, never a reply.
        http.client = client.newBuilder().addInterceptor { sent += it.request(); throw IOException("kept") }.build()
        try {
            val developer = developerScreen()
            developer.button(developer.getString(R.string.developer_weixin_login)).performClick()
            val request = shadowOf(developer).nextStartedActivity
            assertEquals(WeixinApp.PACKAGE, request.component!!.packageName)
            // The app key of ShareSDK.xml, through PlatformConfig.getAppKey and MtSecret.
            assertEquals("weixin://sendreq?appid=wxhilight", request.getStringExtra(ConstantsAPI.CONTENT))
            // answerAuth returns the code it hands back, and the answer intent it starts is read
            // next.
            val code = WeixinApp.answerAuth(app, request)
            val answer = shadowOf(developer).nextStartedActivity
            // The same answer is delivered twice, each time with the looper idled and running
            // calls drained. One recorded request shows the second delivery sends nothing more.
            repeat(2) {
                Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup()
                shadowOf(Looper.getMainLooper()).idle()
                Dart.waitFor { http.client.dispatcher().runningCallsCount() == 0 }
            }
            assertEquals(1, sent.size)
            val form = sent[0].body() as okhttp3.FormBody
            // Flattens the form body into a name-to-value map; a repeated name would keep only its
            // last value.
            val params = (0 until form.size()).associate { form.name(it) to form.value(it) }
            assertEquals(code, params["external_token"])
            assertEquals("weixin", params["platform"])
        } finally {
            // The original client goes back in finally, so later tests get a working HttpManager
            // whatever happens above.
            http.client = client
        }
    }

    @Test
    fun aFrozenAccountsWeixinSignInShowsTheServersMessageInADialog() {
        val server = AccountServer.shared()
        val developer = developerScreen()
        developer.button(developer.getString(R.string.developer_weixin_login)).performClick()
        val code = WeixinApp.answerAuth(developer, shadowOf(developer).nextStartedActivity)
        // The account that this WeChat user signs in to is frozen on the server.
        server.signUp("", "").apply { external = "weixin:$code"; frozen = true }
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(developer).nextStartedActivity).setup()

        // The loading dialog (a lone ProgressBar) shows first; the server's message replaces it.
        fun shown() = (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            ?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? ViewGroup)?.getChildAt(0)
        // Waits until that child exists and is no longer the ProgressBar, which means the message
        // view has taken its place.
        assertTrue(Dart.waitFor { shown().let { it != null && it !is ProgressBar } })
        assertEquals("该帐号已被冻结", (shown() as TextView).text.toString())
    }

    @Test
    fun anEnvironmentPickedOnTheDeveloperScreenIsTheEnvironmentAtTheNextStart() {
        // The BETA button stores the choice for later.
        developerScreen().button("BETA").performClick()
        // This run keeps the environment it started with.
        assertEquals(ApplicationConfig.EnvironmentEnum.ALPHA, ApplicationConfig.getEnvironmentType())
        // Clearing the cached fields makes the next read act as at a fresh start, which picks up
        // the stored BETA.
        TestHiLightApplication.forgetConfig()
        assertEquals(ApplicationConfig.EnvironmentEnum.BETA, ApplicationConfig.getEnvironmentType())
    }
}
