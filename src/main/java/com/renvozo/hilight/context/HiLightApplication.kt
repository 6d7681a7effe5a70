/*
 * Runs the process-wide setup in onCreate and tracks the Flutter host activity with a lifecycle
 * callback. Context, storage, config, logging and the tracker are set up in every process.
 * Analytics, push, account, IM and notification channels are set up only in the main process. Both
 * companion properties can be set only from inside this class.
 */
package com.renvozo.hilight.context

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.manager.IMMsgManager
import com.renvozo.hilight.manager.NotifyManager
import com.renvozo.hilight.utils.HiLog
import com.renvozo.hilight.utils.StatisticsUtil
import io.flutter.app.MyFlutterFragmentActivity
import unnamed.AppContext
import unnamed.DeviceUtils
import unnamed.MMKVUtils

/**
 * The app's Application: sets up the shared state at start and keeps the Flutter host activity
 * (MainActivity) for code that needs an activity, with whether it is in the background.
 */
open class HiLightApplication : Application() {

    companion object {
        /**
         * The getter gets another JVM name because its default name would clash with the explicit
         * getMainActivity() below, which has the same signature.
         */
        @get:JvmName("mainActivityValue")
        var mainActivity: Activity? = null
            private set

        /**
         * This starts as true, so the host activity counts as in the background until it first
         * resumes.
         */
        var isMainActivityBackground = true
            private set

        fun getMainActivity(): Activity? = mainActivity
    }

    override fun onCreate() {
        super.onCreate()
        // The launch that MainActivity measures at its first window focus, and apm reports.
        StatisticsUtil.launchStart = System.currentTimeMillis()
        AppContext.setContext(this)
        MMKVUtils.init(this)
        // The environment that the account and IM setups read is set by initConfig.
        ApplicationConfig.initConfig()
        HiLog.setMLogMode(this)
        registerActivityLifecycleCallbacks(MainActivityTracker)
        // Other processes of the app stop here, after the shared setup and the tracker.
        if (!DeviceUtils.isMainProcess(this)) return
        // Push starts here only when analytics already has a gid; else when the gid arrives.
        initMeituAnalytics(this)
        initMtPush(this)
        initAccount(this)
        IMMsgManager.instance.init(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotifyManager.createDefaultChannels()
    }

    private object MainActivityTracker : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // A host activity created later replaces the one kept before it.
            if (activity is MyFlutterFragmentActivity) mainActivity = activity
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {
            if (activity === mainActivity) isMainActivityBackground = false
        }

        override fun onActivityPaused(activity: Activity) {
            if (activity === mainActivity) isMainActivityBackground = true
        }

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            // This is cleared only when the kept instance is destroyed, so destroying an older,
            // replaced instance leaves the newer one in place.
            if (activity === mainActivity) mainActivity = null
        }
    }
}
