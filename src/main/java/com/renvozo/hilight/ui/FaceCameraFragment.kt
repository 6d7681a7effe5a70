/*
 * Adds a Flutter texture output and the video and face detector nodes to the base camera screen,
 * with no renderers.
 */
package com.renvozo.hilight.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvozo.hilight.R
import com.renvozo.hilight.camera.detect.FaceDetectorReceiver
import com.renvozo.hilight.camera.plugin.FlutterCameraPlugin
import kotlinx.coroutines.CompletableDeferred
import unnamed.FlutterCameraReceiver
import unnamed.GestureTarget
import unnamed.ParameterStore
import unnamed.VideoDetectorImpl

/**
 * Face recognition: the camera draws into a Flutter texture and detects faces, which go to the
 * Dart side as `face` events. The deferred completes with the texture id once the camera is open,
 * or with -1 when it can't be opened.
 */
class FaceCameraFragment : BaseCameraFragment() {
    companion object {
        /**
         * The deferred is set before the fragment is added, so the base's onCreate can pass it to
         * the camera.
         */
        fun newInstance(deferred: CompletableDeferred<Long>): FaceCameraFragment {
            return FaceCameraFragment().apply { setResultHolder(deferred) }
        }
    }

    private var textureReceiver: FlutterCameraReceiver? = null

    override fun getCameraViewId(): Int = R.id.camera_view

    override fun getExtraNodesList(): MutableList<GestureTarget> =
        mutableListOf(VideoDetectorImpl(requireContext()), FaceDetectorReceiver())

    override fun getRenderList(): MutableList<ParameterStore.ParamBundle> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the plugin has no texture registry, no receiver is made and textureReceiver stays
        // null.
        FlutterCameraPlugin.textures()?.let { textures ->
            textureReceiver = FlutterCameraReceiver().apply { setSurfaceTextureEntry(textures.createSurfaceTexture()) }
        }
        // Must come before super.onCreate, which builds the camera through the holder.
        getCameraHolder().addTextureOutputReceiver(textureReceiver)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_face_camera, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The surface texture is freed only after the base's onDestroy has passed onDestroy on to
        // the camera holder.
        textureReceiver?.releaseSurfaceTexture()
    }
}
