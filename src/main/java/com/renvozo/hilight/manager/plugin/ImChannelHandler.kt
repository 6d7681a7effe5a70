package com.renvozo.hilight.manager.plugin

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
        // Calls run in GlobalScope, so they are not cancelled when the engine or activity goes
        // away.
        GlobalScope.launch(Dispatchers.Main) {
            handleImCall(call, result)
        }
    }
}
