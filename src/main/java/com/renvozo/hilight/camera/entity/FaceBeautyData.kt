/*
 * Holds one beauty setting: a list of per-adjustment strength slices handed to BaseFaceData, a
 * plist path, an optional filter name and that filter's strength, all Serializable. The default
 * list comes from FaceAdjustTypeEnum defaults. updateFaceSliceByType edits strengths in place, and
 * applyRender passes the whole object to BeautyRenderer with a callback.
 */
package com.renvozo.hilight.camera.entity

import com.renvozo.hilight.camera.rteffect.RtEffectTypeEnum
import unnamed.BeautyRenderer
import unnamed.PathUtil
import java.io.Serializable

/**
 * Default arguments are evaluated on every construction. Each instance built without an explicit
 * list therefore gets its own fresh seven-slice list of RtEffect types and a fresh
 * getDefaultPlist() result.
 */
class FaceBeautyData(
    faceArray: ArrayList<FaceSlice> = createDefaultFaceArray(),
    var beautyPlist: String? = PathUtil.getDefaultPlist(),
    var beautyFilter: String? = null,
    var beautyFilterAlpha: Float = 1.0f
) : BaseFaceData(faceArray), Serializable {

    /**
     * 根据 [type] 更新 [alpha] 值。
     */
    fun updateFaceSliceByType(type: FaceAdjustTypeEnum, alpha: Float) {
        // Only the first slice of the given type changes. If none matches, for example an AR type
        // against the default list, the call does nothing and adds no slice. alpha is stored as
        // given, without clamping.
        faceArray.firstOrNull { it.type == type }?.let { slice ->
            slice.alpha = alpha
        }
    }

    companion object {
        /**
         * 创建默认的实时美颜效果列表。
         */
        private fun createDefaultFaceArray(): ArrayList<FaceSlice> =
            arrayListOf<FaceSlice>(
                FaceSlice(
                    alpha = FaceAdjustTypeEnum.RtEffectBeauty.defaultVal,
                    type = FaceAdjustTypeEnum.RtEffectBeauty
                ),
                FaceSlice(
                    alpha = FaceAdjustTypeEnum.RtEffectFilter.defaultVal,
                    type = FaceAdjustTypeEnum.RtEffectFilter
                ),
                FaceSlice(
                    alpha = FaceAdjustTypeEnum.RtEffectClear.defaultVal,
                    type = FaceAdjustTypeEnum.RtEffectClear
                ),
                FaceSlice(
                    alpha = FaceAdjustTypeEnum.RtEffectBrightEye.defaultVal,
                    type = FaceAdjustTypeEnum.RtEffectBrightEye
                ),
                FaceSlice(
                    alpha = FaceAdjustTypeEnum.RtEffectTeethWhite.defaultVal,
                    type = FaceAdjustTypeEnum.RtEffectTeethWhite
                ),
                FaceSlice(
                    alpha = FaceAdjustTypeEnum.RtEffectRemovePouch.defaultVal,
                    type = FaceAdjustTypeEnum.RtEffectRemovePouch
                ),
                FaceSlice(
                    alpha = FaceAdjustTypeEnum.RtEffectLaughLine.defaultVal,
                    type = FaceAdjustTypeEnum.RtEffectLaughLine
                )
            )

        /**
         * 创建带滤镜的 FaceBeautyData。filter 可为空。
         */
        fun createWithFilter(filter: String? = null, alpha: Float = 0.8f): FaceBeautyData =
            FaceBeautyData().apply {
                // These are assigned after construction, so createWithFilter() with no arguments
                // yields a null filter and alpha 0.8, unlike the constructor's default of 1.0.
                beautyFilter = filter
                beautyFilterAlpha = alpha
            }

        /**
         * 从 [FaceBeautyData] 驱动原有效果渲染参数（委托到 [BeautyRenderer]）。
         */
        fun applyRender(beautyData: FaceBeautyData, render: (RtEffectTypeEnum, Float) -> Unit) {
            // The callback is passed through unchanged, and BeautyRenderer decides how the data
            // maps to calls.
            BeautyRenderer.render(beautyData, render)
        }
    }
}
