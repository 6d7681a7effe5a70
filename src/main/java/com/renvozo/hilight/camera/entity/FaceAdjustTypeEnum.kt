/*
 * Enumerates face adjustments, each with an integer key, a default strength and a flag marking
 * whether it belongs to the RtEffect group. Return and Reset use negative keys. The seven RtEffect
 * entries take their keys from RtEffectTypeEnum, and the AR entries carry fixed hex keys.
 * FaceBeautyData reads defaultVal to seed its default slice list.
 */
package com.renvozo.hilight.camera.entity

import com.renvozo.hilight.camera.rteffect.RtEffectTypeEnum

/**
 * defaultVal is 0 and isRtEffect is false unless an entry overrides them, so only the seven
 * RtEffect entries report true. Return, Reset and the AR entries declared with 0.0 all start at
 * zero strength. A new RtEffect entry must pass isRtEffect = true explicitly or it will read as
 * false.
 */
enum class FaceAdjustTypeEnum(
    val key: Int,
    val defaultVal: Float = 0f,
    val isRtEffect: Boolean = false
) {
    /** 返回 **/
    FaceAdjustReturn(-2),
    /** 重置 **/
    FaceAdjustReset(-1),

    //region RtEffect
    /** 整体美颜 **/
    RtEffectBeauty(
        RtEffectTypeEnum.RT_EFFECT_BEAUTY.key,
        defaultVal = 0.5f,
        isRtEffect = true
    ),

    /** 滤镜效果 **/
    RtEffectFilter(
        RtEffectTypeEnum.RT_EFFECT_FILTER.key,
        defaultVal = 1f,
        isRtEffect = true
    ),

    /** 白牙 **/
    RtEffectTeethWhite(
        RtEffectTypeEnum.RT_EFFECT_WHITE_TEETH.key,
        defaultVal = 0.5f,
        isRtEffect = true
    ),

    /** 亮眼 **/
    RtEffectBrightEye(
        RtEffectTypeEnum.RT_EFFECT_BRIGHT_EYE.key,
        defaultVal = 0.35f,
        isRtEffect = true
    ),

    /** 祛黑眼圈 默认 0.7 **/
    RtEffectRemovePouch(
        RtEffectTypeEnum.RT_EFFECT_REMOVE_POUCH.key,
        defaultVal = 0.7f,
        isRtEffect = true
    ),
    /** 祛法令纹 默认 0.6 **/
    RtEffectLaughLine(
        RtEffectTypeEnum.RT_EFFECT_LAUGHLINE.key,
        defaultVal = 0.6f,
        isRtEffect = true
    ),
    /** 清晰度 **/
    RtEffectClear(
        RtEffectTypeEnum.RT_EFFECT_SHARPEN.key,
        defaultVal = 0.55f,
        isRtEffect = true
    ),
    //endregion

    //region AR

    /** 立体面部 **/
    ArEffectFaceTrans(0x1002, 0.2f),

    /** 下巴调整 **/
    ArEffectJawTrans(0x1003, 0.0f),

    /** 面部瘦身 **/
    ArEffectFaceWhittle(0x1010, 0.15f),

    /** 小脸 **/
    ArEffectFaceSmaller(0x1011, 0.25f),

    /** 窄脸 **/
    ArEffectNarrowFace(0x101D, 0.25f),

    /** 眼睛调整 **/
    ArEffectEyeTrans(0x1001, 0.45f),

    /** 眼睛间距 **/
    ArEffectEyeDistance(0x100D, 0.0f),

    /** 眼睛倾斜 **/
    ArEffectEyeCorner(0x100E, 0.0f),

    /** 卧蚕 **/
    ArEffectWocan(0x1016, 0.0f),

    /** 缩鼻 **/
    ArEffectShrinkNose(0x1023, 0.55f),

    /** 长鼻 **/
    ArEffectNoseLonger(0x100F, 0.0f),

    /** 嘴型调整 **/
    ArEffectMouthTrans(0x1005, 0.25f),

    /** 额头 **/
    ArEffectFaceForehead(0x1012, 0.15f),

    /** 古铜 **/
    ArEffectBronzers(0x101C, 0.0f),

    /** 大长腿 **/
    ArEffectTeethLongLeg(0x1014, 0.0f),

    /** 短脸 **/
    ArEffectShortFace(0x1040, 0.55f);

    //endregion

}
