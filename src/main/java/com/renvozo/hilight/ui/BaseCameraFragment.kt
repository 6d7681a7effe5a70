/*
 * Forwards each fragment lifecycle step and the permission result to one CameraManager2, always
 * after the fragment's own super call. Subclasses supply the view id, the extra nodes and the
 * renderers; the holder pulls those lists through listeners rather than being given them once.
 */
package com.renvozo.hilight.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CompletableDeferred
import unnamed.CameraManager2
import unnamed.GestureTarget
import unnamed.ParameterStore

/**
 * A camera screen: the camera draws into the view named by getCameraViewId, through the nodes and
 * renderers the screen adds once the camera is built. The result holder completes with the camera's
 * texture id once it is open, or with -1 when it can't be opened.
 */
abstract class BaseCameraFragment : Fragment() {
    private val cameraHolder = CameraManager2()
    /**
     * Must be set before onCreate, because that is the only place it is passed to the camera; a
     * value set later is never read.
     */
    private var resultHolder: CompletableDeferred<Long>? = null

    fun setResultHolder(result: CompletableDeferred<Long>?) {
        resultHolder = result
    }

    fun getCameraHolder(): CameraManager2 = cameraHolder

    abstract fun getCameraViewId(): Int

    abstract fun getExtraNodesList(): MutableList<GestureTarget>

    abstract fun getRenderList(): MutableList<ParameterStore.ParamBundle>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listeners are registered before cameraHolder.onCreate, so they are in place when the
        // camera is built and asks for the lists; each call of a listener calls into the subclass
        // again.
        cameraHolder.addExtraNodesListener { getExtraNodesList() }
        cameraHolder.addRenderListener { getRenderList() }
        cameraHolder.onCreate(this, getCameraViewId(), savedInstanceState, resultHolder)
        // Permissions are requested after the holder is set up, and the answer comes back through
        // onRequestPermissionsResult to the same holder.
        CameraManager2.requestPermissions(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraHolder.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        cameraHolder.onStart()
    }

    override fun onResume() {
        super.onResume()
        cameraHolder.onResume()
    }

    override fun onPause() {
        super.onPause()
        cameraHolder.onPause()
    }

    override fun onStop() {
        super.onStop()
        cameraHolder.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraHolder.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraHolder.onSaveInstanceState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        cameraHolder.onRequestPermissionResult(requestCode, permissions, grantResults)
    }
}
