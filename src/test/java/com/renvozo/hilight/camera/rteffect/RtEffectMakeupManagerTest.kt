/*
 * Checks how RtEffectMakeupManager turns effect strengths into the parameters of its two renders.
 * The renders are read by reflection from the private mBeautyRender and mFilterRender fields once
 * initOnGLThread has made them. Strengths are first stored by the manager and then pushed into
 * each render's applied parameters. Loading a beauty or filter config resets a render, after which
 * the manager replays its stored strengths. The device platform lookup from Build's model and
 * FaceBeautyData's slice updates are also covered.
 */
package com.renvozo.hilight.camera.rteffect

import org.robolectric.shadows.ShadowBuild
import com.renvozo.core.MTRtEffectRender
import com.renvozo.hilight.camera.entity.FaceAdjustTypeEnum
import com.renvozo.hilight.camera.entity.FaceBeautyData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class RtEffectMakeupManagerTest {

    /**
     * Reads a private field by name, so renaming mBeautyRender or mFilterRender in the manager
     * breaks these tests at run time.
     */
    private fun render(manager: Any, name: String): MTRtEffectRender = ReflectionHelpers.getField(manager, name)

    @Test
    fun effectStrengthsBecomeTheRendersParameters() {
        val manager = RtEffectMakeupManager().apply { initOnGLThread() }
        val beauty = render(manager, "mBeautyRender")
        val filter = render(manager, "mFilterRender")

        // Smoothing is capped at 1; a strength at or below 0.001 turns an effect off.
        manager.setEffectType(RtEffectTypeEnum.RT_EFFECT_BEAUTY, 1.4f)
        manager.setEffectType(RtEffectTypeEnum.RT_EFFECT_BRIGHT_EYE, 0.0005f)
        // The tone switch is on at 0; laugh lines keep their switch off whatever the strength.
        manager.setEffectType(RtEffectTypeEnum.RT_EFFECT_TONES, 0f)
        manager.setEffectType(RtEffectTypeEnum.RT_EFFECT_LAUGHLINE, 0.6f)
        manager.setFilterAlpha(0.3f)
        // The checks read appliedAnattaParameter, the values the render last took, rather than the
        // stored anattaParameter.
        beauty.appliedAnattaParameter.run {
            assertEquals(1f, blurAlpha)
            assertTrue(blurSwitch)
            assertFalse(brightEyeSwitch)
            assertTrue(faceColorSwitch)
            assertEquals(0.6f, laughLineAlpha)
            assertFalse(laughLineSwitch)
        }
        // A filter strength of 0.3 reaches the filter render's applied config.
        assertEquals(0.3f, filter.appliedRtEffectConfig.filterAlpha)
        // The filter strength is the filter render's alone.
        assertEquals(1f, beauty.appliedRtEffectConfig.filterAlpha)
    }

    @Test
    fun aLoadedConfigReplaysTheStoredStrengthsAndARepeatedOneIsSkipped() {
        val manager = RtEffectMakeupManager().apply { initOnGLThread() }
        val beauty = render(manager, "mBeautyRender")
        manager.setEffectType(RtEffectTypeEnum.RT_EFFECT_REMOVE_POUCH, 0.7f)
        // The render's own value is zeroed after the manager stored 0.7. A 0.7 after
        // applyBeautyConfig can therefore only come from the manager replaying its stored strength
        // as the config loads.
        beauty.anattaParameter.removePouchAlpha = 0f
        manager.applyBeautyConfig("beauty/a.plist")
        assertEquals(0.7f, beauty.appliedAnattaParameter.removePouchAlpha)

        // The same path again loads nothing; after a release it loads again.
        beauty.loadBeautyConfig(null)
        manager.applyBeautyConfig("beauty/a.plist")
        assertEquals(null, beauty.beautyConfig)
        // releaseOnGLThread forgets the last path, so the same path counts as new afterwards.
        manager.releaseOnGLThread()
        manager.applyBeautyConfig("beauty/a.plist")
        assertEquals("beauty/a.plist", beauty.beautyConfig)
    }

    @Test
    fun aNewFilterConfigKeepsTheStoredFilterAndBlurStrengths() {
        val manager = RtEffectMakeupManager().apply { initOnGLThread() }
        val filter = render(manager, "mFilterRender")
        manager.applyFilterConfig("filter/a.plist")
        // A first filter config leaves filterAlpha at 1.
        assertEquals(1f, filter.appliedRtEffectConfig.filterAlpha)

        manager.setFilterAlpha(0.3f)
        manager.setFocusAlpha(0.6f)
        // Loading a config puts the render back to its default strengths.
        filter.rtEffectConfig.filterAlpha = 1f
        filter.rtEffectConfig.defocusDegree = 0f
        filter.flushRtEffectConfig()
        // The render now holds 1 and 0. The 0.3 and 0.6 read back can only be the manager
        // reapplying what setFilterAlpha and setFocusAlpha stored.
        manager.applyFilterConfig("filter/b.plist")
        assertEquals(0.3f, filter.appliedRtEffectConfig.filterAlpha)
        assertEquals(0.6f, filter.appliedRtEffectConfig.defocusDegree)
    }

    @Test
    fun huaweiDevicesLoseThePouchRemoval() {
        // Only the manufacturer changes here. The stored 0.7 still ends as 0 with the switch off
        // once the config loads.
        ShadowBuild.setManufacturer("huawei")
        val manager = RtEffectMakeupManager().apply { initOnGLThread() }
        manager.setEffectType(RtEffectTypeEnum.RT_EFFECT_REMOVE_POUCH, 0.7f)
        manager.applyBeautyConfig("beauty/a.plist")
        render(manager, "mBeautyRender").appliedAnattaParameter.run {
            assertEquals(0f, removePouchAlpha)
            assertFalse(removePouchSwitch)
        }
    }

    @Test
    fun devicePlatformComesFromTheExactModel() {
        ShadowBuild.setModel("OPPO R11")
        assertEquals(MTRtEffectRender.MTRTDevicePlatformType.OPPO_R11, RtEffectUtil.getDevicePlatformType())
        // Matching is on the exact model string, case included, so the lower-case form falls back
        // to Others.
        ShadowBuild.setModel("oppo r11")
        assertEquals(MTRtEffectRender.MTRTDevicePlatformType.Others, RtEffectUtil.getDevicePlatformType())
    }

    @Test
    fun aSliceStrengthChangesOnlyForATypeTheDataHolds() {
        val data = FaceBeautyData.createWithFilter()
        // createWithFilter with no path starts the filter strength at 0.8.
        assertEquals(0.8f, data.beautyFilterAlpha)
        data.updateFaceSliceByType(FaceAdjustTypeEnum.RtEffectBrightEye, 0.9f)
        data.updateFaceSliceByType(FaceAdjustTypeEnum.ArEffectEyeTrans, 0.9f)
        assertEquals(0.9f, data.faceArray.first { it.type == FaceAdjustTypeEnum.RtEffectBrightEye }.alpha)
        // The second update names a type that faceArray does not hold. It is ignored rather than
        // added.
        assertFalse(data.faceArray.any { it.type == FaceAdjustTypeEnum.ArEffectEyeTrans })
    }
}
