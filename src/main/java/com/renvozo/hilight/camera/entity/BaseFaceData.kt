package com.renvozo.hilight.camera.entity

import java.io.Serializable

/**
 * A face setting's list of adjustments, one slice per type.
 */
open class BaseFaceData(val faceArray: ArrayList<FaceSlice>) : Serializable

/**
 * One adjustment: its type and strength.
 */
class FaceSlice(var alpha: Float, val type: FaceAdjustTypeEnum) : Serializable
