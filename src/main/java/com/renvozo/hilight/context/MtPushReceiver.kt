/*
 * Handles the app's own notification click and delete broadcasts itself and passes every other
 * action to the base receiver. Each push becomes a notification keyed by the push id's hash. It is
 * also sent to Flutter when notifySink is set. Both kinds of click end in openSchema.
 */
package com.renvozo.hilight.context

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.renvozo.hilight.manager.NotifyManager
import com.renvozo.hilight.utils.HiLog
import com.renvozo.pushkit.sdk.MeituPush
import com.renvozo.pushkit.sdk.MeituPushReceiver
import com.renvozo.pushkit.sdk.info.PushChannel
import com.renvozo.pushkit.sdk.info.PushInfo
import io.flutter.plugin.common.EventChannel

/**
 * The app's push receiver: shows each push with NotifyManager and tells Flutter of it; a click on
 * the notification (or on a vendor's) opens MainActivity with the push's uri, which goes to Flutter
 * as a schema.
 */
class MtPushReceiver : MeituPushReceiver() {

    companion object {
        private const val TAG = "MtPushReceiver"
        const val NOTIFICATION_CLICK_ACTION = "com.renvozo.hilight.NOTIFICATION_CLICK_ACTION"
        const val NOTIFICATION_DELETED_ACTION = "android.intent.action.NOTIFICATION_DELETED_ACTION"

        /**
         * The sink of com.renvozo.hilight/notification while Flutter listens, else null.
         */
        var notifySink: EventChannel.EventSink? = null

        /**
         * Event shape sent to Flutter for a schema to open: {"name": "schema", "data": {"url": url}}.
         */
        fun wrapNotifyMap(url: String): HashMap<String, Any> {
            val data = HashMap<String, Any>()
            data["url"] = url
            val map = HashMap<String, Any>()
            map["name"] = "schema"
            map["data"] = data
            return map
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // A click broadcast takes its uri from the notify_uri extra.
            NOTIFICATION_CLICK_ACTION -> openSchema(context, intent.getStringExtra("notify_uri"))
            NOTIFICATION_DELETED_ACTION ->
                HiLog.d(TAG, "notification ${intent.getIntExtra("notify_id", 0)} deleted")
            else -> super.onReceive(context, intent)
        }
    }

    /**
     * Event shape sent to Flutter: {"name": "notification", "data": {"id", "title", "content", "url"}}.
     */
    override fun onPush(context: Context, pushInfo: PushInfo, pushChannel: PushChannel) {
        HiLog.d(TAG, "push ${pushInfo.id} from ${pushChannel.name}")
        // The same push id always gives the same notification id.
        NotifyManager.instance.createBaseNotify(
            pushInfo.id.hashCode(), context, pushInfo.title, pushInfo.desc, pushInfo.uri,
            pushInfo.attachment, pushInfo.extra
        )
        val data = HashMap<String, Any>()
        data["id"] = pushInfo.id
        data["title"] = pushInfo.title
        data["content"] = pushInfo.desc
        data["url"] = pushInfo.uri
        val map = HashMap<String, Any>()
        map["name"] = "notification"
        map["data"] = data
        // With no Flutter listener the event is dropped, and only the notification is shown.
        notifySink?.success(map)
    }

    override fun onClickedPush(context: Context, pushInfo: PushInfo, pushChannel: PushChannel) {
        // The click is reported to the push SDK before the activity opens.
        MeituPush.requestMsgClick(pushInfo, pushChannel)
        openSchema(context, pushInfo.uri)
    }

    override fun onReceiveToken(context: Context, token: String, pushChannel: PushChannel) {
        HiLog.d(TAG, "push token from ${pushChannel.name}: $token")
    }

    /**
     * MainActivity hands the intent's data to Flutter as a schema.
     */
    private fun openSchema(context: Context, uri: String?) {
        // A null or empty uri opens nothing.
        if (uri.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // Naming the class makes the intent explicit, so it reaches this app's MainActivity and
        // not whatever app handles the uri.
        intent.setClassName(context.packageName, "com.renvozo.hilight.MainActivity")
        // NEW_TASK is needed because a receiver's context is not an activity. SINGLE_TOP hands the
        // intent to a MainActivity already on top instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }
}
