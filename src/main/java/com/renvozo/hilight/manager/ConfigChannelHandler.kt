/*
 * Answers the Flutter config channel: init replies with the stored user entity serialized to JSON
 * by Moshi, and any other method is reported as not implemented.
 */
package com.renvozo.hilight.manager

import android.util.Log

import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.utils.MoshiJson

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ConfigChannelHandler : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d(
            "ChannelManager",
            "config channel called , method : ${call.method} , params : ${call.arguments}"
        )
        // Work is posted to the main dispatcher, so the reply is sent on the main thread after
        // onMethodCall has already returned.
        GlobalScope.launch(Dispatchers.Main) {
            when (call.method) {
                "init" -> {
                    val data = ApplicationConfig.getUserEntity()
                    // With no stored user entity, the reply is a null success rather than an
                    // error.
                    result.success(data?.let { MoshiJson.getInstanceLazy().toJson(it) })
                }
                else -> {
                    result.notImplemented()
                }
            }

        }

    }
}
