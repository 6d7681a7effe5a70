/*
 * Receives IM method-channel calls from Flutter and dispatches them by method name to IMPlugin.
 * onMethodCall launches handleImCall on the Main dispatcher and returns at once, so routing and
 * the IMPlugin call begin on the main thread. Most branches wrap the IMPlugin call in
 * ChannelManager.judgeMapArgument, which passes the arguments to the lambda as it. Each branch
 * hands the same result object on, so the IMPlugin method answers Flutter. Unknown names are
 * answered here with notImplemented.
 */
package com.renvozo.hilight.manager.plugin

import com.renvozo.hilight.manager.ChannelManager
import com.renvozo.hilight.utils.HiLog
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * FlutterMethodChannel 的处理类.
 */
object ImChannelHandler : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // GlobalScope is bound to no lifecycle, so a launched call is not cancelled when the
        // engine or activity goes away.
        GlobalScope.launch(Dispatchers.Main) {
            handleImCall(call, result)
        }
    }

    // Routes an IM method-channel call to the matching IMPlugin handler; map arguments are checked by ChannelManager first.
    fun handleImCall(call: MethodCall, result: MethodChannel.Result) {
        // Logs the raw arguments before any checking, so every payload, including sendMessage
        // content, reaches the log.
        HiLog.log("IMPlugin", "IM channel called , method : " + call.method + " , params : " + call.arguments)
        when (call.method) {
            "getConversationList" -> {
                ChannelManager.judgeMapArgument(call.arguments, result) {
                    IMPlugin.getConversation(it, result)
                }
            }
            "getMessageList" -> {
                ChannelManager.judgeMapArgument(call.arguments, result) {
                    IMPlugin.getMessageList(it, result)
                }
            }
            "unreadCount" -> {
                // unreadCount and deleteAllSession take no arguments, so they skip the map check
                // and call IMPlugin directly.
                IMPlugin.unreadCount(result)
            }
            "updateStatus" -> {
                ChannelManager.judgeMapArgument(call.arguments, result) {
                    IMPlugin.updateIMStatus(it, result)
                }
            }
            "deleteConversation" -> {
                ChannelManager.judgeMapArgument(call.arguments, result) {
                    IMPlugin.delConversation(it, result)
                }
            }
            "readMessage" -> {
                ChannelManager.judgeMapArgument(call.arguments, result) {
                    IMPlugin.readMsg(it, result)
                }
            }
            "sendMessage" -> {
                ChannelManager.judgeMapArgument(call.arguments, result) {
                    IMPlugin.sendMsg(it, result)
                }
            }
            "deleteMessage" -> {
                ChannelManager.judgeMapArgument(call.arguments, result) {
                    IMPlugin.delMsg(it, result)
                }
            }
            "setUnreadCount" -> {
                ChannelManager.judgeMapArgument(call.arguments, result) {
                    IMPlugin.setUnreadCount(it, result)
                }
            }
            "resendMessage" -> {
                ChannelManager.judgeMapArgument(call.arguments, result) {
                    IMPlugin.resendMsg(it, result)
                }
            }
            "deleteAllSession" -> {
                IMPlugin.deleteAllSession(result)
            }
            else -> result.notImplemented()
        }
    }
}
