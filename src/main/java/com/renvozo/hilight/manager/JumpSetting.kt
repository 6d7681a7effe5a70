/*
 * Opens a system settings screen chosen by the path argument and always reports success to
 * Flutter, even when opening failed.
 */
package com.renvozo.hilight.manager

import android.app.Activity
import android.content.Intent

import com.renvozo.hilight.utils.HiLog

import io.flutter.plugin.common.MethodChannel

import unnamed.PermissionManager

fun jumpSetting(params: Map<*, *>, activity: Activity, result: MethodChannel.Result) {
    try {
        val intent = Intent()
        val path = params["path"] as? String
        // A missing or unrecognized path, including null, falls through to the app's permission
        // page.
        when (path) {
            "network" -> {
                intent.action = "android.settings.WIRELESS_SETTINGS"
                activity.startActivity(intent)
            }
            "LBS" -> {
                intent.action = "android.settings.LOCATION_SOURCE_SETTINGS"
                activity.startActivity(intent)
            }
            "notification" -> {
                PermissionManager.openNotificationSettings(activity)
            }
            else -> {
                PermissionManager.goToPermissionPage(activity)
            }
        }
    } catch (e: Exception) {
        // Failures, such as no activity handling the intent, are only logged, so the caller never
        // receives an error.
        HiLog.logException(e)
    }
    result.success(null)
}
