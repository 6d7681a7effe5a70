/*
 * Wraps one MTRtEffectRender that applies a loaded filter config, plus adjustable filter strength
 * and real-time blur, to camera frames, rendering between two framebuffer/texture pairs. Effect
 * strengths are kept in mEffectDegrees so they can be pushed to the renderer again each time a new
 * filter config is loaded. initOnGLThread applies the frame type, dark corner and scaling defaults
 * once per init. releaseOnGLThread clears the remembered config path, so the next
 * applyFilterConfig loads again. Face results are written into one shared MTRtEffectFaceData by
 * the setFace* methods and handed to the renderer by setupFaceData; each setter that changes
 * rtEffectConfig then calls flushRtEffectConfig.
 */
package com.renvozo.hilight.camera.rteffect

import android.graphics.PointF
import android.graphics.RectF

import androidx.annotation.WorkerThread

import com.renvozo.core.MTRtEffectFaceData
import com.renvozo.core.MTRtEffectRender
import com.renvozo.hilight.utils.HiLog

class RtEffectFilterManager {

    companion object {
        private const val TAG = "RtEffectFilterManager"
    }

    private var mHasInitGL = false
    private var mHasRelease = false
    private var mFilterConfigPath: String? = null
    /**
     * One slot per enum entry before RT_EFFECT_NUM, indexed by ordinal; only the filter and blur
     * slots are ever sent to the renderer.
     */
    private val mEffectDegrees = FloatArray(RtEffectTypeEnum.RT_EFFECT_NUM.ordinal)
    private var mFilterRender: MTRtEffectRender? = null
    /**
     * The same object is reused across calls: setFace* calls overwrite its fields by face index.
     */
    private var mRtEffectFaceData = MTRtEffectFaceData()

