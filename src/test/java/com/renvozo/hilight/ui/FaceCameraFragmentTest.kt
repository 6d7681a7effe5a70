package com.renvozo.hilight.ui

import android.Manifest
import android.hardware.Camera
import android.widget.FrameLayout
import com.renvozo.hilight.Dart
import com.renvozo.hilight.camera.plugin.FlutterCameraPlugin
import com.renvozo.hilight.manager.ChannelManager
import com.renvozo.library.camera.MTCamera
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize
import com.renvozo.stub.jni.ShadowMeituAiEngine
import io.flutter.app.MyFlutterFragmentActivity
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

    private fun start(): MyFlutterFragmentActivity {
        val activity = Robolectric.buildActivity(MyFlutterFragmentActivity::class.java).setup().get()
        FlutterCameraPlugin.register(activity.registrarFor("com.renvozo.hilight.camera.plugin.FlutterCameraPlugin"))
        return activity
    }

    private fun show(activity: MyFlutterFragmentActivity, deferred: CompletableDeferred<Long>): FaceCameraFragment {
        val root = FrameLayout(activity).apply { id = android.R.id.custom }
        activity.findViewById<FrameLayout>(android.R.id.content)!!.addView(root)
        val fragment = FaceCameraFragment.newInstance(deferred)
        activity.supportFragmentManager.beginTransaction().replace(root.id, fragment, "FaceCameraFragment").commitNow()
        return fragment
    }

    private fun openedCamera(fragment: FaceCameraFragment): Camera {
        val manager = FaceCameraFragment::class.java.getDeclaredField("cameraManager").apply { isAccessible = true }.get(fragment)
        val mtCamera = CameraManager2::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(manager)
        return MTCamera::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(mtCamera) as Camera
    }

    @Test
    fun faceRecognitionOpensTheCameraAndSendsFaces() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        val activity = start()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val events = Dart.Events()
        ChannelManager.notifySink = events
        ShadowMeituAiEngine.report = MTAiEngineResult().apply {
            faceResult = MTFaceResult().apply {
                size = MTAiEngineSize(720, 1280)
                faces = arrayOf(MTFace().apply { score = 0.9f; visibility = FloatArray(106) { 0.5f } })
            }
        }
        val deferred = CompletableDeferred<Long>()
        val fragment = show(activity, deferred)
        assertTrue(deferred.isCompleted)
        assertEquals(0L, deferred.getCompleted())
        val camera = openedCamera(fragment)
        // The receiver drops the first result; the detector runs at most once per 200 ms.
        shadowOf(camera).invokePreviewCallback(ByteArray(1280 * 720 * 3 / 2))
        Thread.sleep(210)
        shadowOf(camera).invokePreviewCallback(ByteArray(1280 * 720 * 3 / 2))
        Dart.waitFor { events.events.isNotEmpty() }
        val face = events.events.single() as Map<*, *>
        assertEquals("face", face["name"])
        val data = face["data"] as Map<*, *>
        assertEquals(0.9f, data["score"])
        assertEquals(720, data["width"])
        assertEquals(0.5f, data["visible"] as Float, 0.0001f)
        assertEquals(1, data["faceCount"])
    }

    @Test
    fun noCameraOfTheConfiguredFacingCompletesWithMinusOne() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val activity = start()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val deferred = CompletableDeferred<Long>()
        show(activity, deferred)
        assertEquals(-1L, deferred.getCompleted())
    }

    @Test
    fun aDeniedCameraPermissionCompletesWithMinusOne() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val activity = start()
        val deferred = CompletableDeferred<Long>()
        val fragment = show(activity, deferred)
        assertTrue(!deferred.isCompleted)
        @Suppress("DEPRECATION")
        fragment.onRequestPermissionsResult(102, arrayOf(Manifest.permission.CAMERA), intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        assertEquals(-1L, deferred.getCompleted())
    }
}
