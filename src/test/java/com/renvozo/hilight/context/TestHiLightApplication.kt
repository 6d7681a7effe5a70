package com.renvozo.hilight.context

import unnamed.Analytics
import unnamed.TeemoBase

/**
 * The app under Robolectric, which makes a new Application for each test in one process: before
 * the app's own start runs, the state that a real process would start without is cleared.
 */
class TestHiLightApplication : HiLightApplication() {
    override fun onCreate() {
        TeemoBase.instance = null
        Analytics.beforeAppStart(this)
        super.onCreate()
    }
}
