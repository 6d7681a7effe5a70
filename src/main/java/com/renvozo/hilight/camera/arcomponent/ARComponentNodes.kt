/*
 * Connects a native AR kernel, a beauty/makeup effect manager and a color filter manager to the
 * camera node server, reacting to camera, GL, display-rect and face-detection callbacks.
 * Configuration calls first record plist paths, flags and beauty data in fields and mSaveInfo, and
 * touch the kernel only once GL resources are initialized. Until then, initARConfigOnGlPrepared
 * replays the saved AR and face-lift plists after both initializeARKernel and
 * onGlResourceThreadPrepared have run. Plists are parsed through queueRunInSharedThread, then
 * stored per type in mPlistMap and layered inside a queueRunInMainThread task. Per-frame data from
 * onTextureCallback and onFaceDetected is written under mARThreadLock, and the inner Render reads
 * it under the same lock to run its passes over a ping-pong texture pair.
 */
package com.renvozo.hilight.camera.arcomponent

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.text.TextUtils
import com.renvozo.face.ext.MTFaceData
import com.renvozo.hilight.camera.entity.FaceAdjustTypeEnum
import com.renvozo.hilight.camera.entity.FaceBeautyData
import com.renvozo.hilight.camera.entity.FaceLiftData
import com.renvozo.hilight.camera.rteffect.RtEffectFilterManager
import com.renvozo.hilight.camera.rteffect.RtEffectMakeupManager
import com.renvozo.hilight.camera.rteffect.RtEffectTypeEnum
import com.renvozo.hilight.camera.rteffect.RtEffectUtil
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.utils.HiLog
import com.renvozo.library.camera.MTCamera
import com.renvozo.library.camera.MTCameraContainer
import com.renvozo.library.camera.component.fdmanager.NodesFaceReceiver
import com.renvozo.library.camera.nodes.NodesServer
import com.renvozo.library.camera.nodes.observer.NodesCameraStatusObserver
import com.renvozo.library.camera.nodes.observer.NodesDisplayRectObserver
import com.renvozo.library.camera.nodes.observer.NodesGLStatusObserver
import com.renvozo.library.camera.nodes.observer.NodesUiStatusObserver
import com.renvozo.library.renderarch.arch.consumer.RendererManager
import unnamed.EffectFrameData
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager
import com.renvozo.mtlab.arkernelinterface.core.ARKernelFaceInterfaceJNI
import com.renvozo.mtlab.arkernelinterface.core.ARKernelGlobalInterfaceJNI
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import unnamed.AppContext

/**
 * AR 组件节点，负责 AR 内核、美妆与滤镜的加载和渲染。
 */
