package unnamed

import android.app.Application
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.renvozo.library.analytics.consumer.EventUploader
import com.renvozo.stub.stats.StatsServer
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The analytics SDK in tests: the replacement of its servers, and the SDK started once against it
 * (it refuses a second start in one process, and a test JVM is one process to it).
 */
object Analytics {
    val server: StatsServer by lazy {
        StatsServer().start().also { System.setProperty("hilight.stats.url", it.url()) }
    }

    /**
     * The SDK's test-mode configuration for the server, on mounted external storage.
     */
    fun configure() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        server.configure(Environment.getExternalStorageDirectory())
    }

    private var setUpWith: Application? = null

    /**
     * Starts the SDK with initMeituAnalytics' options, unless it runs already; later tests'
     * applications get what the SDK set up for the first one.
     */
    fun start(app: Application, gidListener: DataCollector = DataCollector { _, _ -> }) {
        configure()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708")
        if (Setup.teemo() == null) {
            Setup.with(app).setNetworkEnabled(true).setLogLevel(PriorityLevel.LOW).setConsoleLogLevel(PriorityLevel.MEDIUM)
                .setFlags(273).setStatisticsConfig(gidListener).setTestEnabled(false).applyAllPrivacy().start()
        } else if (setUpWith !== app && AnalyticsManager.getInstance().appContext !== app) {
            // Each test has a new application, main-thread queue and content resolver, which a
            // process never has: the SDK's activity callbacks, upload trigger and app-state
            // observer are handed to the new ones.
            val manager = AnalyticsManager.getInstance()
            app.registerActivityLifecycleCallbacks(manager.lifecycleCallbacks)
            (manager.eventHub.resultCallbacks as DefaultObserverQueue).observers
                .filterIsInstance<EventUploader>().forEach { TaskExecutor.register(it) }
            manager.eventHub.registerResultSource(AppLifecycleObserver(app))
        }
        setUpWith = app
    }

    /**
     * Runs the main thread as a live UI does (its idle handlers run after its messages) and lets
     * time pass, until the condition holds; false after timeoutMs.
     */
    fun waitFor(timeoutMs: Long = 20000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            Handler(Looper.getMainLooper()).post {}
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }
}
