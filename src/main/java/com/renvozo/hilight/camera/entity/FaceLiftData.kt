/*
 * Stores the face-lift slider values with the plist path, which defaults to the default AR plist.
 * defaultData makes one slice for each adjustment type that is not a real-time effect and has a
 * positive key. Each slice starts at its type's default value, in the enum's declaration order.
 */
package com.renvozo.hilight.camera.entity

import unnamed.PathUtil
import java.io.Serializable

/**
 * The face-lift settings: the plist with the face-lift parts and each slider's value.
 */
class FaceLiftData(
    val faceArray: ArrayList<FaceLiftSlice>,
    var plistPath: String? = PathUtil.getDefaultArPlistPath()
) : Serializable {

    companion object {
        /**
         * Every AR adjustment at its default value.
         */
        fun defaultData(): FaceLiftData = FaceLiftData(
            FaceAdjustTypeEnum.values().filter { !it.isRtEffect && it.key > 0 }
                .mapTo(ArrayList()) { FaceLiftSlice(it, it.defaultVal) }
        )
    }
}

/**
 * One face-lift slider: its adjustment and value.
 */
class FaceLiftSlice(val adjustType: FaceAdjustTypeEnum, var value: Float) : Serializable
