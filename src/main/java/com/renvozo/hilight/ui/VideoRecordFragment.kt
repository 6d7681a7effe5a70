/*
 * Records video from the camera with face detection and beauty and makeup effects applied.
 * getExtraNodesList builds the pipeline: addARNodes sets up face detection and the AR beauty node
 * and stores it in arComponent, then addRecordNodes wires one audio processor into two recorders
 * wrapped in a VideoRecorderSet stored in recorder. The record button reads the recording flag to
 * pick start or stop, and RecordListener updates that flag and the UI from recorder callbacks. The
 * beauty switch and the button act through safe calls, so they have no effect until the node list
 * has been built.
 */
package com.renvozo.hilight.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.renvozo.face.detect.feature.MTAttributeDetector
import com.renvozo.hilight.R
import com.renvozo.hilight.camera.arcomponent.ARComponentNodes
import com.renvozo.hilight.camera.arcomponent.FaceDetectorHelper
import com.renvozo.hilight.camera.entity.FaceBeautyData
import com.renvozo.hilight.camera.entity.FaceLiftData
import com.renvozo.hilight.utils.HiLog
import kotlinx.coroutines.CompletableDeferred
import unnamed.AudioRecordProcessor
import unnamed.EglCore
import unnamed.FaceDetectModule
import unnamed.GestureTarget
import unnamed.GlListener
import unnamed.ParameterStore
import unnamed.PathUtil
import unnamed.RecordResult
import unnamed.SkipTimeEditor
import unnamed.VideoRecorderSet

/**
 * 视频录制
 */
class VideoRecordFragment : BaseCameraFragment() {
    companion object {
        fun newInstance(result: CompletableDeferred<Long>? = null): VideoRecordFragment {
            return VideoRecordFragment().apply { setResultHolder(result) }
        }
    }

    private var recordButton: ImageView? = null
    private var timeText: TextView? = null
    private var beautySwitch: Switch? = null
    /**
     * Set true only in onRecordStart and false in onRecordFinished or onRecordError, so tapping
     * the button flips it only after the recorder reports back.
     */
    private var recording = false

    // 录像
    private var recorder: VideoRecorderSet? = null

