/*
 * Checks how ARComponentNodes connects beauty, filters and the AR kernel to the GL lifecycle,
 * using Robolectric. Each test builds fresh nodes through nodes(), which sets default face-lift
 * data and a beauty filter. Face detection and the full render chain only start after
 * onGLResourceInit, then onGlResourceThreadPrepared and a drained main looper, in that order. The
 * saved-state test passes a Bundle from one instance to a second that was built with no beauty
 * data. The last test puts in two shadows, so the kernel's loaded parts come from a LongArray the
 * test assigns.
 */
package com.renvozo.hilight.camera.arcomponent

import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import com.renvozo.hilight.camera.entity.FaceBeautyData
import com.renvozo.hilight.camera.entity.FaceLiftData
import com.renvozo.library.camera.MTCameraContainer
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager
import com.renvozo.library.renderarch.arch.input.camerainput.MTRenderFpsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper

/** A kernel that reports the parts this test loads into it. */
@Implements(ARKernelInterfaceJNI::class)
class ShadowKernelWithParts {
    companion object {
        /**
         * Every shadowed kernel returns this array from nativeGetLoadedPartControl. A test changes
         * the loaded parts by assigning a new array. It is shared by all instances and by later
         * tests in the same process, and it starts empty.
         */
        var parts = LongArray(0)
    }

    @Implementation
    protected fun nativeGetLoadedPartControl(obj: Long): LongArray = parts
}

/** Parts whose type is their pointer divided by 1000 (1001 a static part, 110001 a hair-daub part). */
@Implements(ARKernelPartControlInterfaceJNI::class)
class ShadowPartOfType {
    @Implementation
    protected fun nativeGetParamControl(obj: Long): LongArray = LongArray(0)

    /**
     * Integer division gives the type. For example, 1001 gives 1, 5001 and 5002 give 5, and 110001
     * gives 110.
     */
    @Implementation
    protected fun nativeGetPartType(obj: Long): Int = (obj / 1000).toInt()
}

@RunWith(RobolectricTestRunner::class)
class ARComponentNodesTest {

    /**
     * Each call builds new nodes, so no GL or beauty state carries over from another test.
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
        // Detection turns on here because the kernel is prepared and beauty is already on.
        nodes.onGLResourceInit()
        assertTrue(nodes.isFaceDetectionRequired())
        nodes.switchBeautyOnOff(false)
        assertFalse(nodes.isFaceDetectionRequired())
        // After release the kernel is no longer prepared. Turning beauty back on therefore leaves
        // detection off until onGLResourceInit runs again.
        nodes.onGLResourceRelease()
        nodes.switchBeautyOnOff(true)
        assertFalse(nodes.isFaceDetectionRequired())
    }

    @Test
    fun theRenderChainPassesTheFrameThroughUntilPreparedThenEndsInTheEffectsOutput() {
        val nodes = nodes().apply { applyRtEffectColorFilter("filter/colour.plist") }
        // The GL resources do not exist yet, so the renderer hands back 5, the texture it was
        // given, unchanged.
        assertEquals(5, nodes.getRenderer().render(1, 2, 5, 7, 720, 1280))
        nodes.onValidRectChange(RectF(), true, Rect(0, 100, 1080, 2020), true, Rect(0, -40, 1080, 2100))
        nodes.onGLResourceInit()
        nodes.onGlResourceThreadPrepared()
        // This drains anything that the preparation calls queued on the main looper before the
        // next render. With all three passes running, the output goes 5 to 7, back to 5, then to
        // 7.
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
        first.onSaveInstanceState(MTCameraContainer(null), state)

        // This instance gets no face data from its builder, so every value checked below must come
        // from the bundle.
        val second = ARComponentNodes.Builder().build(MTCameraRenderManager.d().a(MTRenderFpsManager.e().a()).a())
        second.onCreate(MTCameraContainer(null), state)
        // Saving the restored instance again reads its state back under the same keys the first
        // instance wrote.
        val saved = Bundle().also { second.onSaveInstanceState(MTCameraContainer(null), it) }
        val data = saved.getSerializable("FaceBeautyData") as FaceBeautyData
        assertEquals("filter/b.plist", data.beautyFilter)
        assertEquals(0.4f, data.beautyFilterAlpha)
        // The colour filter path is kept under its own string key, separate from the serialized
        // FaceBeautyData.
        assertEquals("filter/colour.plist", saved.getString("RtEffectFilterManager#FilterPath"))
    }

    @Test
    @Config(shadows = [ShadowKernelWithParts::class, ShadowPartOfType::class])
    fun aReloadedPartOfAnotherTypeGetsTheWrapperOfItsType() {
        val nodes = nodes()
        // These are types 1 and 5, so index 0 gets the static-part wrapper.
        ShadowKernelWithParts.parts = longArrayOf(1001, 5001)
        nodes.layerOperationForChangeEffect()
        assertTrue(nodes.mARKernelInterface.loadedPartControls[0] is ARKernelStaticPartControlInterfaceJNI)
        // A new effect puts a hair-daub part where the static one was, the count staying the same.
        ShadowKernelWithParts.parts = longArrayOf(110001, 5002)
        // The second load keeps two parts. Index 0 changes to type 110, and index 1 keeps type 5
        // but moves to pointer 5002.
        nodes.layerOperationForChangeEffect()
        val parts = nodes.mARKernelInterface.loadedPartControls
        assertTrue(parts[0] is ARKernelHairDaubControlInterfaceJNI)
        // Index 0 is a new wrapper around the new pointer, not the old static one.
        assertEquals(110001L, parts[0].partPointer)
        assertEquals(5002L, parts[1].partPointer)
    }
}
