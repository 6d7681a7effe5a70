package com.renvozo.hilight.context

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.flutter.plugin.common.EventChannel
import java.util.HashMap

/**
 * Receives the app's push messages and notification clicks. Only the part the notification channel
 * needs is here: the Flutter sink and the deep link event.
 */
class MtPushReceiver : BroadcastReceiver() {

    companion object {
        var notifySink: EventChannel.EventSink? = null

        /**
         * Event shape sent to Flutter: {"name": "schema", "data": {"url": url}}.
         */
        fun wrapNotifyMap(url: String): Any {
            val map = HashMap<String, Any>()
            map["url"] = url
            val fullMap = HashMap<String, Any>()
            fullMap["name"] = "schema"
            fullMap["data"] = map
            return fullMap
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The push messages and notification clicks are the push part's to handle.
    }
}
