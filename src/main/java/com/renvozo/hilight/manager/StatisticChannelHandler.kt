/*
 * Serves a Flutter channel carrying logging and analytics calls, dispatching by method name inside
 * a coroutine on the main dispatcher. "printLog" writes a line tagged "Flutter" through HiLog, and
 * "uploadLog" calls HiLog.uploadLog. "page" and "event" turn the argument map into a StatisticPage
 * or StatisticEntity through Moshi and pass its fields to StatisticsUtil. The map-based branches
 * go through ChannelManager.judgeMapArgument, and unknown names are answered with notImplemented.
 */
package com.renvozo.hilight.manager

import android.util.Log
import com.renvozo.hilight.data.entity.StatisticEntity
import com.renvozo.hilight.data.entity.StatisticPage
import com.renvozo.hilight.utils.HiLog
import com.renvozo.hilight.utils.MoshiJson
import com.renvozo.hilight.utils.StatisticsUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.DeviceUtils

object StatisticChannelHandler : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d(
            "ChannelManager",
            "common channel called , method : ${call.method} , params : ${call.arguments}"
        )
        // All branches, including the tracking calls, run on the main thread, where the result
        // callbacks are also made.
        GlobalScope.launch(Dispatchers.Main) {
            when (call.method) {
                "printLog" -> {
                    ChannelManager.judgeMapArgument(call.arguments, result) {
                        val level = DeviceUtils.helper.toIntOrDefault(it["level"])
                        val log = it["log"] as? String
                        // A missing or non-string "log" skips logging, but the call is still
                        // answered with success.
                        log?.let {
                            // Only level 1 logs as an error; any other value, e.g. 2 or whatever
                            // toIntOrDefault returns for a missing level, logs as debug.
                            if (level == 1) {
                                HiLog.error("Flutter", log)
                            } else {
                                HiLog.debug("Flutter", log)
                            }
                        }
                        result.success(null)
                    }
                }
                "uploadLog" -> {
                    HiLog.uploadLog()
                    result.success(null)
                }
                "page" -> {
                    ChannelManager.judgeMapArgument(call.arguments, result) {
                        // When fromMap yields null, nothing is tracked, yet Flutter still receives
                        // success, so a map that does not convert leaves no trace here.
                        MoshiJson.getInstanceLazy()
                            .fromMap(it, StatisticPage::class.java)
                            ?.apply {
                                StatisticsUtil.trackPage(pageId, type, data)
                            }
                        result.success(null)
                    }
                }
                "event" -> {
                    ChannelManager.judgeMapArgument(call.arguments, result) {
                        MoshiJson.getInstanceLazy()
                            .fromMap(it, StatisticEntity::class.java)
                            ?.apply {
                                StatisticsUtil.trackEvent(event, data, type, source, duration, flag)
                            }
                        result.success(null)
                    }
                }
                else -> {
                    result.notImplemented()
                }
            }
        }
    }
}
