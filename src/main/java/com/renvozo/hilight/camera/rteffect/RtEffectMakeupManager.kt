/*
 * Drives two MTRtEffectRender instances for the camera preview: one for beauty effects and one for
 * the filter and real-time blur. Loading a config is skipped when its path matches the last one
 * loaded, and runs under this instance's lock. Per-effect strengths are kept in mEffectDegrees, so
 * resetEffectAlpha can push them onto a freshly loaded config. The GL thread calls initOnGLThread
 * before rendering and releaseOnGLThread at the end. Per-face setters fill one shared face data
 * object, which setupFaceData then hands to both renders.
 */
package com.renvozo.hilight.camera.rteffect

import android.graphics.PointF
import android.graphics.RectF
import android.os.Build
import androidx.annotation.WorkerThread
import com.renvozo.core.MTRtEffectFaceData
import com.renvozo.core.MTRtEffectRender
import com.renvozo.hilight.utils.HiLog

class RtEffectMakeupManager {

    companion object {
        private const val TAG = "RtEffectMakeupManager"
    }

    private var mHasRelease = false

    /**
     * 美容
     */
    private val mBeautyRender: MTRtEffectRender?
    private var mBeautyConfigPath: String? = null

    /**
     * 滤镜
     */
    private val mFilterRender: MTRtEffectRender?
    private var mFilterConfigPath: String? = null

    /**
     * 保存各个特效类型的度数
     */
    private val mEffectDegrees = FloatArray(RtEffectTypeEnum.RT_EFFECT_NUM.ordinal)

    /**
     * 保存人脸信息
     */
    private val mRtEffectFaceData = MTRtEffectFaceData()

    /**
     * 是否已初始化GL
     */
    private var mHasInitGL = false

