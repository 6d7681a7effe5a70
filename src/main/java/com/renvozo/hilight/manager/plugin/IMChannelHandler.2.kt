package com.renvozo.hilight.manager.plugin

import com.renvozo.hilight.manager.ChannelManager
import com.renvozo.hilight.utils.HiLog

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

// Routes an IM method-channel call to the matching IMPlugin handler; map arguments are checked by ChannelManager first.
fun handleImCall(call: MethodCall, result: MethodChannel.Result) {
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
            IMPlugin.getUnreadCount(result)
        }
        "updateStatus" -> {
            ChannelManager.judgeMapArgument(call.arguments, result) {
                IMPlugin.updateImStatus(it, result)
            }
        }
        "deleteConversation" -> {
            ChannelManager.judgeMapArgument(call.arguments, result) {
                IMPlugin.deleteConversation(it, result)
            }
        }
        "readMessage" -> {
            ChannelManager.judgeMapArgument(call.arguments, result) {
                IMPlugin.readMessage(it, result)
            }
        }
        "sendMessage" -> {
            ChannelManager.judgeMapArgument(call.arguments, result) {
                IMPlugin.sendMessage(it, result)
            }
        }
        "deleteMessage" -> {
            ChannelManager.judgeMapArgument(call.arguments, result) {
                IMPlugin.deleteMessage(it, result)
            }
        }
        "setUnreadCount" -> {
            ChannelManager.judgeMapArgument(call.arguments, result) {
                IMPlugin.setUnreadCount(it, result)
            }
        }
        "resendMessage" -> {
            ChannelManager.judgeMapArgument(call.arguments, result) {
                IMPlugin.resendMessage(it, result)
            }
        }
        "deleteAllSession" -> {
            IMPlugin.deleteAllSessions(result)
        }
        else -> result.notImplemented()
    }
}
