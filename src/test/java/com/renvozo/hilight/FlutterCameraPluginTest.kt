/*
 * MainActivity is started under Robolectric with one back-facing camera registered and the camera
 * permission granted, and the camera channel is then driven through Dart.call. The first start
 * answers texture id 0 and adds the face fragment, and stop removes that fragment again.
 */
package com.renvozo.hilight

import android.Manifest
import android.hardware.Camera
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
class FlutterCameraPluginTest {

    /**
     * setup runs create, start, resume and visible, so the activity's channels exist before the
     * test calls them.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun startFaceRecognizeAnswersTheTextureIdAndStopRemovesTheCamera() {
        // The camera is registered before the activity is built, so it is listed from the start.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val activity = start()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val reply = Dart.call(activity.flutterView, "com.renvozo.hilight/camera", "startFaceRecognize")
        // The id arrives as a Long, so the expected value is 0L, since an Int 0 would not be equal
        // to it.
        assertEquals(0L, reply.value)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(MainActivity.FACE_FRAGMENT_TAG))
        // A second start while the camera is shown answers -1.
        assertEquals(-1L, Dart.call(activity.flutterView, "com.renvozo.hilight/camera", "startFaceRecognize").value)
        // The reply to stop is not checked. The test waits for the removal instead, because the
        // fragment change can finish on a later looper pass.
        Dart.call(activity.flutterView, "com.renvozo.hilight/camera", "stopFaceRecognize")
        // waitFor's result is ignored, and the assertion below fails if the fragment is still
        // there.
        Dart.waitFor { activity.supportFragmentManager.findFragmentByTag(MainActivity.FACE_FRAGMENT_TAG) == null }
        assertNull(activity.supportFragmentManager.findFragmentByTag(MainActivity.FACE_FRAGMENT_TAG))
    }
}
