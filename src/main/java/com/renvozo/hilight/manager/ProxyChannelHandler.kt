/*
 * Routes calls arriving on a Flutter method channel to ChannelManager. A "downloadFile" call has
 * its map arguments unpacked and handed to ChannelManager.proxyDownload without leaving the
 * calling thread. Every other method name is forwarded to ChannelManager.proxy on an IO coroutine.
 * Both paths read a pair: a first element of 0 means success and the second element is the reply,
 * while any other first element becomes the error code and the second element the message.
 */
package com.renvozo.hilight.manager

import android.content.Context
import com.renvozo.hilight.utils.HiLog
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DeviceUtils

/**
 * 代理通道调用处理：downloadFile 直接下载，其余方法作为代理请求转发
 */
internal class ProxyChannelHandler(private val context: Context) :
    MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        HiLog.debug("ChannelManager",
            "proxy channel called , method : ${call.method} , params : ${call.arguments}")
        when (call.method) {
            "downloadFile" -> {
                // The block receives the call arguments as a map, read by string keys.
                ChannelManager.judgeMapArgument(call.arguments, result) {
                    val downloadUrl =
                        it["downloadUrl"] as? String
                    val fileType =
                        DeviceUtils.helper.toIntOrDefault(it["fileType"])
                    val action =
                        DeviceUtils.helper.toIntOrDefault(it["action"])
                    val pair =
                        ChannelManager.proxyDownload(context,
                            downloadUrl,
                            fileType,
                            action)
                    if (pair.first == 0) {
                        result.success(pair.second)
                    } else {
                        // A nonzero code is sent as its decimal string, e.g. a pair of 3 and
                        // "timeout" replies with error code "3" and message "timeout".
                        result.error(pair.first.toString(), pair.second as String?, null)
                    }
                }
            }
            else -> {
                GlobalScope.launch(Dispatchers.IO) {
                    // Only the method name "post" sets isPost; any other name, such as "get", is
                    // forwarded with isPost false.
                    val isPost = call.method == "post"
                    val pair = ChannelManager.proxy(call.arguments, isPost)
                    // The reply is posted back on the main dispatcher because a Flutter
                    // MethodChannel.Result is answered on the platform main thread.
                    withContext(Dispatchers.Main) {
                        HiLog.debug("ChannelManager", "receive proxy response.")
                        if (pair.first == 0) {
                            result.success(pair.second)
                        } else {
                            result.error(pair.first.toString(), pair.second as String?, null)
                        }
                    }
                }
            }
        }
    }

}
