/*
 * Bridges the Flutter push event stream: listening hands the sink to ChannelManager,
 * MtPushReceiver and NetworkCallbackImpl so each can emit events, and cancelling clears all three.
 */
package com.renvozo.hilight.manager

import com.renvozo.hilight.context.MtPushReceiver
import com.renvozo.hilight.context.NetworkCallbackImpl
import com.renvozo.hilight.utils.HiLog

import io.flutter.plugin.common.EventChannel

class PushChannelHandler : EventChannel.StreamHandler {

    override fun onCancel(arguments: Any?) {
        // All three holders are cleared so that none of them keeps emitting into a sink that
        // Flutter has closed.
        ChannelManager.notifySink = null
        HiLog.log("ChannelManager", "flutter cancel push channel , argument : $arguments")
        MtPushReceiver.notifySink = null
        NetworkCallbackImpl.setNotifySink(null)
    }

    override fun onListen(arguments: Any?, notifySink: EventChannel.EventSink?) {
        HiLog.log("ChannelManager", "flutter on listen channel , argument : $arguments")
        // A later onListen replaces the sinks left by an earlier one.
        ChannelManager.notifySink = notifySink
        MtPushReceiver.notifySink = notifySink
        NetworkCallbackImpl.setNotifySink(notifySink)
        // A schema URL cached before Flutter listened is delivered once a sink exists, and only
        // once.
        if (ChannelManager.cacheSchemaUrl != null) {
            ChannelManager.transSchema(ChannelManager.cacheSchemaUrl!!)
            ChannelManager.cacheSchemaUrl = null
        }
    }
}
