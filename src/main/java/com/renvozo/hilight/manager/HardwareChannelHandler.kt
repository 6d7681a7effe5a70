/*
 * Handles the Flutter hardware channel, which supports only vibrate; it runs synchronously on the
 * calling thread and passes the map arguments to VibrateUtil to start or cancel a pattern.
 */
package com.renvozo.hilight.manager

import com.renvozo.hilight.utils.HiLog
import com.renvozo.hilight.utils.VibrateUtil

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import unnamed.DeviceUtils

object HardwareChannelHandler : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        HiLog.log(
            "ChannelManager",
            "hardware channel called , method : ${call.method} , params : ${call.arguments}"
        )
        when (call.method) {
            "vibrate" -> {
                ChannelManager.judgeMapArgument(call.arguments, result) { arguments ->
                    val repeat = arguments["repeat"] as? Boolean
                    // Timings become a LongArray, or null when the key is missing or not a list;
                    // repeat falls back to false when it is absent.
                    val timings = (arguments["timings"] as? List<Long>)?.toLongArray()
                    // action 1 starts the vibration pattern, anything else stops it
                    when (DeviceUtils.helper.toIntOrDefault(arguments["action"])) {
                        1 -> {
                            VibrateUtil.getInstanceLazy()
                                .vibrateMulti(timings, repeat ?: false)
                        }
                        else -> {
                            VibrateUtil.getInstanceLazy().cancel()
                        }
                    }
                    // Success is returned with null whether the pattern was started or cancelled.
                    result.success(null)
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }
}
