/*
 * Gives each Robolectric test a fresh HiLightApplication start. It clears analytics state, the
 * TeemoBase singleton and ApplicationConfig's cached fields, and makes the API server, all before
 * the real onCreate runs.
 */
package com.renvozo.hilight.context

import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.stub.api.ApiServer
import unnamed.Analytics
import unnamed.TeemoBase

/**
 * The app under Robolectric, which makes a new Application for each test in one process: before
 * the app's own start runs, the state that a real process would start without is cleared.
 */
class TestHiLightApplication : HiLightApplication() {
    /**
     * Everything here happens before super.onCreate, so the app's own start reads the cleared
     * state and the address already set.
     */
    override fun onCreate() {
        Analytics.beforeAppStart(this)
        TeemoBase.instance = null
        forgetConfig()
        // The API client is made once per process, with the address set before it.
        ApiServer.shared()
        super.onCreate()
    }

    companion object {
        /** Forgets the channel and environment that ApplicationConfig read once per process. */
        fun forgetConfig() {
            // Both fields are static, so set takes a null receiver. A renamed field makes
            // getDeclaredField throw NoSuchFieldException.
            for (name in listOf("channel", "environment")) {
                ApplicationConfig::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
            }
        }
    }
}
