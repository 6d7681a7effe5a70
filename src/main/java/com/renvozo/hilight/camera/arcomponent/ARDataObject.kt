/*
 * Feeds camera state to the AR kernel each frame. toDeviceOrientationEnum maps a rotation in
 * degrees to the kernel's orientation code. toFaceInterfaceJNI writes each face at the same index
 * into the kernel's face data and into the makeup and filter managers. The face count is set on
 * all three before any face is written. Each manager's setupFaceData runs only after every face,
 * so the managers see complete data.
 */
package com.renvozo.hilight.camera.arcomponent

import android.graphics.PointF
import android.graphics.RectF
import com.renvozo.face.detect.feature.MTAttributeDetector.MTAttributeType
import com.renvozo.face.ext.MTFaceData
import com.renvozo.hilight.camera.rteffect.RtEffectFilterManager
import com.renvozo.hilight.camera.rteffect.RtEffectMakeupManager
import com.renvozo.mtlab.arkernelinterface.core.ARKernelFaceInterfaceJNI

/**
 * Turns the camera's data into the AR kernel's: the device orientation and the detected faces.
 */
class ARDataObject {

    /**
     * 1 upright, 2 turned 90°, 3 upside down, 4 turned 270°; the front camera is mirrored, so its
     * 90° and 270° change places.
     */
    fun toDeviceOrientationEnum(isFrontCamera: Boolean, orientation: Int): Int {
        // Any angle is first folded into 0..359, so -90 counts as 270 and 450 as 90. Angles that
        // are not multiples of 90, such as 45, count as upright. Example: -90 gives 4 on the back
        // camera and 2 on the front camera.
        return when ((orientation % 360 + 360) % 360) {
            90 -> if (isFrontCamera) 4 else 2
            180 -> 3
            270 -> if (isFrontCamera) 2 else 4
            else -> 1
        }
    }

    /**
     * Writes the faces into the kernel's face data and the effect managers' (count, detect size,
     * id, bounds, landmarks, and gender, age and race where the kernel asks for them and the face
     * has them, under the attribute's name). False, and nothing written, without face data.
     */
    fun toFaceInterfaceJNI(
        faceData: MTFaceData?,
        faceJNI: ARKernelFaceInterfaceJNI,
        makeupManager: RtEffectMakeupManager,
        filterManager: RtEffectFilterManager,
        needGender: Boolean,
        needAge: Boolean,
        needRace: Boolean
    ): Boolean {
        if (faceData == null) return false
        // A null feature list still writes a face count of zero and returns true.
        val features = faceData.faceFeautures ?: ArrayList()
        faceJNI.setFaceCount(features.size)
        makeupManager.setFaceCount(features.size, faceData.detectWidth, faceData.detectHeight)
        filterManager.setFaceCount(features.size, faceData.detectWidth, faceData.detectHeight)
        features.forEachIndexed { index, feature ->
            val bounds = feature.faceBounds ?: RectF()
            val points = feature.facePoints ?: arrayOf<PointF>()
            faceJNI.setFaceID(index, feature.ID)
            faceJNI.setFaceRect(index, bounds.left, bounds.top, bounds.right, bounds.bottom)
            faceJNI.setPointCount2D(index, points.size)
            // The landmarks are interleaved as x0, y0, x1, y1 and so on. Example: element 5 is
            // points[2].y.
            faceJNI.setFacialLandmark2D(index, FloatArray(points.size * 2) { if (it % 2 == 0) points[it / 2].x else points[it / 2].y })
            makeupManager.setFaceFeature(index, feature.ID, bounds, points)
            filterManager.setFaceFeature(index, feature.ID, bounds, points)
            // Each attribute is passed only when its flag is set and the face's map holds it under
            // the attribute's enum name.
            feature.attributes?.get(MTAttributeType.GENDER.name)?.takeIf { needGender }?.toInt()?.let {
                faceJNI.setGender(index, it)
                makeupManager.setFaceGender(index, it)
                filterManager.setFaceGender(index, it)
            }
            feature.attributes?.get(MTAttributeType.AGE.name)?.takeIf { needAge }?.toInt()?.let {
                faceJNI.setAge(index, it)
                makeupManager.setFaceAge(index, it)
                filterManager.setFaceAge(index, it)
            }
            // Race goes to the kernel only, while gender and age also go to both managers.
            feature.attributes?.get(MTAttributeType.RACE.name)?.takeIf { needRace }?.toInt()?.let {
                faceJNI.setRace(index, it)
            }
        }
        makeupManager.setupFaceData()
        filterManager.setupFaceData()
        return true
    }
}
