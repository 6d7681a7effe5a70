/*
 * Runs face detection on camera frames through an AI engine and hands each result to the listener
 * nodes of a bound FeatureManager. Render frames come in through processTexture, which detects and
 * dispatches at once; detect frames come in through process, which only returns the result, and
 * the caller passes it to send for dispatch. Both paths share the 200 ms throttle in
 * lastDetectTime, the node list set by bindServer, and gpuLock, which keeps engine runs from
 * overlapping module registration. GL init registers module 0 if it is not yet registered, and GL
 * release unregisters it, so detection needs bindServer and onGLResourceInit first.
 */
package unnamed

import android.content.Context
import com.renvozo.hilight.utils.HiLog
import com.renvozo.library.camera.nodes.observer.NodesGLStatusObserver
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage
import java.util.concurrent.atomic.AtomicBoolean

class VideoDetectorImpl(context: Context): AbsNodesAsyncProvider(), NodesTextureProvider, NodesGLStatusObserver, FaceDetectorInterface {

    /**
     * Set only by bindServer; while null, both detect paths return null before running the engine,
     * and dispatch drops results.
     */
    private var nodesServer: FeatureManager? = null
    /**
     * Holds a copy of one detect frame's RGBA bytes and its size; onDetectFrameDetect stores it in
     * the companion lastBitmapEntity.
     */
    class TempBitmapEntity {
        var data: ByteArray? = null
        var width = 0
        var height = 0
        var stride = 0
    }

    /**
     * Start time in ms of the last detection, shared by both detect paths; onGLResourceInit resets
     * it to 0 so the first frame after GL init is never throttled.
     */
    private var lastDetectTime: Long = 0

    /**
     * detectorLock guards only the writes to gpuInitialized, while gpuLock wraps registration,
     * unregistration and every engine run.
     */
    private val detectorLock = Any()
    private val gpuLock = Any()

    private var mtDetectorEngine: MeituAiEngine? = null

    /**
     * Set true on GL init and false on GL release.
     */
    private val gpuInitialized = AtomicBoolean()

    /**
     * Set true before each register call and back to false on failure or GL release;
     * onGLResourceInit registers only while it is false.
     */
    private val isRegistered = AtomicBoolean(false)

    /**
     * Called from init while the engine field is still null, so registerFaceDetector returns -1
     * here, isRegistered ends false, and registration is left to onGLResourceInit. The engine
     * built here is returned and stored by init.
     */
    fun initDetectorEngine(context: Context): MeituAiEngine {
        val mtDetectorEngine = MeituAiEngine(context, 1)
        mtDetectorEngine.setModelDirectory("MTAiModel")
        // registers with the engine field, not with the engine created here
        val result = registerFaceDetector()
        if (result != 0) {
            HiLog.e("VideoDetector", "register FaceDetector fail.")
            isRegistered.set(false)
        }
        return mtDetectorEngine
    }

    /**
     * Every AiEngineListener gets the same result object, in list order. A null or
     * non-MTAiEngineResult value is dropped.
     */
    private fun onDispatchDetectorResult(result: Any?) {
        if (null == result) {
            return
        }
        // A value of another type casts to null, and the let below then skips the loop.
        val cvRst = result as? MTAiEngineResult

        val list = nodesServer?.nodes?: return
        cvRst?.let {
            for (i in list.indices) {
                val node = list[i]
                if (node is AiEngineListener) {
                    node.onResult(it)
                }
            }
        }
    }

    /**
     * Declared after all the property initializers, so isRegistered and the locks already exist
     * when initDetectorEngine uses them.
     */
    init {
        mtDetectorEngine = initDetectorEngine(context)
    }

    override fun bindServer(server: FeatureManager) {
        HiLog.d("VideoDetector", "bindServer.")
        nodesServer = server
    }

    /**
     * Builds a new option on each call; registerFaceDetector passes it for module 0.
     */
    fun configDetectorOption(): MTFaceOption {
        val disFaceOption = MTFaceOption()
        disFaceOption.mode = 8
        disFaceOption.option = 268501055
        return disFaceOption
    }

    fun registerFaceDetector(): Int{
        isRegistered.set(true)
        HiLog.d("VideoDetector", "registerFaceDetector.")
        // module 0 is configured with the face option
        return mtDetectorEngine?.registerModule(0, configDetectorOption())?: -1
    }

