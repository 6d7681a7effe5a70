/*
 * Turns Flutter's page and event records into AnalyticsEvent objects for the SDK's module
 * provider, and supplies the DataCollector that reacts to the SDK's gid. Everything is reached
 * through the companion. launchStart, launchEnd and launchDuration are plain shared values that
 * read 0 until they are set.
 */
package com.renvozo.hilight.utils

import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.context.initMtPush
import org.json.JSONObject
import unnamed.AnalyticsEvent
import unnamed.AnalyticsManager
import unnamed.AppContext
import unnamed.DataCollector
import unnamed.Setup

/**
 * The app's side of the analytics SDK: the page and event records from Flutter, the times of the
 * app's launch and the listener of the gid the SDK is set up with.
 */
class StatisticsUtil {

    /**
     * The analytics gid, null before the SDK has one.
     */
    val gid2: String?
        get() = Setup.getGid()

    companion object {
        val instance = StatisticsUtil()

        var launchStart = 0L
        var launchEnd = 0L
        var launchDuration = 0L

        /**
         * Told each new gid: the app keeps it, and push, which waits for a gid, is started.
         */
        fun createConfig(): DataCollector = DataCollector { gid, _ ->
            if (!gid.isNullOrEmpty()) {
                // A null or empty gid is ignored, and the gid is saved before push is started.
                ApplicationConfig.saveGid(gid)
                initMtPush(AppContext.getContext())
            }
        }

        /**
         * A page is stored as an event under the page's id, from the app (source 2).
         */
        fun trackPage(pageId: String, type: Int, data: Map<String, Any>?) {
            // Duration and flag are always 0 for a page.
            track(pageId, type, 2, 0, 0, data)
        }

        fun trackEvent(event: String, data: Map<String, Any>?, type: Int, source: Int, duration: Long, flag: Int) {
            track(event, type, source, duration, flag, data)
        }

        /**
         * Hands the record to the SDK's event collector, which stores it for the next upload;
         * before the SDK has started, the record is dropped.
         */
        private fun track(id: String, type: Int, source: Int, duration: Long, flag: Int, data: Map<String, Any>?) {
            // Nested maps and lists are kept as JSON text.
            val properties = data.orEmpty().map { AnalyticsEvent.EventProperty(it.key, JSONObject.wrap(it.value).toString()) }
            // For example, {"a": 1, "b": {"c": 2}} gives the properties a = "1" and b = "{"c":2}",
            // and null data gives none.
            AnalyticsManager.getInstance()?.moduleProvider
                ?.subscribeEvent(AnalyticsEvent(id, type, source, duration, flag, *properties.toTypedArray()))
        }
    }
}
