package com.renvozo.hilight.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renvozo.hilight.R
import com.renvozo.hilight.camera.detect.FaceDetectorReceiver
import com.renvozo.hilight.camera.plugin.FlutterCameraPlugin
import kotlinx.coroutines.CompletableDeferred
import unnamed.CameraManager2
import unnamed.FlutterCameraReceiver
import unnamed.VideoDetectorImpl

/**
 * Face recognition: the camera draws into a Flutter texture and detects faces, which go to the
 * Dart side as `face` events. The deferred completes with the texture id once the camera is open,
 * or with -1 when it can't be opened.
 */
class FaceCameraFragment : Fragment() {
    companion object {
        fun newInstance(deferred: CompletableDeferred<Long>): FaceCameraFragment {
            return FaceCameraFragment().apply { openDeferred = deferred }
        }
    }

    private var openDeferred: CompletableDeferred<Long>? = null
    private val cameraManager = CameraManager2()
    private var textureReceiver: FlutterCameraReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlutterCameraPlugin.textures()?.let { textures ->
            textureReceiver = FlutterCameraReceiver().apply { setSurfaceTextureEntry(textures.createSurfaceTexture()) }
        }
        cameraManager.addTextureOutputReceiver(textureReceiver)
        val context = requireContext()
        cameraManager.addExtraNodesListener { listOf(VideoDetectorImpl(context), FaceDetectorReceiver()) }
        cameraManager.onCreate(this, R.id.camera_view, savedInstanceState, openDeferred)
        CameraManager2.requestPermissions(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_face_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraManager.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        cameraManager.onStart()
    }

    override fun onResume() {
        super.onResume()
        cameraManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        cameraManager.onPause()
    }

    override fun onStop() {
        super.onStop()
        cameraManager.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraManager.onDestroy()
        textureReceiver?.releaseSurfaceTexture()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraManager.onSaveInstanceState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        cameraManager.onRequestPermissionResult(requestCode, permissions, grantResults)
    }
}
