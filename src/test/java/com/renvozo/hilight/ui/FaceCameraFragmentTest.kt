/*
 * Starts face recognition from MainActivity and follows the camera preview through the face
 * detector to the event sink that Dart listens on. startFaceRecognize returns a
 * CompletableDeferred. The fragment completes it with 0 once a camera of the configured facing
 * opens, and with -1 when no such camera exists or the camera permission is denied. Robolectric's
 * ShadowCamera supplies camera info and lets the test push preview frames by hand, and the
 * detector answers with whatever ShadowMeituAiEngine.report holds. Reflection reaches the Camera
 * inside the fragment's camera holder, because preview frames must be delivered to that object.
 */
package com.renvozo.hilight.ui

import android.Manifest
import android.hardware.Camera
import com.renvozo.hilight.Dart
import com.renvozo.hilight.manager.ChannelManager
import com.renvozo.library.camera.MTCamera
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize
import com.renvozo.stub.jni.ShadowMeituAiEngine
import com.renvozo.hilight.MainActivity
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import unnamed.CameraManager2

@RunWith(RobolectricTestRunner::class)
class FaceCameraFragmentTest {

    private fun start(): MainActivity {
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * executePendingTransactions adds the fragment right away, so it can be found by tag and has
     * already tried to open the camera before the deferred is checked.
     */
    private fun show(activity: MainActivity): Pair<FaceCameraFragment, CompletableDeferred<Long>> {
        val deferred = activity.startFaceRecognize()
        activity.supportFragmentManager.executePendingTransactions()
        return activity.supportFragmentManager.findFragmentByTag(MainActivity.FACE_FRAGMENT_TAG) as FaceCameraFragment to deferred
    }

    /**
     * Reads CameraManager2's private "camera" field, then MTCamera's own "camera" field; renaming
     * either one makes getDeclaredField throw NoSuchFieldException.
     */
    private fun openedCamera(fragment: FaceCameraFragment): Camera {
        val manager = fragment.getCameraHolder()
        val mtCamera = CameraManager2::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(manager)
        return MTCamera::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(mtCamera) as Camera
    }

    @Test
    fun faceRecognitionOpensTheCameraAndSendsFaces() {
        // Only camera 0 exists, back-facing with orientation 90; the front-only test below shows
        // that a back-facing camera is the one the fragment needs.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        val activity = start()
        // Granted before show(), so the fragment opens the camera without asking for permission.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val events = Dart.Events()
        // Events sent towards Dart collect in events.
        ChannelManager.notifySink = events
        ShadowMeituAiEngine.report = MTAiEngineResult().apply {
            faceResult = MTFaceResult().apply {
                size = MTAiEngineSize(720, 1280)
                // More than 100 visibility values, each 0.5, so visible comes out as 0.5 rather
                // than 0.
                faces = arrayOf(MTFace().apply { score = 0.9f; visibility = FloatArray(106) { 0.5f } })
            }
        }
        val (fragment, deferred) = show(activity)
        // The deferred is already complete before any frame arrives.
        assertTrue(deferred.isCompleted)
        assertEquals(0L, deferred.getCompleted())
        val camera = openedCamera(fragment)
        // The receiver drops the first result; the detector runs at most once per 200 ms.
        shadowOf(camera).invokePreviewCallback(ByteArray(1280 * 720 * 3 / 2))
        // 210 ms is past the 200 ms limit, so the second frame reaches the detector.
        Thread.sleep(210)
        shadowOf(camera).invokePreviewCallback(ByteArray(1280 * 720 * 3 / 2))
        Dart.waitFor { events.events.isNotEmpty() }
        // single() also checks that exactly one event was sent, the one from the second frame.
        val face = events.events.single() as Map<*, *>
        assertEquals("face", face["name"])
        val data = face["data"] as Map<*, *>
        assertEquals(0.9f, data["score"])
        // The width comes from the result's size, 720.
        assertEquals(720, data["width"])
        assertEquals(0.5f, data["visible"] as Float, 0.0001f)
        assertEquals(1, data["faceCount"])
    }

    @Test
    fun noCameraOfTheConfiguredFacingCompletesWithMinusOne() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val activity = start()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val (_, deferred) = show(activity)
        // getCompleted throws if the deferred is still open, so this also checks that the failure
        // was reported at once.
        assertEquals(-1L, deferred.getCompleted())
    }

    @Test
    fun aDeniedCameraPermissionCompletesWithMinusOne() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val activity = start()
        val (fragment, deferred) = show(activity)
        // With the permission not granted, the fragment asks for it and waits for the answer.
        assertTrue(!deferred.isCompleted)
        @Suppress("DEPRECATION")
        fragment.onRequestPermissionsResult(102, arrayOf(Manifest.permission.CAMERA), intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        assertEquals(-1L, deferred.getCompleted())
    }
}
