/*
 * Checks ARComponentNodes through its public lifecycle. A Builder-made instance is tested for when
 * it asks for face detection and for which texture its renderer returns before and after GL
 * preparation. It is also tested for whether its beauty data and colour filter survive a save and
 * restore through a Bundle. Preparation comes in order: onGLResourceInit, then
 * onGlResourceThreadPrepared, then idling the main looper. Only after that does the render chain
 * run.
 */
package com.renvozo.hilight.camera.arcomponent

import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import com.renvozo.hilight.camera.entity.FaceBeautyData
import com.renvozo.hilight.camera.entity.FaceLiftData
import com.renvozo.library.camera.MTCameraContainer
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager
import com.renvozo.library.renderarch.arch.input.camerainput.MTRenderFpsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ARComponentNodesTest {

    /**
     * Shared starting point for every test: default face-lift data plus beauty data made with one
     * filter path, built on a render manager from the chain shown.
     */
    private fun nodes(): ARComponentNodes = ARComponentNodes.Builder()
        .setFaceLiftData(FaceLiftData.defaultData())
        .setFaceBeautyData(FaceBeautyData.createWithFilter("filter/a.plist"))
        .build(MTCameraRenderManager.d().a(MTRenderFpsManager.e().a()).a())

    @Test
    fun faceDetectionIsAskedForOnlyOnceTheKernelIsPreparedWithBeautyOn() {
        val nodes = nodes()
        // A face-lift plist turns beauty on, but the kernel is not prepared yet.
        assertFalse(nodes.isFaceDetectionRequired())
        nodes.onGLResourceInit()
        assertTrue(nodes.isFaceDetectionRequired())
        nodes.switchBeautyOnOff(false)
        assertFalse(nodes.isFaceDetectionRequired())
        nodes.onGLResourceRelease()
        // Turning beauty back on after onGLResourceRelease does not bring the request back,
        // because the release undid the preparation that init gave.
        nodes.switchBeautyOnOff(true)
        assertFalse(nodes.isFaceDetectionRequired())
    }

    @Test
    fun theRenderChainPassesTheFrameThroughUntilPreparedThenEndsInTheEffectsOutput() {
        val nodes = nodes().apply { applyRtEffectColorFilter("filter/colour.plist") }
        // Before preparation the renderer returns its input unchanged. With 5 as texture A and 7
        // as texture B, 5 comes back.
        assertEquals(5, nodes.getRenderer().render(1, 2, 5, 7, 720, 1280))
        nodes.onValidRectChange(RectF(), true, Rect(0, 100, 1080, 2020), true, Rect(0, -40, 1080, 2100))
        nodes.onGLResourceInit()
        nodes.onGlResourceThreadPrepared()
        // Idling the main looper runs anything the prepare steps posted there before the second
        // render is checked.
        ShadowLooper.idleMainLooper()
        // Beauty, makeup filter and colour filter each write into the other texture, so A and B
        // swap after each pass (the AR kernel draws nothing here) and the last output is B.
        assertEquals(7, nodes.getRenderer().render(1, 2, 5, 7, 720, 1280))
    }

    @Test
    fun savedStateBringsBackTheBeautyDataAndColourFilter() {
        val first = nodes()
        first.applyRtEffectColorFilter("filter/colour.plist")
        first.applyMakeupFilter("filter/b.plist", 0.4f)
        val state = Bundle()
        // The first instance saves its makeup filter path and strength inside FaceBeautyData, and
        // its colour filter path under a key of its own.
        first.onSaveInstanceState(MTCameraContainer(null), state)

        // No data is set on this Builder, so whatever is read back later can only have come from
        // the Bundle given to onCreate.
        val second = ARComponentNodes.Builder().build(MTCameraRenderManager.d().a(MTRenderFpsManager.e().a()).a())
        second.onCreate(MTCameraContainer(null), state)
        // Saving again from the second instance shows what onCreate restored.
        val saved = Bundle().also { second.onSaveInstanceState(MTCameraContainer(null), it) }
        val data = saved.getSerializable("FaceBeautyData") as FaceBeautyData
        assertEquals("filter/b.plist", data.beautyFilter)
        assertEquals(0.4f, data.beautyFilterAlpha)
        assertEquals("filter/colour.plist", saved.getString("RtEffectFilterManager#FilterPath"))
    }
}
