/*
 * Holds the test stats server, created lazily once per loaded Analytics and preloaded with an
 * ab_codes answer, along with the steps tests run around the app's start. beforeAppStart ends the
 * previous app's task thread, points the SDK at the server, sets the Android id and resets the
 * SDK's static state. It must run before the app starts, since the SDK fills that state while
 * starting. start starts the SDK only where the app has not, and waitFor pumps the main looper
 * until a condition holds.
 */
package unnamed

import android.app.Application
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.renvozo.library.analytics.core.provider.ActivityTaskProvider
import com.renvozo.stub.stats.StatsServer
import org.robolectric.shadows.ShadowEnvironment
import org.json.JSONObject
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The analytics SDK in tests: the replacement of its servers, which the SDK that the app starts in
 * each test is configured for.
 */
object Analytics {
    val server: StatsServer by lazy {
        StatsServer().start().also {
            // Each app under test thus gets experiments 1234, with 2 hits, and 5678, with status
            // 5, and a 600-second session, which AbCodeConfig holds as 600000 ms.
            it.abCodes = JSONObject("""{"ab_codes":[{"ab_code":1234,"hit_count":2},{"ab_code":5678,"status":5}],"session":600}""")
        }
    }

    /**
     * Runs before the app's start (TestHiLightApplication): the SDK's test-mode configuration for
     * the server, the device's Android id, and the SDK's process-wide state as a new process has it.
     */
    fun beforeAppStart(app: Application) {
        // The previous app's background tasks end first (they would read the state cleared below),
        // and this app gets a thread of its own.
        TaskExecutor.instance?.handler?.looper?.let { it.quitSafely(); it.thread.join(5000) }
        TaskExecutor.instance = null
        // The setting is the process's, and a Robolectric sandbox of another configuration has a
        // server of its own: it names this one while this sandbox's app runs.
        System.setProperty("hilight.stats.url", server.url())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        server.configure(Environment.getExternalStorageDirectory())
        // This is the id that SetupTest expects as android_id in the GID request.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708")
        GidHelper.cachedGidInfo = null
        GidHelper.lastActiveTime = 0
        GidHelper.updating = false
        ActivityTaskProvider.appState = 0
        ActivityTaskProvider.taskCache.activityCount.set(0)
        DeviceInfo.cache.clear()
        // The keys are first copied into a list, so removing entries does not change the key set
        // being iterated.
        DeviceInfo.prefs.get().keys().asSequence().toList().forEach { DeviceInfo.prefs.get().remove(it) }
    }

    /**
     * The SDK as the app started it; started here with initMeituAnalytics' options where the app
     * did not (not the main process).
     */
    fun start(app: Application, gidListener: DataCollector = DataCollector { _, _ -> }) {
        // Setup.teemo() is null only while no SDK instance exists, so when the app has already
        // started the SDK, its instance and options stay untouched.
        if (Setup.teemo() == null) {
            Setup.with(app).setNetworkEnabled(true).setLogLevel(PriorityLevel.LOW).setConsoleLogLevel(PriorityLevel.MEDIUM)
                .setFlags(273).setStatisticsConfig(gidListener).setTestEnabled(false).applyAllPrivacy().start()
        }
    }

    /**
     * Runs the main thread as a live UI does (its idle handlers run after its messages) and lets
     * time pass, until the condition holds; false after timeoutMs.
     */
    fun waitFor(timeoutMs: Long = 20000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // An empty message gives every pass some work, after which the looper goes idle and
            // runs its idle handlers, as it does after real messages.
            Handler(Looper.getMainLooper()).post {}
            // Runs what is due and moves the main looper's clock 200 ms forward, so delayed
            // messages come due.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            if (condition()) return true
            // A real pause lets other threads make progress. Each pass adds 200 ms of looper time
            // but only about 20 ms of wall time, so within the default 20000 ms the looper clock
            // can move far further.
            Thread.sleep(20)
        }
        return false
    }
}
