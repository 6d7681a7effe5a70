package com.renvozo.hilight.camera.plugin

import android.app.Activity
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.view.FlutterView
import io.flutter.view.TextureRegistry

/**
 * The camera channel: the Dart side opens the face camera, whose frames are drawn into a Flutter
 * texture, and receives the detected faces as `face` events on the notification channel.
 */
object FlutterCameraPlugin {

    private var registrar: PluginRegistry.Registrar? = null

    fun register(registrar: PluginRegistry.Registrar) {
        this.registrar = registrar
    }

    /**
     * The Flutter textures the camera draws into.
     */
    fun textures(): TextureRegistry? = registrar?.textures()

    fun initCameraChannel(activity: Activity, flutterView: FlutterView) {
        MethodChannel(flutterView, "com.renvozo.hilight/camera").setMethodCallHandler { call, result ->
            when (call.method) {
                else -> result.notImplemented()
            }
        }
    }
}