class ARComponentNodes(builder: Builder) : NodesUiStatusObserver, NodesGLStatusObserver,
    NodesDisplayRectObserver, NodesFaceReceiver, NodesCameraStatusObserver, ARKernelInterface {

    /**
     * Ping-pong texture/FBO pair copied in from each render call; after every pass switchTextureAB
     * keeps the newest output in mTexA, which render returns at the end.
     */
    private var mTexA = 0
    private var mTexB = 0
    private var mFboA = 0
    private var mFboB = 0
    /**
     * mARLifecycleLock is taken only around kernel initialize and release, and in both places
     * before mARThreadLock, so the two are acquired in one order; mARThreadLock alone guards
     * per-frame state shared by camera callbacks, the renderer and the config-replay handshake.
     */
    internal val mARLifecycleLock = Any()
    internal val mARThreadLock = Any()
    /**
     * Set true at the end of initializeARKernel and false in releaseARKernel; isArKernelPrepared
     * reads it, and most apply/set methods return early or only store their input while it is
     * false.
     */
    private val mGlResourcesInitialized = AtomicBoolean()
    /**
     * Set by onGlResourceThreadPrepared and cleared on release; initARConfigOnGlPrepared needs it
     * together with mGlResourcesInitialized before replaying saved config.
     */
    private val mGLResourceThreadPrepared = AtomicBoolean(false)
    internal val mARKernelInterface = ARKernelInterfaceJNI()
    private val mARDataObject = ARDataObject()
    private val mRenderer = Render()
    /**
     * Holds at most one loaded plist per ARPlistDataTypeEnum; release walks all enum values so
     * each stored plist is deleted from the kernel.
     */
    private val mPlistMap: HashMap<ARPlistDataTypeEnum, ARKernelPlistDataInterfaceJNI> =
        HashMap(5)
    /**
     * Reused on each face callback as the target of the face-data conversion instead of allocating
     * one per frame.
     */
    private val mFaceInterfaceJNI = ARKernelFaceInterfaceJNI()

    /**
     * Fixed ratio passed to Resolution.getResolution in render together with the current
     * orientation.
     */
    private val mARPreviewRatioType = ARPreviewRatioTypeEnum.ARPreviewRatioType_9_16
    private var mIsFrontCamera = true
    private var mDeviceOrientationEnum = 1
    /**
     * Set by initializeARKernel so that only the first render after each init applies the kernel
     * timer settings.
     */
    private var bIsReset = false
    private var mValidRect // camera preview 与 display view 的相交实际区域
            : Rect? = null
    private var mViewRect: Rect? = null
    private var mPreviewSizeRect: Rect? = null
    private var mBeautyOn: Boolean = false
    /**
     * Outlives kernel release: it stores the sound, slam and beauty flags and the last AR and
     * face-lift plist paths, is nested under SAVED_BUNDLE in instance state, and is read by
     * initARConfigOnGlPrepared to replay config.
     */
    private val mSaveInfo = Bundle()
    private val mRenderManger: MTCameraRenderManager
    internal val mRtEffectMakeupManager = RtEffectMakeupManager()
    private val mRtEffectFilterManager = RtEffectFilterManager()
    /**
     * Non-null only when the builder received face-lift data or a face-lift param.
     */
    private val mFaceLiftParams: FaceLiftParams?
    internal var mFaceBeautyData: FaceBeautyData? = null

    /**
     * Last path passed to applyRtEffectColorFilter, kept so batchApplyArConfig can reapply it
     * after re-initialization and so it is saved in instance state.
     */
    private var mRtEffectFilterPath: String? = null
    private var mNodeServer: NodesServer? = null
    private var mSoundEnabled: Boolean = false
    private var mSlamEnable: Boolean = false

    private var mSensorManager: SensorManager? = null
    private var mGyroscopeSensor: Sensor? = null
    /**
     * Created only when SLAM is enabled; the sensor listener publishes a fresh 4-element
     * quaternion and render reads the latest one, so a null reference turns both sides into
     * no-ops.
     */
    private var mGyroscopeQuaternion: AtomicReference<FloatArray>? = null

    override fun bindServer(server: NodesServer) {
        mNodeServer = server
    }

    override fun getNodesServer(): NodesServer? {
        return mNodeServer
    }

    /**
     * Builder settings are read first; applyMakeupBeauty and applyFaceLiftConfig run here while
     * the kernel is not prepared, so they only record the beauty plist and face-lift path, and
     * turn beauty on for a non-empty path, for later replay.
     */
    init {
        mRenderManger = builder.mRenderManager
        ARKernelUtil.nativeInitIfNeed()
        RtEffectUtil.nativeInitIfNeed()

        mSlamEnable = builder.mSlamEnable
        mSoundEnabled = builder.mSoundEnabled
        mFaceLiftParams = builder.mFaceLiftParams
        mFaceBeautyData = builder.mFaceBeautyData
        // Clearing the builder's reference makes later setFaceLiftParam or setFaceLiftData calls
        // on the same builder create a new params object instead of changing the one held here.
        builder.mFaceLiftParams = null
        if (mSlamEnable) {
            mGyroscopeQuaternion = AtomicReference()
        }

        // Seeded here so onSaveInstanceState stores the builder's flags even when no saved bundle
        // is ever restored.
        mSaveInfo.putBoolean(SAVED_SOUND_ENABLE, mSoundEnabled)
        mSaveInfo.putBoolean(SAVED_SLAM_ENABLE, mSlamEnable)
        builder.mFaceBeautyData?.let { applyMakeupBeauty(it.beautyPlist) }
        builder.mFaceLiftData?.let { applyFaceLiftConfig(it.plistPath) }
    }

    /**
     * 陀螺仪传感器回调监听
     */
    private val mGyroscopeListener = object : SensorEventListener {
        // Converts rotation-vector values to a quaternion (w, x, y, z as
        // SensorManager.getQuaternionFromVector fills it) and publishes a new array each time, so
        // render never reads a partly written one; an exception leaves the previous quaternion in
        // place.
        override fun onSensorChanged(event: SensorEvent?) {
            event?.values?.let {
                try {
                    val quaternion = FloatArray(4)
                    SensorManager.getQuaternionFromVector(quaternion, it)
                    mGyroscopeQuaternion?.set(quaternion)
                } catch (e: Exception) {
                    return
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    internal fun isArKernelPrepared(): Boolean {
        return mGlResourcesInitialized.get()
    }

    /**
     * Callers run their runnable inline when this returns true and otherwise hand it to
     * queueRunInMainThread.
     */
    private fun isInMainThread(): Boolean {
        return mRenderManger.mtEngineProxy.renderEngineProvider.g()
    }

    internal fun queueRunInMainThread(runnable: Runnable) {
        mRenderManger.mtEngineProxy.renderEngineProvider.b(runnable)
    }

    private fun queueRunInSharedThread(runnable: Runnable) {
        mRenderManger.mtEngineProxy.a().b(runnable)
    }

    /**
     * Returns without effect when not prepared, so onStop and onGLResourceRelease may both call
     * it. Managers are released and flags cleared before plists are deleted and the kernel
     * released, all under both locks, so onTextureCallback, onFaceDetected and render, which check
     * readiness under mARThreadLock, see either the full kernel or none.
     */
    private fun releaseARKernel() {

        HiLog.d(TAG, "releaseARKernel")

        synchronized(mARLifecycleLock) {
            synchronized(mARThreadLock) {
                if (!isArKernelPrepared()) {
                    return
                }
                mRtEffectMakeupManager.releaseOnGLThread()
                mRtEffectFilterManager.releaseOnGLThread()
                mGlResourcesInitialized.set(false)
                mGLResourceThreadPrepared.set(false)
                ARPlistDataTypeEnum.values().forEach {
                    deletePlistData(it)
                }
                mARKernelInterface.release()
                if (mSoundEnabled) {
                    ARKernelGlobalInterfaceJNI.stopSoundService()
                }
            }
        }
    }

    /**
     * Runs once per prepared cycle; a second call while prepared returns early. The sound service
     * is started before kernel initialize, and music is enabled only if that start reported
     * success; setSlamDataSource is applied only with SLAM on.
     */
    private fun initializeARKernel() {
        HiLog.d(TAG, "initializeARKernel , ar prepare : ${isArKernelPrepared()}")
        synchronized(mARLifecycleLock) {
            synchronized(mARThreadLock) {
                if (isArKernelPrepared()) return
                mRtEffectMakeupManager.initOnGLThread()
                mRtEffectFilterManager.initOnGLThread()
                val isSuccess =
                    if (mSoundEnabled) ARKernelGlobalInterfaceJNI.startSoundService() else false
                mARKernelInterface.initialize()
                if (isSuccess) {
                    mARKernelInterface.setMusicEnable(true)
                    mARKernelInterface.setMusicVolume(1.0f)
                }
                if (mSlamEnable) {
                    mARKernelInterface.setSlamDataSource(4)
                }
                mGlResourcesInitialized.set(true)
                bIsReset = true
            }
        }
        // This runs under mARThreadLock only; the saved config is applied only if the GL thread is
        // already prepared, otherwise it is marked pending.
        synchronized(mARThreadLock) { initARConfigOnGlPrepared() }
    }

    /**
     * GL 资源初始化完成且 GL 线程就绪后才应用保存的配置，否则标记为待初始化。
     */
    private fun initARConfigOnGlPrepared() {
        // Two-call handshake: the first of initializeARKernel and onGlResourceThreadPrepared finds
        // a flag still false and marks config pending; the second finds both flags plus the mark,
        // clears it and replays. Example: thread prepared first gives pending true; kernel init
        // next sees both true and pending, so batchApplyArConfig runs once.
        if (mGlResourcesInitialized.get() && mGLResourceThreadPrepared.get() && mInitArConfig.get()) {
            mInitArConfig.set(false)
            val arConfig = mSaveInfo.getString(SAVED_AR_CONFIG, null)
            val faceLiftPath = mSaveInfo.getString(SAVED_FACE_LIFT_PATH, null)
            batchApplyArConfig(faceLiftPath, arConfig)
        } else {
            mInitArConfig.set(true)
        }
        HiLog.d(TAG, "initARConfigOnGlPrepared , init ar config : ${mInitArConfig.get()}")
    }

    /**
     * Pending mark for the saved-config replay, read and written only in initARConfigOnGlPrepared,
     * which both callers run inside mARThreadLock.
     */
    private val mInitArConfig = AtomicBoolean(false)

    /**
     * Replaces one plist slot: unload kernel parts, swap the stored plist (null just empties the
     * slot), renumber layers across both slots, then set pose estimation to what the loaded
     * effects need. The !! means a face detector must exist when this runs. For the face-lift
     * slot, stored face-lift values are pushed into its sliders.
     */
    internal fun applyPlistData(plistDataType: ARPlistDataTypeEnum, jni: ARKernelPlistDataInterfaceJNI?) {
        HiLog.d(TAG, "applyPlistData , type : ${plistDataType.name}")
        mARKernelInterface.unloadPart()
        deletePlistDataAndApply(plistDataType, jni)
        layerOperationForChangeEffect()
        FaceDetectorHelper.instance.getFaceDetector()!!
            .setPoseEstimationEnable(mARKernelInterface.needFacePosEstimator())
        if (plistDataType == ARPlistDataTypeEnum.ARPlistDataType_Enum_FaceLift) {
            updateFaceLiftParams(jni)
        }
    }

    /**
     * Both plists are parsed in one shared-thread task and applied in one main-thread task with
     * the AR slot first, so face-lift layers are numbered after AR ones. Beauty data and the color
     * filter are reapplied right away from the saved fields.
     */
    private fun batchApplyArConfig(faceLiftPath: String?, arPlist: String?) {
        HiLog.d(
            TAG, "batchApplyArConfig , face path : $faceLiftPath" +
                    ", config path : $arPlist ar prepare : ${isArKernelPrepared()}"
        )
        val runnable = {
            val arPlistData = loadPlistData(arPlist)
            val faceLiftPlistData = loadPlistData(faceLiftPath)
            queueRunInMainThread {
                applyPlistData(ARPlistDataTypeEnum.ARPlistDataType_AREnum, arPlistData)
                applyPlistData(ARPlistDataTypeEnum.ARPlistDataType_Enum_FaceLift, faceLiftPlistData)
            }
        }
        queueRunInSharedThread { runnable.invoke() }
        setFaceBeautyData(mFaceBeautyData) // 美妆，美型
        applyRtEffectColorFilter(mRtEffectFilterPath) // 色彩滤镜
        if (ApplicationConfig.isDebugMode) {
            HiLog.d(TAG, "beauty = ${mFaceBeautyData?.beautyPlist}.")
            HiLog.d(TAG, "filter = ${mRtEffectFilterPath}.")
            HiLog.d(TAG, "faceLift = ${mFaceLiftParams?.toString()}.")
        }
    }

    /**
     * operation around [ARKernelInterfaceJNI]
     */
    private fun deletePlistData(plistDataType: ARPlistDataTypeEnum) {
        // Background music is stopped before deleteConfiguration so it does not outlive its plist;
        // removing a missing key has no effect, so this can run for any type.
        HiLog.d(TAG, "deletePlistData , type : ${plistDataType.name}")
        val jni = mPlistMap[plistDataType]
        if (jni != null) {
            if (jni.hasBGM()) {
                jni.stopBGM()
            }
            mARKernelInterface.deleteConfiguration(jni)
        }
        mPlistMap.remove(plistDataType)
    }

    /**
     * 只管加载好了或者卸载了，无需，layer，clear 操作
     */
    internal fun deletePlistDataAndApply(
        plistDataType: ARPlistDataTypeEnum,
        jni: ARKernelPlistDataInterfaceJNI?
    ) {
        // A null jni leaves the slot empty, which is how an empty path unloads an effect; a
        // non-null one is stored, marked applied and starts its music if it has any.
        HiLog.d(TAG, "deletePlistDataAndApply , type : ${plistDataType.name}")
        deletePlistData(plistDataType)
        if (jni != null) {
            mPlistMap[plistDataType] = jni
            jni.setApply(true)
            if (jni.hasBGM()) {
                jni.playBGM()
            }
        }
    }

    /**
     * 依次为各部件设置图层，返回下一个可用的图层值
     */
    private fun setPlistDataLayer(plistDataType: ARPlistDataTypeEnum, startLayer: Int): Int {
        // The plist itself gets the enum's fixed type as its layer, while its part controls get
        // consecutive layers from startLayer; null controls are skipped without using a number.
        // Example: three non-null parts from 0 get 0, 1, 2 and the call returns 3.
        HiLog.d(TAG, "setPlistDataLayer , type : $plistDataType")
        var layer = startLayer
        val jni = mPlistMap[plistDataType]
        if (jni != null) {
            jni.setApply(true)
            jni.setLayer(plistDataType.type)
            val controlJNIS = jni.getPartControls()
            if (controlJNIS != null) {
                controlJNIS.forEach {
                    if (it != null) {
                        it.setPartControlLayer(layer)
                        layer++
                    }
                }
            }
        }
        return layer
    }

    /**
     * AR parts are numbered first and face-lift parts continue where they stopped, so after three
     * AR parts face-lift starts at 3; with an empty AR slot it starts at 0. reloadPartControl then
     * applies the new numbering.
     */
    internal fun layerOperationForChangeEffect() {
        var layer = 0
        layer = setPlistDataLayer(ARPlistDataTypeEnum.ARPlistDataType_AREnum, layer)
        setPlistDataLayer(ARPlistDataTypeEnum.ARPlistDataType_Enum_FaceLift, layer)
        mARKernelInterface.reloadPartControl()
    }

    /**
     * A null or empty path returns null without touching the kernel, which callers treat as
     * unloading that slot; a parsed plist is prepared before it is returned, and a null parse
     * result is passed on as null.
     */
    internal fun loadPlistData(plistDataPath: String?): ARKernelPlistDataInterfaceJNI? {
        HiLog.d(TAG, "loadPlistData , path : $plistDataPath")
        if (TextUtils.isEmpty(plistDataPath)) return null
        val jni = mARKernelInterface.parseConfiguration(plistDataPath)
        jni?.prepare()
        return jni
    }

    /**
     * Flags from the nested bundle overwrite the builder's slam and sound values before onCreate
     * uses mSlamEnable, while mBeautyOn keeps its current value when its key is missing. Saved
     * face-lift values are copied only into an existing params object. The filter path is
     * overwritten even when its key is missing, leaving it null.
     */
    private fun restoreSaveInstanceState(bundle: Bundle?) {
        if (bundle != null) {
            val bd = bundle.getBundle(SAVED_BUNDLE)
            if (bd != null) {
                mSaveInfo.putAll(bd)
                mSlamEnable = mSaveInfo.getBoolean(SAVED_SLAM_ENABLE)
                mSoundEnabled = mSaveInfo.getBoolean(SAVED_SOUND_ENABLE)
                mBeautyOn = mSaveInfo.getBoolean(SAVED_BEAUTY_ON, mBeautyOn)
            }
            val faceLiftParams = bundle.getParcelable<FaceLiftParams?>(SAVED_FACE_LIFT_PARAM)
            if (faceLiftParams != null) {
                mFaceLiftParams?.setParams(faceLiftParams.params)
            }
            bundle.getSerializable(SAVE_FACE_BEAUTY_PARAM).apply {
                if (this is FaceBeautyData) {
                    mFaceBeautyData = this
                }
            }
            mRtEffectFilterPath = bundle.getString(SAVE_RTEFFECT_FILTER_PATH_PARAM)
        }
    }

    /**
     * Swaps both pairs when a pass reports its output in mTexB or returns 0. Example: mTexA=10,
     * mTexB=20; a pass returning 20 leaves mTexA=20, mTexB=10 with the FBOs swapped likewise,
     * while returning 10 changes nothing.
     */
    private fun switchTextureAB(texture: Int) {
        if (texture == mTexB || texture == 0) {
            val temp = mTexA
            mTexA = mTexB
            mTexB = temp
            val fbo = mFboA
            mFboA = mFboB
            mFboB = fbo
        }
    }

    /**
     * 遍历 Param，匹配 flag 后对比 faceLiftParams 中值进行赋值, 注意 [mFaceLiftParams] 已经是 Nullable 状态
     */
    internal fun updateFaceLiftParams(jni: ARKernelPlistDataInterfaceJNI?) {
        if (jni == null) return
        // Only sliders whose flag has a stored value are changed and dispatched; the others keep
        // their current value.
        jni.getPartControls()?.forEach {
            it.getParamControls()?.forEach paramControls@{
                if (it !is ARKernelParamSliderControlJNI) return@paramControls
                val flag = it.getParamFlag()
                val value = mFaceLiftParams!!.getFaceLiftParam(flag)
                HiLog.d(
                    TAG, "updateParam() SlideControl called , type = ${it.getParamType()}" +
                            " , flag = ${flag} , value = ${value}."
                )
                if (value != null) {
                    it.setCurrentValue(value.toFloat())
                    it.dispatch()
                }
            }
        }
    }

    /**
     * 在主线程把美型参数写入美型部件的滑杆
     */
    private fun startRenderFaceLiftParams(type: Int, param: Float, renderAll: Boolean) {
        HiLog.d(
            TAG,
            "startRenderFaceLiftParams , ar prepare ${isArKernelPrepared()} , type =$type param=$param renderAll=$renderAll"
        )
        // Readiness is checked before queueing and again inside the task, because onStop queues
        // releaseARKernel on the same main-thread path and it may run in between.
        if (!isArKernelPrepared()) return
        queueRunInMainThread {
            if (!isArKernelPrepared()) return@queueRunInMainThread
            val faceLiftPartsJNI = mPlistMap[ARPlistDataTypeEnum.ARPlistDataType_Enum_FaceLift]?.getPartControls()
            faceLiftPartsJNI?.forEach {
                it.getParamControls()?.forEach paramControls@{
                    // Only controls whose getParamType() is 1 are cast to a slider; the cast
                    // relies on this check.
                    if (it.getParamType() != 1) return@paramControls
                    val slider = it as ARKernelParamSliderControlJNI
                    // With renderAll, each stored value goes onto the slider with the matching
                    // flag; otherwise only the slider whose flag equals type gets param.
                    // setFaceLiftData passes (-1, -1f, true), so with null or empty params only a
                    // slider flagged -1 would change. dispatch runs for each slider visited,
                    // changed or not.
                    if (renderAll && mFaceLiftParams != null && !mFaceLiftParams.isEmpty) {
                        mFaceLiftParams.eachItem { flag, value ->
                            if (slider.getParamFlag() == flag) {
                                slider.setCurrentValue(value)
                            }
                        }
                    } else if (slider.getParamFlag() == type) {
                        slider.setCurrentValue(param)
                    }
                    slider.dispatch()
                }
            }
        }
    }

    /**
     * One side of the config-replay handshake; the flag is set under mARThreadLock so the check in
     * initARConfigOnGlPrepared sees both flags together.
     */
    override fun onGlResourceThreadPrepared() {
        synchronized(mARThreadLock) {
            mGLResourceThreadPrepared.set(true)
            HiLog.d(TAG, "onGlResourceThreadPrepared , init : ${mGlResourcesInitialized.get()}")
            initARConfigOnGlPrepared()
        }
    }

    override fun afterAspectRatioChanged(currentRatio: MTCamera.AspectRatio) {
        HiLog.d(TAG, "afterAspectRatioChanged$currentRatio")
    }

    /**
     * mValidRect is the display rect moved into preview coordinates by subtracting the preview
     * origin. Example: display (0,0,1080,1920) and preview (0,-240,1080,2160) give
     * (0,240,1080,2160). Written under mARThreadLock because onTextureCallback and render read
     * these rects under it.
     */
    override fun onValidRectChange(
        validRectF: RectF,
        isDisplayRectChange: Boolean,
        displayRect: Rect,
        isPreviewSizeRectChange: Boolean,
        previewSizeRect: Rect
    ) {
        HiLog.d(TAG, "onValidRectChange: ")
        synchronized(mARThreadLock) {
            mViewRect = displayRect
            mValidRect = Rect(
                displayRect.left - previewSizeRect.left,
                displayRect.top - previewSizeRect.top,
                displayRect.left - previewSizeRect.left + displayRect.width(),
                displayRect.top - previewSizeRect.top + displayRect.height()
            )
            mPreviewSizeRect = previewSizeRect
        }
    }

    override fun onFirstFrameAvailable() {
    }

    override fun afterCaptureFrame() {}

    /**
     * need face detection.
     */
    override fun isFaceDetectionRequired(): Boolean {
        // Requires both a prepared kernel and beauty on, which is why a non-empty face-lift path
        // turns beauty on.
        synchronized(mARThreadLock) { return isArKernelPrepared() && mBeautyOn }
    }

    override fun onCreate(container: MTCameraContainer, bundle: Bundle?) {

        // Restoring first lets a saved slam flag decide whether the rotation-vector sensor is
        // looked up; with SLAM off the sensor stays null and onStart and onStop skip the listener.
        restoreSaveInstanceState(bundle)
        if (mSlamEnable) {
            mSensorManager =
                AppContext.getAppContext().getSystemService(Context.SENSOR_SERVICE) as? SensorManager
            mGyroscopeSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        }
    }

    override fun onViewCreated(container: MTCameraContainer, bundle: Bundle?) {}

    override fun onGLResourceInit() {
        HiLog.d(TAG, "onGLResourceInit")
        initializeARKernel()
    }

    override fun onStart(container: MTCameraContainer) {
        mGyroscopeSensor?.let {
            mSensorManager?.registerListener(
                mGyroscopeListener, it, SensorManager.SENSOR_DELAY_GAME
            )
        }
    }

    override fun onResume(container: MTCameraContainer) {}

    override fun onPause(container: MTCameraContainer) {}

    override fun beforeCaptureFrame() {}

    override fun onCameraOpenSuccess(camera: MTCamera, info: MTCamera.CameraInfo) {}

    override fun beforeCameraStartPreview(cameraInfo: MTCamera.CameraInfo) {}

    override fun afterCameraStartPreview() {}

    override fun beforeCameraStopPreview() {}

    override fun afterCameraStopPreview() {}

    override fun onCameraOpenFailed(openError: String) {}

    override fun onCameraError(cameraError: String) {}

    override fun onCameraClosed() {}

    override fun beforeSwitchCamera() {}

    override fun afterSwitchCamera() {}

    override fun onStop(container: MTCameraContainer) {

        HiLog.d(TAG, "onStop")
        // Release is queued on the main-thread path rather than run here; the readiness check
        // inside releaseARKernel makes a second release from onGLResourceRelease do nothing.
        queueRunInMainThread { releaseARKernel() }
        mGyroscopeSensor?.let { mSensorManager?.unregisterListener(mGyroscopeListener, it) }
    }

    override fun onGLResourceRelease() {
        HiLog.d(TAG, "onGLResourceRelease")
        releaseARKernel()
    }

    /**
     * Stores camera facing and orientation under mARThreadLock for the next render, and gives the
     * kernel the valid rect as left, top, width, height plus preview size, and the gray frame with
     * 0 for the back and 1 for the front camera. The !! assertions expect onValidRectChange to
     * have run before the first prepared frame.
     */
    override fun onTextureCallback(effectFrameData: EffectFrameData) {
        val isBackCamera = effectFrameData.camera.backFacing
        val orientation: Int = effectFrameData.deviceOrientation
        val isForImageCapture: Boolean = effectFrameData.forImageCapture
        val state = effectFrameData.image
        val data: ByteArray? = state.data
        val width = state.width
        val height = state.height
        val stride = state.stride
        synchronized(mARThreadLock) {
            if (isArKernelPrepared()) {
                mIsFrontCamera = !isBackCamera
                mDeviceOrientationEnum =
                    mARDataObject.toDeviceOrientationEnum(!isBackCamera, orientation)

                mARKernelInterface.setValidRect(
                    mValidRect!!.left, mValidRect!!.top,
                    mValidRect!!.width(), mValidRect!!.height(),
                    mPreviewSizeRect!!.width(), mPreviewSizeRect!!.height()
                )

                mARKernelInterface.setPreviewGrayData(data, if (isBackCamera) 0 else 1, width, height, stride)
                mARKernelInterface.setCurrentRenderIsForImageCapture(isForImageCapture)
                mRtEffectMakeupManager.setDeviceOrientation(mDeviceOrientationEnum)
                mRtEffectFilterManager.setDeviceOrientation(mDeviceOrientationEnum)
            }
        }
    }

    override fun onFaceDetected(faceData: MTFaceData?) {
        synchronized(mARThreadLock) {
            if (isArKernelPrepared()) {
                // Face data reaches the kernel only when the conversion into mFaceInterfaceJNI
                // returns true; the kernel's gender, age and race detection needs and both
                // managers are passed to that conversion.
                if (mARDataObject.toFaceInterfaceJNI(
                        faceData, mFaceInterfaceJNI, mRtEffectMakeupManager,
                        mRtEffectFilterManager,
                        mARKernelInterface.needGenderDetect(),
                        mARKernelInterface.needAgeDetect(),
                        mARKernelInterface.needRaceDetect()
                    )
                ) {
                    mARKernelInterface.setNativeFaceData(mFaceInterfaceJNI)
                }
            }
        }
    }

    override fun onSaveInstanceState(container: MTCameraContainer, outState: Bundle) {
        HiLog.d(TAG, "onSaveInstanceState")
        // Keys mirror restoreSaveInstanceState: mSaveInfo is nested under SAVED_BUNDLE and the
        // other values sit at the top level.
        outState.putBundle(SAVED_BUNDLE, mSaveInfo)
        outState.putParcelable(SAVED_FACE_LIFT_PARAM, mFaceLiftParams)
        outState.putSerializable(SAVE_FACE_BEAUTY_PARAM, mFaceBeautyData)
        outState.putString(SAVE_RTEFFECT_FILTER_PATH_PARAM, mRtEffectFilterPath)
    }

    override fun onDestroy(container: MTCameraContainer) {}

    override fun applyARConfig(arPlist: String?) {
        // The path is saved before the readiness check, so a call made before init is replayed by
        // initARConfigOnGlPrepared; a null or empty path unloads the AR slot.
        mSaveInfo.putString(SAVED_AR_CONFIG, arPlist)
        HiLog.d(TAG, "applyARConfig arPlist : $arPlist")
        if (!isArKernelPrepared()) return
        applyPlistDataWithType(
            ARPlistDataTypeEnum.ARPlistDataType_AREnum, arPlist, TAG_EXPOSURE
        )
    }

    override fun applyFaceLiftConfig(faceLiftPlist: String?) {
        HiLog.d(TAG, "applyFaceLiftConfig , path : $faceLiftPlist")
        // 在设置了 faceLift Plist 的情况下，需要打开美型
        if (!TextUtils.isEmpty(faceLiftPlist) && !mBeautyOn) {
            mBeautyOn = true
            mSaveInfo.putBoolean(SAVED_BEAUTY_ON, true)
        }
        // The path is saved whether or not the kernel is ready; an empty path never turns beauty
        // off, it only empties the face-lift slot when applied.
        mSaveInfo.putString(SAVED_FACE_LIFT_PATH, faceLiftPlist)
        if (isArKernelPrepared()) {
            HiLog.d(
                TAG,
                "applyFaceLiftConfig() called init = true , with: faceLiftPlist = [$faceLiftPlist]"
            )
            applyPlistDataWithType(
                ARPlistDataTypeEnum.ARPlistDataType_Enum_FaceLift, faceLiftPlist, TAG_FACE_LIFT
            )
        }
    }

    override fun applyMakeupBeauty(beautyConfig: String?) {
        HiLog.d(TAG, "applyMakeupBeauty , config : $beautyConfig")
        // Only beautyPlist of an existing FaceBeautyData is updated; with no FaceBeautyData the
        // config is still applied when prepared but is not kept for replay.
        mFaceBeautyData?.beautyPlist = beautyConfig
        if (!isArKernelPrepared()) return
        queueRunInMainThread {
            mRtEffectMakeupManager.applyBeautyConfig(beautyConfig)
        }
    }

    override fun applyMakeupConfig(arPlist: String?, allPartsAlpha: Float) {
        HiLog.d(TAG, "applyMakeupConfig , ar prepare : ${isArKernelPrepared()} , arPlist : $arPlist")
        // Shares the AR slot and SAVED_AR_CONFIG with applyARConfig, so whichever runs last is
        // what gets replayed. setAllVisiblePartsAlpha runs at once, before the queued load applies
        // the new plist.
        mSaveInfo.putString(SAVED_AR_CONFIG, arPlist)
        if (!isArKernelPrepared()) return
        applyPlistDataWithType(
            ARPlistDataTypeEnum.ARPlistDataType_AREnum, arPlist, TAG_MAKEUP
        )
        setAllVisiblePartsAlpha(allPartsAlpha)
    }

    override fun applyMakeupFilter(filterConfig: String?, filterAlpha: Float) {
        mFaceBeautyData?.apply {
            beautyFilter = filterConfig
            beautyFilterAlpha = filterAlpha
        }
        if (!isArKernelPrepared()) return
        queueRunInMainThread {
            mRtEffectMakeupManager.applyFilterConfig(filterConfig)
            // A negative filterAlpha applies the filter config but leaves the manager's current
            // alpha as it is, while the stored beautyFilterAlpha still takes the passed value.
            if (filterAlpha >= 0) mRtEffectMakeupManager.setFilterAlpha(filterAlpha)
        }
    }

    fun applyPlistDataWithType(
        plistDataType: ARPlistDataTypeEnum, plistDataPath: String?, tag: String?
    ) {
        HiLog.d(TAG, "applyPlistDataWithType , type : ${plistDataType.type} , path : $plistDataPath.")
        // The map update and relayering in applyPlistData happen in the main-thread task, not on
        // the caller's thread.
        val runnable = {
            val plistData = loadPlistData(plistDataPath)
            queueRunInMainThread { applyPlistData(plistDataType, plistData) }
        }
        queueRunInSharedThread { runnable.invoke() }
    }

    override fun applyRtEffectColorFilter(mRtEffectFilterPath: String?) {
        // The parameter shadows the field, hence this. The path is kept even when not prepared so
        // batchApplyArConfig can reapply it; when prepared it runs inline on the main thread or is
        // queued there.
        this.mRtEffectFilterPath = mRtEffectFilterPath
        if (!isArKernelPrepared()) return
        val runnable = {
            mRtEffectFilterManager.applyFilterConfig(mRtEffectFilterPath)
        }
        if (isInMainThread()) {
            runnable.invoke()
        } else {
            queueRunInMainThread { runnable.invoke() }
        }
    }

    override fun beforeAspectRatioChanged(
        newRatio: MTCamera.AspectRatio, oldRatio: MTCamera.AspectRatio
    ) {
        HiLog.d(TAG, "beforeAspectRatioChanged$newRatio")
    }

    override fun onStartRecord() {
        mARKernelInterface.startRecord()
    }

    override fun onStopRecord() {
        mARKernelInterface.stopRecord()
    }

    override fun setAllVisiblePartsAlpha(alpha: Float) {
        mARKernelInterface.setAllPartsAlpha(alpha)
    }

    override fun setFaceBeautyData(mFaceBeautyData: FaceBeautyData?) {
        HiLog.d(
            TAG,
            "setFaceBeautyData ar prepare : ${isArKernelPrepared()} faceData : ${mFaceBeautyData?.beautyPlist}"
        )
        this.mFaceBeautyData = mFaceBeautyData
        if (!isArKernelPrepared()) return
        // The task reads this.mFaceBeautyData when it runs, so if another call replaces it first
        // the newer data is applied; beauty plist, filter config and filter alpha are applied in
        // that order.
        val runnable = {
            this.mFaceBeautyData?.let {
                mRtEffectMakeupManager.applyBeautyConfig(it.beautyPlist)
                mRtEffectMakeupManager.applyFilterConfig(it.beautyFilter)
                mRtEffectMakeupManager.setFilterAlpha(it.beautyFilterAlpha)
            }
        }
        if (isInMainThread()) {
            runnable.invoke()
        } else {
            queueRunInMainThread { runnable.invoke() }
        }
    }

    override fun setFaceLiftData(liftData: FaceLiftData) {
        HiLog.d(TAG, "setFaceLiftData")
        val faceArray = liftData.faceArray
        // Values are stored in mFaceLiftParams, or dropped if it is null, and then all are
        // rendered at once through the renderAll path.
        faceArray.forEach {
            mFaceLiftParams?.setFaceLiftParam(
                it.adjustType.key, it.value
            )
        }
        startRenderFaceLiftParams(-1, -1f, true)
    }

    override fun setFaceLiftParam(type: Int, param: Float) {
        HiLog.d(TAG, "setFaceLiftParam")
        // The !! needs face-lift params from the builder; the value is stored first so a later
        // full render or saved state keeps it, then only the matching slider is updated.
        mFaceLiftParams!!.setFaceLiftParam(type, param)
        startRenderFaceLiftParams(type, param, false)
    }

    override fun setMakeupFilterAlpha(alpha: Float) {
        // The stored slice is updated even when not prepared, so setFaceBeautyData can reapply it;
        // the manager call runs on the caller's thread, whereas applyMakeupFilter queues.
        mFaceBeautyData?.updateFaceSliceByType(
            FaceAdjustTypeEnum.RtEffectFilter, alpha
        )
        if (!isArKernelPrepared()) return
        mRtEffectMakeupManager.setFilterAlpha(alpha)
    }

    override fun setMakeupTypeAlpha(type: FaceAdjustTypeEnum, alpha: Float) {
        mFaceBeautyData?.updateFaceSliceByType(type, alpha)
        if (!isArKernelPrepared()) return
        // The adjust type is mapped to an effect type through its key with
        // RtEffectTypeEnum.obtain.
        mRtEffectMakeupManager.setEffectType(
            RtEffectTypeEnum.obtain(type.key), alpha
        )
    }

    override fun setRtEffectColorFilterAlpha(alpha: Float) {
        // Only forwarded while prepared; nothing is stored for replay.
        if (!isArKernelPrepared()) return
        mRtEffectFilterManager.setFilterAlpha(alpha)
    }

    /**会影响面捕是否激活，是否执行美型操作*/
    override fun switchBeautyOnOff(on: Boolean) {
        HiLog.d(TAG, "switchBeautyOnOff : $on")
        // Saved in mSaveInfo so a restored instance keeps the same face-detection requirement.
        mBeautyOn = on
        mSaveInfo.putBoolean(SAVED_BEAUTY_ON, on)
    }

    override fun getRenderer(): Render {
        return mRenderer
    }

    /**
     * AR 渲染器
     */
    inner class Render : RendererManager.Renderer {

        override fun getCurrentTag(): String {
            return mCurrentTag
        }

        fun setCurrentTag(currentTag: String) {
            // For currentTag TAG_MAKEUP this gives "ARComponentNodes:TAG_MAKEUP".
            mCurrentTag = getRendererName() + ":" + currentTag
        }

        override fun isEnabled(): Boolean {
            return true
        }

        override fun render(
            fboA: Int, fboB: Int, texA: Int, texB: Int, width: Int, height: Int
        ): Int {
            // Returns the incoming texA unchanged while the kernel is not prepared. Otherwise it
            // pushes facing, orientation, sizes and the latest quaternion, runs the beauty, AR,
            // makeup filter and color filter passes in that order, each followed by
            // switchTextureAB, and returns mTexA as the final image.
            synchronized(mARThreadLock) {
                if (isArKernelPrepared()) {

                    mFboA = fboA
                    mFboB = fboB
                    mTexA = texA
                    mTexB = texB

                    // ar render
                    mARKernelInterface.setDeviceIsFrontCamera(mIsFrontCamera)
                    mARKernelInterface.setDeviceOrientationType(mDeviceOrientationEnum)
                    mARKernelInterface.setPreviewSize(width, height)
                    // mViewRect comes from onValidRectChange, so that callback must have run
                    // before the first prepared frame.
                    mARKernelInterface.setViewSize(mViewRect!!.width(), mViewRect!!.height())
                    val resolution = Resolution.getResolution(mARPreviewRatioType, mDeviceOrientationEnum)
                    mARKernelInterface.setPreviewResolution(resolution.width, resolution.height)
                    mGyroscopeQuaternion?.get()?.apply {
                        mARKernelInterface.setGyroscopeQuaternionData(
                            get(0), get(1), get(2), get(3)
                        )
                    }

                    // Only the first frame after initializeARKernel applies these timer settings.
                    if (bIsReset) {
                        bIsReset = false
                        mARKernelInterface.setInternalTimerType(1)
                        mARKernelInterface.setOutsideDeltaTime(0.0f)
                    }
                    mARKernelInterface.updateCacheData()
                    if (mARKernelInterface.getTotalFaceState() == 2) {
                        mPlistMap[ARPlistDataTypeEnum.ARPlistDataType_AREnum]?.resetState()
                    }
                    // 美颜渲染
                    val iRet =
                        mRtEffectMakeupManager.beautyRender(mFboA, mTexA, mFboB, mTexB, width, height)
                    switchTextureAB(iRet)

                    // AR 渲染
                    mARKernelInterface.setIsSyncToTextureOut(false)
                    // AR output is taken only when onDrawFrame returns true; otherwise the beauty
                    // result stays in mTexA for the next pass.
                    if (mARKernelInterface.onDrawFrame(width, height, if (mIsFrontCamera) 1 else 0, mFboB, mTexA, mTexB)) {
                        switchTextureAB(mARKernelInterface.getResult())
                    }
                    // 美妆滤镜渲染
                    val makeupResult =
                        mRtEffectMakeupManager.filterRender(mFboA, mTexA, mFboB, mTexB, width, height)
                    switchTextureAB(makeupResult)

                    // 色彩滤镜渲染
                    val result = mRtEffectFilterManager.filterRender(mFboA, mTexA, mFboB, mTexB, width, height)
                    switchTextureAB(result)
                    return mTexA
                }
            }
            return texA
        }

        override fun getRendererName(): String {
            return "ARComponentNodes"
        }

        override fun toString(): String {
            return TAG
        }

        /**
         * Starts as the bare renderer name until setCurrentTag adds a suffix.
         */
        private var mCurrentTag = getRendererName()
    }

    /**
     * 初始配置，通过 builder 构建
     */
    class Builder {

        fun setFaceBeautyData(beautyData: FaceBeautyData): Builder {
            mFaceBeautyData = beautyData
            return this
        }

        fun setFaceLiftData(liftData: FaceLiftData): Builder {
            // The data is kept so init can apply its plist path, and each item's value is also
            // copied into face-lift params, which are created on first use.
            mFaceLiftData = liftData
            if (mFaceLiftParams == null) {
                mFaceLiftParams = FaceLiftParams()
            }
            val faceArray = liftData.faceArray
            faceArray.forEach {
                mFaceLiftParams?.setFaceLiftParam(
                    it.adjustType.key, it.value
                )
            }
            return this
        }

        fun setFaceLiftParam(type: Int, param: Float): Builder {
            if (mFaceLiftParams == null) {
                mFaceLiftParams = FaceLiftParams()
            }
            mFaceLiftParams!!.setFaceLiftParam(type, param)
            return this
        }

        fun setSoundEnabled(soundEnabled: Boolean): Builder {
            mSoundEnabled = soundEnabled
            return this
        }

        fun setSlamEnabled(slamEnabled: Boolean): Builder {
            mSlamEnable = slamEnabled
            return this
        }

        /**
         * Assigned only in build, and init reads it; constructing ARComponentNodes with a builder
         * that never went through build throws for the uninitialized lateinit.
         */
        lateinit var mRenderManager: MTCameraRenderManager
        var mSlamEnable: Boolean = false
        var mSoundEnabled: Boolean = false
        var mFaceLiftParams: FaceLiftParams? = null
        var mFaceBeautyData: FaceBeautyData? = null
        var mFaceLiftData: FaceLiftData? = null

        fun build(render: MTCameraRenderManager): ARComponentNodes {
            mRenderManager = render
            return ARComponentNodes(this)
        }
    }

    companion object {
        private const val TAG = "ARComponentNodes"
        const val TAG_EXPOSURE = "TAG_EXPOSURE"
        const val TAG_MAKEUP = "TAG_MAKEUP"
        const val TAG_FACE_LIFT = "TAG_FACE_LIFT"
        private const val AR_PUBLIC_CONFIG = "beauty/ARKernelPublicParamConfiguration.plist"
        /**
         * Key of the nested bundle holding mSaveInfo; SLAM, SOUND, AR_CONFIG, BEAUTY_ON and
         * FACE_LIFT_PATH live inside it, while the face-lift param, beauty data and filter path
         * keys sit at the top level of the saved state.
         */
        private const val SAVED_BUNDLE = "ARKernelComponent"
        private const val SAVED_SLAM_ENABLE = "SLAM_ENABLE"
        private const val SAVED_SOUND_ENABLE = "SOUND_ENABLE"
        private const val SAVED_AR_CONFIG = "AR_CONFIG" // temp ar plist path
        private const val SAVED_BEAUTY_ON = "BEAUTY_ON"
        private const val SAVED_FACE_LIFT_PATH = "FACE_LIFT_PATH" // temp face lift path
        private const val SAVED_FACE_LIFT_PARAM = "FACE_LIFT_PARAM" // temp face lift param
        private const val SAVE_FACE_BEAUTY_PARAM = "FaceBeautyData"
        private const val SAVE_RTEFFECT_FILTER_PATH_PARAM = "RtEffectFilterManager#FilterPath"
    }
}