    init {
        // Filter系列
        mFilterRender = MTRtEffectRender(
            MTRtEffectRender.MLabRtEffectType.MLabRtEffectType_MYXJ,
            RtEffectUtil.getDevicePlatformType()
        )
        mFilterRender?.deviceGrade = RtEffectUtil.getDeviceGrade()

        // 默认值
        mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_FILTER.ordinal] = 1f
        // These defaults are only stored here; they reach the renderer when resetEffectAlpha runs
        // after a config load.
        mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_REAL_TIME_BLUR.ordinal] = 0f
    }

    /**
     * Re-sends the stored strengths once a new config is loaded, so a value set earlier, such as
     * setFilterAlpha(0.5f) before applyFilterConfig, is applied again with that config.
     */
    private fun resetEffectAlpha() {
        setEffectType(
            RtEffectTypeEnum.RT_EFFECT_FILTER,
            mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_FILTER.ordinal]
        )
        setEffectType(
            RtEffectTypeEnum.RT_EFFECT_REAL_TIME_BLUR,
            mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_REAL_TIME_BLUR.ordinal]
        )
    }

    private fun setFilterScaleType(previewRatioType: MTRtEffectRender.MTFilterScaleType) {
        mFilterRender?.rtEffectConfig?.run {
            this.previewRatioType = previewRatioType
        }
        mFilterRender?.flushRtEffectConfig()
    }

    fun applyFilterConfig(filterConfig: String?) {
        HiLog.d(
            TAG,
            "applyFilterConfig:" + Thread.currentThread().name +
                    " mFilterConfigPath=" + mFilterConfigPath + " filterConfig=" + filterConfig
        )
        synchronized(this) {
            if (mFilterRender != null) {
                // Reloads only when the path changes. Applying "a" twice loads once, but after
                // releaseOnGLThread the path is null, so "a" loads again.
                if (mFilterConfigPath == null || mFilterConfigPath != filterConfig) {
                    mFilterRender?.loadFilterConfig(filterConfig)
                    mFilterConfigPath = filterConfig
                    resetEffectAlpha()
                }
            }
        }
    }

    @WorkerThread
    fun filterRender(
        fboA: Int,
        texA: Int,
        fboB: Int,
        texB: Int,
        width: Int,
        height: Int
    ): Int {
        // With no renderer, the input texture texA is returned unchanged.
        return mFilterRender?.renderToTexture(
            fboA, texA, fboB, texB, width, height
        ) ?: texA
    }

    fun hasReleased(): Boolean {
        return mHasRelease
    }

    fun initOnGLThread() {
        HiLog.d(TAG, "initOnGLThread:" + Thread.currentThread().name)

        // Only the first call after construction or after a release goes on; later calls return
        // before touching the renderer.
        if (!mHasInitGL) {
            synchronized(this) {
                mHasInitGL = true
                mHasRelease = false
            }
        } else {
            return
        }

        // After init: video frame type (0), dark corner off and full-screen scaling.
        mFilterRender?.init()
        setFrameDataType(0)
        setDarkCornerEnable(false)
        setFilterScaleType(MTRtEffectRender.MTFilterScaleType.Filter_Scale_FullScreen)

    }

    fun releaseOnGLThread() {
        HiLog.d(TAG, "releaseOnGLThread:" + Thread.currentThread().name)

        synchronized(this) {
            mHasInitGL = false
            mHasRelease = true
            // Cleared so the next applyFilterConfig reloads, even with the same path.
            mFilterConfigPath = null

            // The listener is detached before the renderer is released.
            mFilterRender?.setRtEffectListener(null)
            mFilterRender?.release()
        }
    }

    fun setBlurAlongEnable(enabled: Boolean) {
        mFilterRender?.rtEffectConfig?.run {
            this.bBlurAlongEnable = enabled
        }
        mFilterRender?.flushRtEffectConfig()
    }

    fun setDarkCornerEnable(enabled: Boolean) {
        mFilterRender?.rtEffectConfig?.run {
            this.bDarkCornerEnable = enabled
        }
        mFilterRender?.flushRtEffectConfig()
    }

    fun setDeviceOrientation(orientation: Int) {
        mFilterRender?.setDeviceOrientation(orientation)
    }

    fun setEffectType(effectType: RtEffectTypeEnum, alpha: Float) {
        HiLog.d(
            TAG,
            "setEffectType:" + Thread.currentThread().name +
                    " effectType=" + effectType + " alpha=" + alpha
        )
        if (mFilterRender != null) {
            // Only filter strength and blur degree map to config fields; other types change
            // nothing in the renderer.
            when (effectType) {
                // 设置滤镜强度
                RtEffectTypeEnum.RT_EFFECT_FILTER -> {
                    mFilterRender?.rtEffectConfig?.run {
                        this.filterAlpha = alpha
                    }
                    mFilterRender?.flushRtEffectConfig()
                }
                // 设置模糊程度
                RtEffectTypeEnum.RT_EFFECT_REAL_TIME_BLUR -> {
                    mFilterRender?.rtEffectConfig?.run {
                        this.defocusDegree = alpha
                    }
                    mFilterRender?.flushRtEffectConfig()
                }
                else -> {
                }
            }
        }
        // Stored even when the renderer is null or the type is ignored, so resetEffectAlpha can
        // apply it later.
        mEffectDegrees[effectType.ordinal] = alpha
    }

    @WorkerThread
    fun setFaceAge(index: Int, age: Int) {
        mRtEffectFaceData.setAge(index, age)
    }

    @WorkerThread
    fun setFaceCount(count: Int, detectWidth: Int, detectHeight: Int) {
        mRtEffectFaceData.faceCount = count
        mRtEffectFaceData.setDetectSize(detectWidth, detectHeight)
    }

    @WorkerThread
    fun setFaceFeature(index: Int, faceId: Int, faceRect: RectF, landMark2D: Array<PointF>) {
        mRtEffectFaceData.setFaceID(index, faceId)
        mRtEffectFaceData.setFaceRect(index, faceRect)
        mRtEffectFaceData.setFaceLandmark2D(landMark2D, index)
    }

    @WorkerThread
    fun setFaceGender(index: Int, gender: Int) {
        // Gender codes: 1 is male, 2 is female, and any other value becomes undefined.
        when (gender) {
            1 -> mRtEffectFaceData.setGender(index, MTRtEffectFaceData.RtEffectGender.MALE)
            2 -> mRtEffectFaceData.setGender(index, MTRtEffectFaceData.RtEffectGender.FEMALE)
            else -> mRtEffectFaceData.setGender(
                index,
                MTRtEffectFaceData.RtEffectGender.UNDEFINE_GENDER
            )
        }
    }

    fun setFilterAlpha(filterAlpha: Float) {
        setEffectType(RtEffectTypeEnum.RT_EFFECT_FILTER, filterAlpha)
    }

    fun setFocusAlpha(focusAlpha: Float) {
        setEffectType(RtEffectTypeEnum.RT_EFFECT_REAL_TIME_BLUR, focusAlpha)
    }

    fun setFocusPointF(point: PointF) {
        mFilterRender?.rtEffectConfig?.run {
            this.focusPoint = point
        }
        mFilterRender?.flushRtEffectConfig()
    }

    fun setFrameDataType(frameDataType: Int) {
        // Codes 0 to 3 select a frame type; any other code falls back to the video frame type, the
        // same as 0.
        val type = when (frameDataType) {
            0 -> MTRtEffectRender.MLabRtEffectFrameType.MLabRtEffectFrameType_VideoFrame
            1 -> MTRtEffectRender.MLabRtEffectFrameType.MLabRtEffectFrameType_LastFrame
            2 -> MTRtEffectRender.MLabRtEffectFrameType.MLabRtEffectFrameType_CaptureFrame
            3 -> MTRtEffectRender.MLabRtEffectFrameType.MLabRtEffectFrameType_IsolateFrame
            else -> MTRtEffectRender.MLabRtEffectFrameType.MLabRtEffectFrameType_VideoFrame
        }
        mFilterRender?.rtEffectConfig?.frameType = type
        mFilterRender?.flushRtEffectConfig()
    }

    @WorkerThread
    fun setupFaceData() {
        // Hands over the shared face data object, so the setFace* calls for a frame should come
        // before this call.
        mFilterRender?.faceData = mRtEffectFaceData
    }

}