    // AR 组件节点
    private var arComponent: ARComponentNodes? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recordButton = view.findViewById(R.id.btn_start_record)
        timeText = view.findViewById(R.id.time_text)
        beautySwitch = view.findViewById(R.id.switch_beauty)
        recordButton?.setOnClickListener {
            if (recording) {
                recorder?.stopRecord()
            } else {
                startTakeVideo()
            }
        }
        beautySwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Turning on applies the default makeup and enables beauty; turning off passes
                // null makeup and disables beauty, so both settings always change together.
                arComponent?.applyMakeupBeauty(PathUtil.getDefaultMakeup())
                arComponent?.switchBeautyOnOff(true)
            } else {
                arComponent?.applyMakeupBeauty(null)
                arComponent?.switchBeautyOnOff(false)
            }
        }
    }

    /**
     * The list holds the face detector and the AR node first, then the audio processor, the two
     * recorders and the recorder set, in that order.
     */
    override fun getExtraNodesList(): MutableList<GestureTarget> {
        return ArrayList<GestureTarget>().apply {
            addARNodes(this)
            addRecordNodes(this)
        }
    }

    /**
     * Holds the AR renderer only once addARNodes has set arComponent; before that the list is
     * empty.
     */
    override fun getRenderList(): MutableList<ParameterStore.ParamBundle> {
        return mutableListOf<ParameterStore.ParamBundle>().apply {
            arComponent?.let {
                add(it.getRenderer())
            }
        }
    }

    override fun getCameraViewId(): Int = R.id.camera_view

    fun startTakeVideo() {
        // Mode 1 is set again before each recording, matching the value set when the set was
        // created.
        recorder?.setRecordMode(1)
        SkipTimeEditor.RecordParams(PathUtil.getRecordDir())
            .apply {
                // The file name is the current time in milliseconds plus .mp4, so each start gets
                // a fresh name under the record directory.
                setOutputPath("${System.currentTimeMillis()}.mp4")
                setMaxDuration(-1)
                setSpeed(1.0f)
                setAudioEnabled(true)
            }.also {
                recorder?.startRecord(it)
            }
    }

    /**
     * Each recorder gets its own RecordListener, but all of them update the same fragment fields.
     */
    private fun createVideoRecorder(encodingMode: Int): SkipTimeEditor {
        return SkipTimeEditor.Builder().run {
            setRecordCallback(RecordListener())
            setEncodingMode(encodingMode)
            build()
        }
    }

    private fun addRecordNodes(nodes: ArrayList<GestureTarget>) {
        // 添加音频处理
        val audioProcessor = AudioRecordProcessor.AudioProcessorBuilder().apply {
            setPermissionListener(RecordPermissionCallback)
            setChannelConfig(16)
        }.build()

        // hardOne uses encoding mode 1 and softOne mode 0; both share the same audio processor
        // instance.
        val hardOne = createVideoRecorder(1).also {
            it.setAudioProcessor(audioProcessor)
        }

        val softOne = createVideoRecorder(0).also {
            it.setAudioProcessor(audioProcessor)
        }

        recorder = VideoRecorderSet(hardOne, softOne).apply {
            setRecordMode(1)
        }

        nodes.add(audioProcessor)
        nodes.add(hardOne)
        nodes.add(softOne)
        // The non-null assertion holds because recorder was assigned just above.
        nodes.add(recorder!!)
    }

    private fun addARNodes(nodes: ArrayList<GestureTarget>) {
        // 人脸检测器
        val faceDetector = FaceDetectorHelper.instance.getFaceDetector()

        // 人脸检测节点，附带性别属性检测
        val faceFilter = FaceDetectModule.Builder().apply {
            this.setFaceDetector(faceDetector)
        }.build().also {
            // Only the gender attribute detector is attached, so the face node reports that
            // attribute and no other.
            val arrayList = ArrayList<MTAttributeDetector>()
            val attributeDetector = FaceDetectorHelper.instance.
            getAttributeDetector(MTAttributeDetector.MTAttributeType.GENDER)
            arrayList.add(attributeDetector)
            it.setAttributeDetectors(arrayList)
        }

        nodes.add(faceFilter)

        // 美颜美妆
        val renderHost = getCameraHolder().getCameraRenderManager()
        // The non-null assertion on renderHost throws if the camera holder has no render manager.
        val cameraNodes = ARComponentNodes.Builder()
            .setSlamEnabled(false)
            .setFaceLiftData(FaceLiftData.defaultData())
            .setFaceBeautyData(FaceBeautyData.createWithFilter()).build(renderHost!!)

        // ar 绘制的 gl 资源在 gl 设置后创建
        renderHost.getGlEngineHolder()?.glEngine?.addGlListener(
            NodesGlCallback(cameraNodes)
        )

        // Alpha 1.0 makes every visible part of the effect fully opaque from the start.
        cameraNodes.setAllVisiblePartsAlpha(1.0f)
        nodes.add(cameraNodes)

        // Stored last, so the beauty switch and getRenderList see the node only after it is fully
        // configured.
        arComponent = cameraNodes
    }

    /**
     * 录像监听器
     */
    private inner class RecordListener : SkipTimeEditor.RecordCallback {
        override fun onRecordStart() {
            recording = true
            recordButton?.setImageResource(R.drawable.video_cover)
            HiLog.info("VideoRecordFragment", "onRecordStart")
        }

        override fun onRecordProgress(time: Long) {
            // Milliseconds become seconds with one decimal, e.g. 12345 shows as 12.3.
            timeText?.text = String.format("%.1f", time / 1000.0f)
        }

        override fun onRecordFinished(recordResultData: RecordResult) {
            recording = false
            recordButton?.setImageResource(R.drawable.video)
            // clear is called only on valid results; the file path is logged in both cases.
            if (recordResultData.isValid) {
                recordResultData.clear()
            }
            HiLog.info("VideoRecordFragment", "output file path : ${recordResultData.filePath}")
        }

        /**
         * An error resets the flag and icon the same way a finished recording does, so the next
         * tap starts a new recording.
         */
        override fun onRecordError(errorCode: String) {
            recording = false
            recordButton?.setImageResource(R.drawable.video)
            HiLog.info("VideoRecordFragment", "record error : $errorCode")
        }
    }

    /**
     * GL 资源线程回调
     */
    private class NodesGlCallback(private val nodes: ARComponentNodes) : GlListener {
        /**
         * Forwards GL thread readiness so the AR nodes create their GL resources on that thread;
         * release and reset are ignored.
         */
        override fun onGlResourceThreadPrepared(core: EglCore) {
            nodes.onGlResourceThreadPrepared()
        }

        override fun onRelease() {
        }

        override fun onReset() {
        }
    }

    /**
     * 录音丢失权限回调
     */
    private object RecordPermissionCallback : AudioRecordProcessor.PermissionDeniedListener {
        /**
         * Only logs a warning; nothing here stops the recorders or updates the UI.
         */
        override fun onPermissionDenied() {
            HiLog.warn("Camera", "没有录音权限")
        }
    }
}
