/*
 * Hosts the app's Flutter screen and wires native services around it. onCreate either passes a
 * push intent to the push SDK and finishes, or lays the window out under a transparent status bar,
 * registers plugins, adds a native container over the content view, sets up channels and paths,
 * and forwards a VIEW intent's URI to ChannelManager. onNewIntent forwards later URIs the same
 * way. startFaceRecognize and stopFaceRecognize add and remove a FaceCameraFragment in that
 * container, and share faceFragment so that only one runs at a time.
 */
package com.renvozo.hilight

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.renvozo.hilight.camera.plugin.FlutterCameraPlugin
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.context.DeveloperActivity
import com.renvozo.hilight.manager.ChannelManager
import com.renvozo.hilight.ui.FaceCameraFragment
import com.renvozo.hilight.utils.HiLog
import com.renvozo.hilight.utils.StatisticsUtil
import com.renvozo.pushkit.sdk.MeituPush
import io.flutter.app.MyFlutterFragmentActivity
import io.flutter.plugins.GeneratedPluginRegistrant
import kotlinx.coroutines.CompletableDeferred
import unnamed.PathUtil
import unnamed.PermissionManager
import unnamed.Reporter
import unnamed.ShakeDetector

class MainActivity : MyFlutterFragmentActivity() {

    /**
     * Created only in developer mode and null otherwise, so the safe call in onDestroy then does
     * nothing.
     */
    private var shakeSensorWorker: ShakeDetector? = null
    /**
     * Stays null when the content view is not a FrameLayout; startFaceRecognize then creates the
     * fragment but never attaches it.
     */
    private var rootContainer: FrameLayout? = null
    /**
     * Non-null from startFaceRecognize until stopFaceRecognize, and used as the "already running"
     * guard.
     */
    private var faceFragment: FaceCameraFragment? = null

    companion object {
        /**
         * The same tag adds the fragment and later finds it for removal.
         */
        const val FACE_FRAGMENT_TAG = "FaceCameraFragment"
        private const val TAG = "MainActivity"
    }

    /**
     * Forwards only ACTION_VIEW intents that carry a data URI; a null intent, another action or
     * missing data is ignored.
     */
    private fun transSchema(intent: Intent?) {
        intent ?: return

        if (Intent.ACTION_VIEW != intent.action) return

        HiLog.info(TAG, "schema data : ${intent.data}")

        val data = intent.data?: return

        val schema = data.toString()

        ChannelManager.instance.transSchema(schema)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A push intent handled by the push SDK ends the activity here, right after super.onCreate
        // (which Android requires), so no channels or plugins are set up for it.
        if (MeituPush.handleIntent(applicationContext, intent)) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        val decorView = window.decorView
        //布局延伸到透明状态栏下方
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT

        Reporter.reportContext(this)
        Reporter.reportCode(6)

        // This plugin is registered by hand, before the generated registrant adds the rest.
        FlutterCameraPlugin.register(registrarFor("com.renvozo.hilight.camera.plugin.FlutterCameraPlugin"))
        GeneratedPluginRegistrant.registerWith(this)

        // Must run before startFaceRecognize, which attaches its fragment only when rootContainer
        // was set here.
        addContainerView()

        //开发模式多使用一个shake逻辑
        if (ApplicationConfig.isDeveloper()) {
            shakeSensorWorker = ShakeDetector()
            shakeSensorWorker?.init(object : ShakeDetector.ShakeListener {
                override fun onShake() {
                    startActivity(Intent(this@MainActivity, DeveloperActivity::class.java))
                }
            })
        }

        val flutterView = flutterView
        ChannelManager.instance.initChannels(this, flutterView)
        PathUtil.init(this)
        // Runs after PathUtil.init because it reads the device tag through PathUtil.
        checkTestDevice()
        transSchema(intent)
        uploadMLog()
    }

    override fun onDestroy() {
        super.onDestroy()
        Reporter.reportDefault()
        shakeSensorWorker?.onDestroy()
        ChannelManager.instance.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        transSchema(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // A zero duration means "not measured yet", so only the first focus gain records it; for
        // example, start 1000 and end 1800 store 800, and later focus changes leave it.
        if (StatisticsUtil.launchDuration == 0L) {
            StatisticsUtil.launchEnd = System.currentTimeMillis()
            StatisticsUtil.launchDuration = StatisticsUtil.launchEnd - StatisticsUtil.launchStart
        }
    }

    private fun addContainerView() {
        val rootView = findViewById<View>(android.R.id.content)
        if (rootView is FrameLayout) {
            // Inflated without a parent, then added to the content view at full width and height.
            rootContainer = layoutInflater.inflate(R.layout.activity_main, null) as FrameLayout
            rootView.addView(rootContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Keeps the test-device flag and MLog switch in step with whether a device tag exists, writing
     * only when they differ; without write permission nothing changes.
     */
    private fun checkTestDevice() {
        if (PermissionManager.checkExternalWritePermission(this)) {
            if (PathUtil.getDeviceTag() != null) {
                HiLog.info(TAG, "current device is test device.")
                if (!ApplicationConfig.isTestDevice()) {
                    ApplicationConfig.setTestDevice(true)
                    HiLog.setMLogOpen(true)
                }
            } else {
                if (ApplicationConfig.isTestDevice()) {
                    ApplicationConfig.setTestDevice(false)
                    HiLog.setMLogOpen(false)
                }
            }
        }
    }

    /**
     * The fragment completes the returned deferred. If one is already running, a new deferred
     * completes at once with -1 and the running fragment keeps its own.
     */
    fun startFaceRecognize(): CompletableDeferred<Long> {
        val deferred = CompletableDeferred<Long>()
        if (faceFragment == null) {
            faceFragment = FaceCameraFragment.newInstance(deferred)
            if (rootContainer != null) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fragment_root, faceFragment!!, FACE_FRAGMENT_TAG)
                // Allowing state loss lets the change commit even after the activity state is
                // saved.
                transaction.commitAllowingStateLoss()
            }
        } else {
            deferred.complete(-1L)
        }
        return deferred
    }

    fun stopFaceRecognize() {
        val fragment = supportFragmentManager.findFragmentByTag(FACE_FRAGMENT_TAG)
        if (fragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commitAllowingStateLoss()
        }
        // Cleared even when no fragment was found, so the next start always creates a new one.
        faceFragment = null
    }

    private fun uploadMLog() {
        // Flushes the log once, the first time the main queue goes idle after onCreate.
        Looper.myQueue().addIdleHandler(IdleQueueHandler)
    }

    private object IdleQueueHandler : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            HiLog.flush()
            // Returning false removes the handler after this single flush.
            return false
        }
    }
}
