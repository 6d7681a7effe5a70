package com.renvozo.hilight.context

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.flutter.app.MyFlutterFragmentActivity
import unnamed.AppContext
import unnamed.MMKVUtils

/**
 * The app's Application: sets up the shared state at start and keeps the Flutter host activity
 * (MainActivity) for code that needs an activity, with whether it is in the background.
 */
class HiLightApplication : Application() {

    companion object {
        @get:JvmName("mainActivityValue")
        var mainActivity: Activity? = null
            private set

        var isMainActivityBackground = true
            private set

        fun getMainActivity(): Activity? = mainActivity
    }

    override fun onCreate() {
        super.onCreate()
        AppContext.setContext(this)
        MMKVUtils.init(this)
        registerActivityLifecycleCallbacks(MainActivityTracker)
    }

    private object MainActivityTracker : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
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
            if (activity === mainActivity) mainActivity = null
        }
    }
}