    fun unRegisterFaceDetector(): Int{
        // With no engine this returns 0, which onGLResourceRelease treats as success.
        return mtDetectorEngine?.unregisterModule(0)?: 0
    }

    /**
     * Clears the throttle and marks GL ready, then under gpuLock registers module 0 unless it is
     * already registered or no engine exists.
     */
    override fun onGLResourceInit() {
        HiLog.d("VideoDetector", "onGLResourceInit.")
        lastDetectTime = 0
        synchronized(detectorLock) {
            gpuInitialized.set(true)
        }
        synchronized(gpuLock) {
            if (isRegistered.get() || mtDetectorEngine == null) {
                return
            }
            val result = registerFaceDetector()
            if (result != 0) {
                HiLog.e("VideoDetector", "register FaceDetector fail.")
                isRegistered.set(false)
            }
        }
    }

    /**
     * Unregisters under gpuLock before clearing gpuInitialized; a failed unregister is only
     * logged, and isRegistered stays false, so the next GL init registers again.
     */
    override fun onGLResourceRelease() {
        HiLog.d("VideoDetector", "onGLResourceRelease.")
        synchronized(gpuLock) {
            if (mtDetectorEngine != null) {
                isRegistered.set(false)
                val unregisterAllResult = unRegisterFaceDetector()
                if (unregisterAllResult != 0) {
                    HiLog.e("VideoDetector", "unregisterFace fail.")
                }
            }
        }
        synchronized(detectorLock) {
            gpuInitialized.set(false)
        }
    }



    /**
     * Returns the result without dispatching it; send does the dispatch later.
     */
    override fun process(td: DetectFrameData?, detectDataMap: MutableMap<String, Any>?): Any? {
        return td?.let { onDetectFrameDetect(it) }
    }

    override fun send(detectRst: Any?, customData: RenderFrameData?) {
        if (null != detectRst) {
            onDispatchDetectorResult(detectRst)
        }
    }

    override fun recycle(input: Any?) {

    }

    /**
     * Detects and dispatches in one step, so this always returns null.
     */
    override fun processTexture(customData: RenderFrameData?): Any? {
        customData?.let {
            val detectRst = onRenderFrameDetect(it)
            onDispatchDetectorResult(detectRst)
        }
        return null
    }

    private fun onRenderFrameDetect(xd: RenderFrameData): MTAiEngineResult? {
        var detectRst: MTAiEngineResult? = null
        // Throttle example: last detection at 1000 ms, now 1150 ms gives 150 < 200 and returns
        // null; at 1200 ms, 200 passes and detection runs.
        val timeInterval = System.currentTimeMillis() - lastDetectTime
        if (timeInterval < 200) {
            return detectRst
        }
        // Stamped before waiting on gpuLock, so the 200 ms interval counts from the start of an
        // attempt, even one that returns null.
        lastDetectTime = System.currentTimeMillis()
        synchronized(gpuLock) {
            val nodeList = nodesServer?.nodes?: return null
            // Each ready listener ORs in the same bits, so the mask is 0 when none is ready and
            // the full set when one or more are; the engine still runs with a mask of 0.
            var detectEnableFace = 0
            for (i in nodeList.indices) {
                val node = nodeList[i]
                if (node is AiEngineListener) {
                    if (node.isReady) {
                        detectEnableFace = detectEnableFace or 1 or 0x10000 or 2 or 0x10000000 or 4 or 0x10 or 8 or 0x20
                    }
                }
            }

            val enableOption = MTAiEngineEnableOption()
            enableOption.enableDetectFace = detectEnableFace

            val frame = MTAiEngineFrame()
            // image format 1 for the RGBA buffer, 4 for the YUV buffer
            val image: MTAiEngineImage = if (xd.useRgbaData) {
                if (xd.rgbaData.data.isDirect) {
                    MTAiEngineImage.createImageFromFormatByteBuffer(xd.rgbaData.width, xd.rgbaData.height, xd.rgbaData.data, 1,
                        toOrientation(xd.rgbaData.orientation), xd.rgbaData.stride)
                } else {
                    MTAiEngineImage.createImageFromFormatByteArray(xd.rgbaData.width, xd.rgbaData.height, xd.rgbaData.data.array(), 1,
                        toOrientation(xd.rgbaData.orientation), xd.rgbaData.stride)
                }
            } else MTAiEngineImage.createImageFromFormatByteArray(xd.yuvData.width, xd.yuvData.height, xd.yuvData.data, 4,
                toOrientation(xd.yuvData.orientation), xd.yuvData.width)

            frame.colorImage = image
            frame.frameTextureID = xd.drawingFbo.attachTexture.textureId

            // A frame with texture id 0 skips the engine run, and the result stays null.
            detectRst = if (frame.frameTextureID != 0) {
                mtDetectorEngine?.run(frame, enableOption)
            } else {
                null
            }
        }
        return detectRst
    }

