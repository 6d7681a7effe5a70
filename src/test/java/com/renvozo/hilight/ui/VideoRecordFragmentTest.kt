/*
 * Shows VideoRecordFragment on MainActivity with a back camera present and the camera permission
 * granted, then taps the record button twice. The CompletableDeferred handed to newInstance is
 * completed with 0 once the camera opens. Each tap swaps the button's drawable, which
 * Robolectric's shadow reports by the resource it was made from.
 */
package com.renvozo.hilight.ui

import android.Manifest
import android.hardware.Camera
import android.widget.ImageView
import com.renvozo.hilight.R
import com.renvozo.hilight.MainActivity
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
class VideoRecordFragmentTest {

    private fun start(deferred: CompletableDeferred<Long>): VideoRecordFragment {
        // Back-facing camera 0 with orientation 90 is added before the activity exists, so the
        // fragment finds it.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        return VideoRecordFragment.newInstance(deferred).also {
            // commitNow, so the view exists and the camera has opened by the time start() returns.
            activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_root, it).commitNow()
        }
    }

    @Test
    fun opensTheCameraAndATapStartsAndStopsARecording() {
        val deferred = CompletableDeferred<Long>()
        val button = start(deferred).requireView().findViewById<ImageView>(R.id.btn_start_record)!!
        // getCompleted throws if the deferred is still open, so the camera must have opened by
        // now.
        assertEquals(0L, deferred.getCompleted())
        button.performClick()
        // While recording, the button shows video_cover; the second tap stops recording and brings
        // back video.
        assertEquals(R.drawable.video_cover, shadowOf(button.drawable).createdFromResId)
        button.performClick()
        assertEquals(R.drawable.video, shadowOf(button.drawable).createdFromResId)
    }
}
