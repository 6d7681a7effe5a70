/*
 * Walks one Robolectric test through the app's screens by touch, the way a user would. The helpers
 * form a chain: touch first calls reachable, which finds the view's window position and asks hit
 * which view would get a touch there. idle runs the main looper before each check and after each
 * touch, so pending layout and launched activities have settled. started builds whatever activity
 * the previous step launched, so it must come right after that step. The test is one ordered
 * sequence, and later steps depend on the sign-in and screens left by earlier ones.
 */
package com.renvozo.hilight

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.renvozo.library.account.AccountPages
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.stub.account.AccountServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import unnamed.AccountSdk
import unnamed.LoginQuickUtil
import java.time.Duration
import com.renvozo.library.account.R as AR

/**
 * The walk from the start on a phone of 360 by 740 dp, by touch, through each screen within three
 * touches: each control it uses has a size, lies on the screen and is the view a touch lands on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ScreenWalkTest {
    /**
     * Read on each use rather than stored, so it is always the running test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs main-looper work due within the next 500 ms of shadow time; anything scheduled later
     * stays pending.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** The screen that the last step started, brought up as the system would. */
    private fun started(): Activity {
        // Drains the queue of started intents and keeps the last one that names a component,
        // dropping the earlier ones; last throws if none does.
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.last { it.component != null }
        // Web pages are opened through AccountPages; any other class is loaded by name and taken
        // through create, start and resume by setup.
        if (intent.component!!.className == AccountSdkWebViewActivity::class.java.name) return AccountPages.open(intent)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /**
     * Views without an id are named by their class, so failure messages still identify them.
     */
    private fun name(view: View) = if (view.id == View.NO_ID) view.javaClass.simpleName else view.resources.getResourceEntryName(view.id)

    /**
     * Offsets of the view's top-left corner within its window, in pixels.
     */
    private fun inWindow(view: View) = IntArray(2).also { view.getLocationInWindow(it) }

    /** The view that a touch at (x, y) of the window lands on: the topmost clickable one there. */
    private fun hit(view: View, x: Float, y: Float): View? {
        // Children are tried from last to first because later children draw on top; the first one
        // under the point that holds a clickable view wins.
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) {
            val child = view.getChildAt(i)
            val at = inWindow(child)
            // Bounds are half-open: a child at x 0 that is 100 px wide contains 99.9 but not 100.
            if (child.isShown && x >= at[0] && y >= at[1] && x < at[0] + child.width && y < at[1] + child.height) {
                hit(child, x, y)?.let { return it }
            }
        }
        // Null when neither this view nor anything under the point is clickable.
        return view.takeIf { it.isClickable }
    }

    /** Fails unless the view shows with a size, on the screen, where a touch at (x, y) of it reaches it. */
    private fun reachable(view: View, x: Float = view.width / 2f, y: Float = view.height / 2f) {
        // Settles layout first so sizes and positions are current.
        idle()
        val root = view.rootView
        val at = inWindow(view)
        assertTrue(name(view) + " is not shown", view.isShown)
        assertTrue(name(view) + " is 0 px", view.width > 0 && view.height > 0)
        // Only the touch point has to fit in the root view: a view at x 300 touched at its default
        // middle of 50 needs 350 to be no more than the root's width.
        assertTrue(name(view) + " is off the screen", at[0] >= 0 && at[1] >= 0 &&
            at[0] + x <= root.width && at[1] + y <= root.height)
        // Passes when the view that gets the touch is the target, one of its ancestors or one of
        // its descendants, so a clickable row around the target or a clickable child inside it
        // both count.
        val hit = hit(root, at[0] + x, at[1] + y)
        val line = { v: View? -> generateSequence(v) { it.parent as? View } }
        assertTrue(name(view) + " is under " + hit?.let { name(it) }, line(hit).any { it === view } || line(view).any { it === hit })
    }

    private fun touch(view: View, x: Float = view.width / 2f, y: Float = view.height / 2f) {
        reachable(view, x, y)
        val at = inWindow(view)
        // Both events share one down time, so they form a single gesture; window coordinates are
        // used because dispatch starts at the root view.
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0)
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        // Lets the click's posted work, and any activity it launches, run before the next step.
        idle()
    }

    /** Touches the text's link where it is drawn. */
    private fun touchLink(view: TextView) {
        idle()
        val text = view.text as Spanned
        // Only the first clickable span is touched; first throws if the text has none.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).first()
        // The middle offset of a span from 10 to 20 is 15; its horizontal position and the
        // vertical middle of its line, shifted by the padding that layout coordinates leave out,
        // give the touch point.
        val middle = (text.getSpanStart(link) + text.getSpanEnd(link)) / 2
        val line = view.layout.getLineForOffset(middle)
        touch(view, view.totalPaddingLeft + view.layout.getPrimaryHorizontal(middle),
            view.totalPaddingTop + (view.layout.getLineTop(line) + view.layout.getLineBottom(line)) / 2f)
    }

    /**
     * The !! fails the test when the id is not in the activity's layout.
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    @Test
    fun everyScreenWithinThreeTouchesOfTheStartIsInSightAndReachedByTouch() {
        // A China Telecom SIM whose number the carrier's one-key service knows, and a back camera.
        System.setProperty("hilight.ctcc.number", "189****0000")
        shadowOf(app.getSystemService(android.telephony.TelephonyManager::class.java)).setSimOperator("46003")
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val server = AccountServer.shared()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        LoginQuickUtil.preGetPhone2(app)
        // Waits until a phone number is available before the sign-in screen is asked for.
        assertTrue(Dart.waitFor { LoginQuickUtil.getQuickLoginPhone(app).isNotEmpty() })

        // Face recognition shows the camera in the Flutter screen's container.
        Dart.call(main.flutterView, "com.renvozo.hilight/camera", "startFaceRecognize")
        val camera = main.view<View>(R.id.camera_view)
        // Width is in pixels, so 360 matches the full 360 dp only at a density of 1.
        assertTrue(camera.isShown && camera.width == 360 && camera.height > 0)

        // One-key sign-in: its agreement opens its page; SMS goes back to Flutter.
        Dart.call(main.flutterView, "com.renvozo.hilight/account", "accountLogin",
            mapOf("type" to 0, "privacyUrl" to "https://example.com/p", "privacyText" to "Privacy"))
        val quick = started()
        reachable(quick.view(AR.id.iv_login_close))
        reachable(quick.view(AR.id.btn_login_quick))
        touchLink(quick.view(AR.id.tv_quick_login_agreement))
        // This started() call picks up the page that the link launched.
        assertTrue(started().view<View>(AR.id.accountsdk_web_root_rl).isShown)
        touch(quick.view(AR.id.tv_with_sms))
        // The screen finishing shows that the SMS choice closed it.
        assertTrue(quick.isFinishing)

        // The cancellation page, and the pickers and binding that its script asks for.
        Dart.call(main.flutterView, "com.renvozo.hilight/account", "accountCancellation")
        val page = started() as AccountSdkWebViewActivity
        val fragment = AccountPages.fragment(page)
        // Robolectric's WebView takes its measure but not its frame, so its measure is what is checked.
        val web = page.view<View>(AR.id.accountsdk_scroll_webview)
        // More than 600 of the 740 dp height shows that the page fills most of the screen.
        assertTrue(web.isShown && web.measuredWidth == 360 && web.measuredHeight > 600)

        fragment.openMobileCodePage("{}")
        val codes = started()
        reachable(codes.view(AR.id.edt_search_mobile_code))
        reachable(codes.view(AR.id.tvw_leftmenu_rl))
        val list = codes.view<ListView>(AR.id.mobile_code_expandlistview)
        // Takes the first row that has a code field, skipping rows without one, such as headers.
        touch((0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(AR.id.tv_mobile_code) != null })
        assertTrue(codes.isFinishing)

        fragment.openCityPicker("", "", "")
        val places = started()
        val countries = places.view<ListView>(AR.id.city_select_lv)
        touch(countries.getChildAt(0))
        val provinces = places.view<ListView>(AR.id.city_select_lv)
        // After a country is touched, a different ListView holds the same id, which shows the
        // screen moved on to provinces.
        assertTrue(provinces !== countries)
        reachable(provinces.getChildAt(0))

        val user = server.signUp("13900000009", "")
        // The sign-in result is percent-encoded so it survives as a query value in the custom URL.
        fragment.handleCustomUrl("mtcommand://accountLoginConnect?data=" + Uri.encode(server.signIn(user)))
        assertTrue(Dart.waitFor { AccountSdk.isLoggedIn() })
        fragment.handleCustomUrl("mtcommand://accountOpenBindPhone?from=setting")
        val bind = started()
        reachable(bind.view(AR.id.btn_bind))
        touch(bind.view(AR.id.btn_cancel))
        // The cancel button closes the binding screen.
        assertTrue(bind.isFinishing)
    }
}
