/*
 * Pushes the current face beauty settings to the makeup manager: beauty plist, filter, filter
 * alpha and per-effect strengths. When no settings exist, it clears the beauty and filter config,
 * restores full filter alpha and resets effect alphas.
 */
package com.renvozo.hilight.camera.arcomponent

import com.renvozo.hilight.camera.entity.FaceBeautyData

class BeautyRunnable(
    private val nodes: ARComponentNodes,
) : () -> Unit {

    override fun invoke() {
        if (nodes.mFaceBeautyData != null) {
            nodes.mRtEffectMakeupManager.applyBeautyConfig(nodes.mFaceBeautyData!!.beautyPlist)
            nodes.mRtEffectMakeupManager.applyFilterConfig(nodes.mFaceBeautyData!!.beautyFilter)
            nodes.mRtEffectMakeupManager.setFilterAlpha(nodes.mFaceBeautyData!!.beautyFilterAlpha)
            // applyRender calls back with effect type and value pairs, and each pair is forwarded
            // to setEffectType.
            FaceBeautyData.applyRender(nodes.mFaceBeautyData!!) { rtEffectTypeEnum, aFloat ->
                nodes.mRtEffectMakeupManager.setEffectType(rtEffectTypeEnum, aFloat)
            }
        } else {
            nodes.mRtEffectMakeupManager.applyBeautyConfig(null)
            nodes.mRtEffectMakeupManager.applyFilterConfig(null)
            nodes.mRtEffectMakeupManager.setFilterAlpha(1f)
            nodes.mRtEffectMakeupManager.resetEffectAlpha()
        }
    }
}
