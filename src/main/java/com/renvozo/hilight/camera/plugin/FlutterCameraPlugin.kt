/*
 * Keeps the plugin registrar so that textures() can reach Flutter's texture registry, and routes
 * camera calls from Dart to MainActivity. textures() returns null until register has run. The
 * handler casts the given activity to MainActivity, so it must be given that activity.
 */
package com.renvozo.hilight.camera.plugin

import android.app.Activity
import com.renvozo.hilight.MainActivity
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.view.FlutterView
import io.flutter.view.TextureRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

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
                // Answers the id of the texture the camera draws into, or -1 when it can't start.
                "startFaceRecognize" -> GlobalScope.launch(Dispatchers.Main) {
                    // The result is answered on the main thread once the deferred completes. The
                    // coroutine runs in GlobalScope, so it is not bound to the activity's
                    // lifetime.
                    result.success((activity as MainActivity).startFaceRecognize().await())
                }
                "stopFaceRecognize" -> {
                    (activity as MainActivity).stopFaceRecognize()
                    // Answers null once stopFaceRecognize has returned.
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }
}
