/*
 * Lazily creates and caches face-analysis detectors behind one shared instance, so callers on any
 * thread get the same objects. Each getter checks, then locks on this helper, then checks again,
 * so each detector is created once, and it logs the creation time in milliseconds. loadModels
 * calls both getters up front so that later frame processing finds the models already in memory.
 */
package com.renvozo.hilight.camera.arcomponent

import android.os.SystemClock

import com.renvozo.face.detect.MTFaceDetector
import com.renvozo.face.detect.MTFaceDetector.MTFaceDetectMode
import com.renvozo.face.detect.feature.MTAttributeDetector
import com.renvozo.face.detect.feature.MTAttributeDetector.MTAttributeType
import com.renvozo.face.ext.MTFaceDetectorBuilder
import com.renvozo.hilight.utils.HiLog

import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

import unnamed.AppContext

class FaceDetectorHelper {
    private var mFaceDetector: MTFaceDetector? = null
    /**
     * Set only after the detector is created and configured, so a thread that reads true also gets
     * a fully set up detector.
     */
    private val mHasInit = AtomicBoolean(false)

    /**
     * mutable属性识别detector
     */
    private val mAttributeDetectorMap = HashMap<MTAttributeType, MTAttributeDetector>(10)

    fun getAttributeDetector(attributeType: MTAttributeType): MTAttributeDetector {
        val time = SystemClock.uptimeMillis()
        if (mAttributeDetectorMap[attributeType] == null) {
            synchronized(this) {
                // The second check inside the lock stops two threads that both saw no entry from
                // each creating a detector for the same type.
                if (mAttributeDetectorMap[attributeType] == null) {
                    val attributeDetector = MTFaceDetectorBuilder.createMTAttributeDetectorWithLoader(
                        AppContext.getApplication(),
                        attributeType
                    )
                    mAttributeDetectorMap[attributeType] = attributeDetector
                }
            }
        }
        HiLog.log(
            TAG,
            "CameraViewModel getAttributeDetector attributeType=${attributeType.name} cost=${SystemClock.uptimeMillis() - time}"
        )
        // Non-null because the block above stores an entry when one is missing; if creation
        // throws, the exception leaves before this line.
        return mAttributeDetectorMap[attributeType]!!
    }

    fun getFaceDetector(): MTFaceDetector? {
        val time = SystemClock.uptimeMillis()
        if (!mHasInit.get()) {
            synchronized(this) {
                if (!mHasInit.get()) {
                    val faceDetector = MTFaceDetectorBuilder.createMTFaceDetectorWithLoader(AppContext.getApplication())
                    mFaceDetector = faceDetector
                    // Limited to three faces per frame and set to video detection mode before the
                    // flag is set.
                    mFaceDetector!!.setFaceLimit(3)
                    mFaceDetector!!.setDetectMode(MTFaceDetectMode.MTFACE_MODE_VIDEO_FD_FA_NORMAL)
                    mHasInit.set(true)
                }
            }
            HiLog.log(TAG, "CameraViewModel nativeInitIfNeed getFaceDetector cost=${SystemClock.uptimeMillis() - time}")
        } else {
            HiLog.log(TAG, "CameraViewModel nativeInitIfNeed getFaceDetector hasInit=true")
        }
        return mFaceDetector
    }

    /**
     * 一次性将所有模型加载到内存
     */
    fun loadModels() {
        getFaceDetector()
        getAttributeDetector(MTAttributeType.EMOTION)
        getAttributeDetector(MTAttributeType.GENDER)
    }

    companion object {
        private const val TAG = "FaceDetectorHelper"

        val instance by lazy { FaceDetectorHelper() }
    }
}
