/*
 * Answers Flutter permission queries for one activity, running each call on the main dispatcher
 * and replying once with a result from PermissionManager or GPSManager. The location method has
 * two modes decided by its arguments, while camera and photoLibrary share the same camera request.
 */
package com.renvozo.hilight.manager

import android.app.Activity
import android.util.Log

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.PermissionManager

internal class PermissionChannelHandler(private val activity: Activity) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d(
            "ChannelManager",
            "permission channel called , method : ${call.method} , params : ${call.arguments}"
        )
        GlobalScope.launch(Dispatchers.Main) {
            when (call.method) {
                "notification" -> {
                    result.success(PermissionManager.isNotificationEnabled(activity))
                }
                "location" -> {
                    // A non-empty map only checks whether location is enabled through GPSManager;
                    // an empty map, null or any other argument type requests the location
                    // permission instead.
                    when (val arguments = call.arguments) {
                        is Map<*, *> -> {
                            if (arguments.isNotEmpty()) {
                                result.success(
                                    GPSManager.instance.locationEnable()
                                )
                            } else {
                                result.success(PermissionManager.requestLocationPermission(activity))
                            }
                        }
                        else -> {
                            result.success(PermissionManager.requestLocationPermission(activity))
                        }
                    }
                }
                "camera", "photoLibrary" -> {
                    // Both method names request the camera permission; no separate photo
                    // permission is asked for.
                    result.success(PermissionManager.requestCameraPermission(activity))
                }
                else -> {
                    result.notImplemented()
                }
            }
        }
    }
}