    /**
     * Both renders get the same effect type, platform type and device grade; only the beauty
     * render gets a listener, which logs its messages as warnings. mEffectDegrees has one slot per
     * RtEffectTypeEnum value before RT_EFFECT_NUM, indexed by ordinal; only the filter slot starts
     * at 1, all others at 0.
     */
    init {
        val devicePlatformType =
                RtEffectUtil.getDevicePlatformType()
        val deviceGrade = RtEffectUtil.getDeviceGrade()
        // 初始化美容
        mBeautyRender = MTRtEffectRender(
                MTRtEffectRender.MLabRtEffectType.MLabRtEffectType_MYXJ,
                devicePlatformType)
        mBeautyRender?.apply {
            setDeviceGrade(deviceGrade)
            setRtEffectListener(object : MTRtEffectRender.RtEffectListener {
                override fun onRtEffectMessage(msg: String?) {
                    HiLog.w(TAG, msg)
                }
            })
        }

        // 初始化滤镜
        mFilterRender = MTRtEffectRender(
                MTRtEffectRender.MLabRtEffectType.MLabRtEffectType_MYXJ,
                devicePlatformType)
        mFilterRender?.apply {
            setDeviceGrade(deviceGrade)
        }

        // 默认值
        mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_FILTER.ordinal] = 1f
    }

    /**
     * Both renders receive the same orientation value.
     */
    fun setDeviceOrientation(orientation: Int) {
        mBeautyRender?.setDeviceOrientation(orientation)
        mFilterRender?.setDeviceOrientation(orientation)
    }

    /**
     * 应用美容配置
     */
    fun applyBeautyConfig(beautyConfig: String?) {
        HiLog.d(TAG, "applyBeautyConfig:${Thread.currentThread().name} mBeautyConfigPath=$mBeautyConfigPath beautyConfig=$beautyConfig")
        synchronized(this) {
            // The duplicate check needs a non-null stored path, so a null config is never treated
            // as already loaded and loads again on each call.
            if (mBeautyRender == null || mBeautyConfigPath != null && mBeautyConfigPath == beautyConfig) {
                return
            }
            mBeautyConfigPath = beautyConfig
            // The config is activated, then resetEffectAlpha replays every stored degree through
            // setEffectType, which reaches both renders, not only this one.
            mBeautyRender?.apply {
                loadBeautyConfig(beautyConfig)
                activeEffect()
                resetEffectAlpha()
            }
        }
    }

    /**
     * 应用滤镜配置
     */
    fun applyFilterConfig(filterConfig: String?) {
        HiLog.d(TAG, "applyFilterConfig:${Thread.currentThread().name} mFilterConfigPath=$mFilterConfigPath filterConfig=$filterConfig")
        synchronized(this) {
            // Same duplicate rule as the beauty path; unlike it, there is no activeEffect call
            // before the degrees are replayed.
            if (mFilterRender == null || mFilterConfigPath != null && mFilterConfigPath == filterConfig) {
                return
            }
            mFilterConfigPath = filterConfig
            mFilterRender?.apply {
                loadFilterConfig(filterConfig)
                resetEffectAlpha()
            }
        }
    }

    /**
     * 美容渲染
     */
    @WorkerThread
    fun beautyRender(fboA: Int, texA: Int, fboB: Int, texB: Int, width: Int, height: Int): Int {
        // Returns the texture id reported by renderToTexture, or texA unchanged when the render is
        // null.
        return mBeautyRender?.renderToTexture(fboA, texA, fboB, texB, width, height)
                ?: texA
    }

    /**
     * 滤镜&图像算法渲染
     */
    @WorkerThread
    fun filterRender(fboA: Int, texA: Int, fboB: Int, texB: Int, width: Int, height: Int): Int {
        return mFilterRender?.renderToTexture(fboA, texA, fboB, texB, width, height)
                ?: texA
    }

    /**
     * 设置人脸人数
     */
    @WorkerThread
    fun setFaceCount(count: Int, detectWidth: Int, detectHeight: Int) {
        // Only stores count and detect size in the shared face data; the renders do not see it
        // until setupFaceData runs.
        mRtEffectFaceData.setFaceCount(count)
        mRtEffectFaceData.setDetectSize(detectWidth, detectHeight)
    }

    /**
     * 准备人脸信息
     */
    @WorkerThread
    fun setupFaceData() {
        // Both renders are given the same face data object, so call this after the per-face
        // setters for the current frame.
        mBeautyRender?.setFaceData(mRtEffectFaceData)
        mFilterRender?.setFaceData(mRtEffectFaceData)
    }

    /**
     * 设置指定人脸年龄
     */
    @WorkerThread
    fun setFaceAge(index: Int, age: Int) {
        mRtEffectFaceData.setAge(index, age)
    }

    /**
     * 设置指定人脸的detectId和框
     */
    @WorkerThread
    fun setFaceFeature(index: Int, faceId: Int, faceRect: RectF, landMark2D: Array<PointF>) {
        mRtEffectFaceData.apply {
            // index picks the face slot; setFaceLandmark2D takes the landmarks first and the index
            // second.
            setFaceID(index, faceId)
            setFaceRect(index, faceRect)
            setFaceLandmark2D(landMark2D, index)
        }
    }

    /**
     * 设置指定人脸性别
     */
    @WorkerThread
    fun setFaceGender(index: Int, gender: Int) {
        // Example: 1 gives MALE, 2 gives FEMALE, and 0, -1 or any other value gives
        // UNDEFINE_GENDER.
        val genderType = when (gender) {
            1 -> MTRtEffectFaceData.RtEffectGender.MALE
            2 -> MTRtEffectFaceData.RtEffectGender.FEMALE
            else -> MTRtEffectFaceData.RtEffectGender.UNDEFINE_GENDER
        }
        mRtEffectFaceData.setGender(index, genderType)
    }


    /**
     * 初始化设置美容算法
     */
    fun initOnGLThread() {
        HiLog.d(TAG, "initOnGLThread:${Thread.currentThread().name}")
        // A second call returns before touching the renders; only releaseOnGLThread clears the
        // flag and allows init again.
        if (mHasInitGL) {
            return
        }
        synchronized(this) {
            mHasInitGL = true
            mHasRelease = false
        }
        mBeautyRender?.init()
        mFilterRender?.init()

        // The defaults go in after both renders are initialised: frame type 0 (video frame), which
        // also clears the nevus mask; dark corner off; full-screen preview scaling on both
        // renders.
        setFrameDataType(0)                 // 初始化设置 帧数据的类型
        setDarkCornerEnable(false)          // 初始化设置 暗角（关闭）
        setFilterScaleType(MTRtEffectRender.MTFilterScaleType.Filter_Scale_FullScreen)   // 初始化设置 摄像头预览 裁切类型
    }

    /**
     * 释放美容
     */
    fun releaseOnGLThread() {
        HiLog.d(TAG, "releaseOnGLThread:${Thread.currentThread().name}")
        // The teardown runs under the same lock as the config loaders, so a load cannot interleave
        // with release. Clearing both paths makes the next apply reload even an unchanged path.
        // The beauty render's nevus mask and body segment data are cleared, and both listeners
        // detached, before each render is released.
        synchronized(this) {
            mHasInitGL = false
            mHasRelease = true

            mFilterConfigPath = null
            mBeautyConfigPath = null
            mBeautyRender?.setNevusMaskTexture(0, 0, 0)
            mBeautyRender?.setBodySegmentDataWithBytebuffer(null, 0, 0, 0, 0)
            mBeautyRender?.setRtEffectListener(null)
            mBeautyRender?.release()
            mFilterRender?.setRtEffectListener(null)
            mFilterRender?.release()
        }
    }

    /**
     * False before the first init and after each init; true from release until the next init.
     */
    fun hasReleased(): Boolean {
        return mHasRelease
    }

    /**
     * 重置各个特效的度数
     */
    fun resetEffectAlpha() {
        // Every call goes through setEffectType, which writes the same value back into
        // mEffectDegrees, so replaying leaves the stored degrees unchanged except for pouch
        // removal below.
        setEffectType(RtEffectTypeEnum.RT_EFFECT_BEAUTY,
                mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_BEAUTY.ordinal])
        setEffectType(RtEffectTypeEnum.RT_EFFECT_SHARPEN,
                mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_SHARPEN.ordinal])
        setEffectType(RtEffectTypeEnum.RT_EFFECT_BRIGHT_EYE,
                mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_BRIGHT_EYE.ordinal])
        setEffectType(RtEffectTypeEnum.RT_EFFECT_WHITE_TEETH,
                mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_WHITE_TEETH.ordinal])

        // 华为机型关闭去眼袋
        val isMate10 = Build.MANUFACTURER.equals("HUAWEI", true)
        when (isMate10) {
            true -> setEffectType(RtEffectTypeEnum.RT_EFFECT_REMOVE_POUCH, 0f)
            else -> setEffectType(RtEffectTypeEnum.RT_EFFECT_REMOVE_POUCH,
                    mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_REMOVE_POUCH.ordinal])
        }

        setEffectType(RtEffectTypeEnum.RT_EFFECT_LAUGHLINE,
                mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_LAUGHLINE.ordinal])
        setEffectType(RtEffectTypeEnum.RT_EFFECT_HIGH_LIGHT,
                mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_HIGH_LIGHT.ordinal])
        setEffectType(RtEffectTypeEnum.RT_EFFECT_TONES,
                mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_TONES.ordinal])
        setEffectType(RtEffectTypeEnum.RT_EFFECT_FILTER,
                mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_FILTER.ordinal])
        setEffectType(RtEffectTypeEnum.RT_EFFECT_REAL_TIME_BLUR,
                mEffectDegrees[RtEffectTypeEnum.RT_EFFECT_REAL_TIME_BLUR.ordinal])
    }

    /**
     * 设置指定滤镜
     */
    fun setEffectType(effectType: RtEffectTypeEnum, alpha: Float) {
        HiLog.d(TAG, "setEffectType:${Thread.currentThread().name} effectType=$effectType alpha=$alpha")
        // One flag serves both render blocks. Each block sets it true and clears it only in its
        // else branch, so a render flushes only for the effect types it handles. Example:
        // RT_EFFECT_FILTER at 0.8 misses the beauty branches, with no flush there; the filter
        // render sets filterAlpha to 0.8 and flushes, and slot FILTER stores 0.8.
        var isAnattaParameterChanged = false
        mBeautyRender?.run {
            isAnattaParameterChanged = true
            when (effectType) {
                RtEffectTypeEnum.RT_EFFECT_BEAUTY ->          // 磨皮
                {
                    anattaParameter.run {
                        // Only smoothing is capped at 1, and only in the render. An input of 1.5
                        // sends 1 to the render but stores 1.5. Values of 0.001 or below, such as
                        // 0.0005, keep the alpha but turn the switch off.
                        blurAlpha = alpha.coerceAtMost(1f)
                        blurSwitch = alpha > 0.001f
                    }
                }
                RtEffectTypeEnum.RT_EFFECT_REMOVE_POUCH ->    // 去眼袋
                {
                    anattaParameter.removePouchAlpha = alpha
                    anattaParameter.removePouchSwitch = alpha > 0.001f
                }
                RtEffectTypeEnum.RT_EFFECT_LAUGHLINE ->       // 去法令
                {
                    anattaParameter.laughLineAlpha = alpha
                    // The laugh line switch is always off, whatever alpha is.
                    anattaParameter.laughLineSwitch = false
                }
                RtEffectTypeEnum.RT_EFFECT_WHITE_TEETH ->     // 美白牙齿
                {
                    anattaParameter.whiteTeethAlpha = alpha
                    anattaParameter.whiteTeethSwitch = alpha > 0.001f
                }
                RtEffectTypeEnum.RT_EFFECT_SHARPEN ->         // 锐化
                {
                    anattaParameter.sharpenAlpha = alpha
                    anattaParameter.sharpenSwitch = alpha > 0.001f
                }
                RtEffectTypeEnum.RT_EFFECT_BRIGHT_EYE ->      // 亮眼
                {
                    anattaParameter.brightEyeAlpha = alpha
                    anattaParameter.brightEyeSwitch = alpha > 0.001f
                }
                RtEffectTypeEnum.RT_EFFECT_HIGH_LIGHT ->      // 高光
                {
                    anattaParameter.shadowLightAlpha = alpha
                    anattaParameter.shadowLightSwitch = alpha > 0.001f
                }
                RtEffectTypeEnum.RT_EFFECT_TONES ->           // 肤色
                {
                    anattaParameter.faceColorAlpha = alpha
                    // Any alpha of 0 or more, including 0, turns skin tone on; only a negative
                    // value turns it off. Auto contrast is forced off every time.
                    anattaParameter.faceColorSwitch = alpha >= 0.0f
                    anattaParameter.autoContrastSwitch = false
                }
                else -> isAnattaParameterChanged = false
            }
            if (isAnattaParameterChanged) {
                flushAnattaParameter()
            }
        }
        mFilterRender?.run {
            isAnattaParameterChanged = true
            when (effectType) {
                RtEffectTypeEnum.RT_EFFECT_FILTER ->          // 滤镜
                {
                    rtEffectConfig.filterAlpha = alpha
                }
                RtEffectTypeEnum.RT_EFFECT_REAL_TIME_BLUR ->  // 实时焦内/焦外虚化算法
                {
                    rtEffectConfig.defocusDegree = alpha
                }
                else -> isAnattaParameterChanged = false
            }
            if (isAnattaParameterChanged) {
                flushRtEffectConfig()
            }
        }

        // The degree is stored even when neither render matched or both are null. Passing
        // RT_EFFECT_NUM itself indexes one past the array and throws after the renders were
        // updated.
        mEffectDegrees[effectType.ordinal] = alpha
    }

    /**
     * 设置滤镜度数
     */
    fun setFilterAlpha(filterAlpha: Float) {
        setEffectType(RtEffectTypeEnum.RT_EFFECT_FILTER, filterAlpha)
    }

    /**
     * 设置模糊程度
     */
    fun setFocusAlpha(focusAlpha: Float) {
        setEffectType(RtEffectTypeEnum.RT_EFFECT_REAL_TIME_BLUR, focusAlpha)
    }

    /**
     * 设置焦内焦外焦点位置
     */
    fun setFocusPointF(point: PointF) {
        // Only the filter render gets the focus point, and it is flushed at once.
        mFilterRender?.rtEffectConfig?.run {
            this.focusPoint = point
        }
        mFilterRender?.flushRtEffectConfig()
    }

    /**
     * 滤镜算法  是否开启径向模糊
     */
    fun setBlurAlongEnable(enabled: Boolean) {
        // The flag is written and flushed straight away, on the filter render only.
        mFilterRender?.run {
            this.rtEffectConfig.bBlurAlongEnable = enabled
            flushRtEffectConfig()
        }
    }

    /**
     * 滤镜算法  是否开启暗角
     */
    fun setDarkCornerEnable(enabled: Boolean) {
        // Called with false from initOnGLThread; later calls change only the filter render.
        mFilterRender?.run {
            this.rtEffectConfig.bDarkCornerEnable = enabled
            flushRtEffectConfig()
        }
    }

    /**
     * 设置相机预览的裁切
     */
    private fun setFilterScaleType(type: MTRtEffectRender.MTFilterScaleType) {
        // Both renders get the same preview scale type; initOnGLThread is the only caller.
        mBeautyRender?.rtEffectConfig?.previewRatioType = type
        mBeautyRender?.flushRtEffectConfig()

        mFilterRender?.rtEffectConfig?.previewRatioType = type
        mFilterRender?.flushRtEffectConfig()
    }

    /**
     * 设置帧数据类型
     */
    fun setFrameDataType(frameDataType: Int) {
        // Values 0 to 3 select a frame type; anything else, such as 7, falls back to the video
        // frame type. The filter render is updated before the beauty render.
        val lastFrameType = when (frameDataType) {
            0 -> MTRtEffectRender.MLabRtEffectFrameType.MLabRtEffectFrameType_VideoFrame      // 视频帧类型
            1 -> MTRtEffectRender.MLabRtEffectFrameType.MLabRtEffectFrameType_LastFrame        // 上一次的算法图类型
            2 -> MTRtEffectRender.MLabRtEffectFrameType.MLabRtEffectFrameType_CaptureFrame     // 拍照流类型
            3 -> MTRtEffectRender.MLabRtEffectFrameType.MLabRtEffectFrameType_IsolateFrame
            else -> MTRtEffectRender.MLabRtEffectFrameType.MLabRtEffectFrameType_VideoFrame
        }
        mFilterRender?.rtEffectConfig?.frameType = lastFrameType
        mFilterRender?.flushRtEffectConfig()

        mBeautyRender?.run {
            rtEffectConfig?.frameType = lastFrameType
            flushRtEffectConfig()
            // This tests the raw argument, not the mapped type, so 7 selects the video frame type
            // but leaves the nevus mask in place.
            if (frameDataType == 0) {
                setNevusMaskTexture(0, 0, 0)
            }
        }
    }
}