    private fun onDetectFrameDetect(td: DetectFrameData): MTAiEngineResult? {
        var detectRst: MTAiEngineResult? = null
        val timeInterval = System.currentTimeMillis() - lastDetectTime
        if (timeInterval < 200) {
            return detectRst
        }
        // Only a buffer with bytes remaining is copied, into a new array sized to the remaining
        // count.
        if (td.rgbaData.data?.remaining()?: 0 > 0) {
            val temp = TempBitmapEntity()
            temp.data = ByteArray(td.rgbaData.data!!.remaining())
            td.rgbaData.data?.get(temp.data)
            temp.width = td.rgbaData.width
            temp.height = td.rgbaData.height
            temp.stride = td.rgbaData.stride
            lastBitmapEntity = temp
        }
        lastDetectTime = System.currentTimeMillis()

        synchronized(gpuLock) {
            val nodeList = nodesServer?.nodes?: return null
            var detectEnableFace = 0
            for (i in nodeList.indices) {
                val node = nodeList[i]
                if (node is AiEngineListener) {
                    if (node.isReady) {
                        detectEnableFace = detectEnableFace or 0x10000 or 1 or 2 or 0x10000000 or 4 or 0x10 or 8 or 0x20
                    }
                }
            }
            val enableOption = MTAiEngineEnableOption()
            enableOption.enableDetectFace = detectEnableFace
            val frame = MTAiEngineFrame()
            // visible chooses the RGBA buffer; otherwise the YUV buffer is used, as on the render
            // path.
            val image: MTAiEngineImage = if (td.visible) {
                if (td.rgbaData.data.isDirect) {
                    MTAiEngineImage.createImageFromFormatByteBuffer(td.rgbaData.width, td.rgbaData.height, td.rgbaData.data, 1,
                        toOrientation(td.rgbaData.orientation), td.rgbaData.stride)
                } else {
                    MTAiEngineImage.createImageFromFormatByteArray(td.rgbaData.width, td.rgbaData.height, td.rgbaData.data.array(), 1,
                        toOrientation(td.rgbaData.orientation), td.rgbaData.stride)
                }
            } else MTAiEngineImage.createImageFromFormatByteArray(td.yuvData.width, td.yuvData.height, td.yuvData.data, 4,
                toOrientation(td.yuvData.orientation), td.yuvData.width)

            frame.colorImage = image

            // Unlike the render path, no texture id is set or checked before the engine runs.
            detectRst = mtDetectorEngine?.run(frame, enableOption)
        }
        return detectRst
    }

    /**
     * Maps 90, 180 and 270 to 6, 3 and 8; 0 and any other value map to 1.
     */
    private fun toOrientation(orientation: Int): Int {
        var ret = 1
        when (orientation) {
            90 -> ret = 6
            180 -> ret = 3
            270 -> ret = 8
            else -> {
            }
        }
        return ret
    }

    override fun getProviderKey(): String {
        return "VideoDetector"
    }

    override fun getName(): String {
        return "VideoDetector"
    }

    override fun isRequiredProcess(): Boolean {
        return false
    }

    override fun requestDataForDetect(): Int {
        return 1
    }

    override fun onTextureCallback(ud: EffectFrameData?) {

    }

    override fun isRequiredProcessTexture(): Boolean {
        return true
    }

    companion object {
        /**
         * Shared by every instance and replaced by each detect frame that has bytes remaining.
         */
        var lastBitmapEntity: TempBitmapEntity? = null
    }
}
