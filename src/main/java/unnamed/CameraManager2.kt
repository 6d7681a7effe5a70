/*
 * Wraps an MTCamera and forwards the host fragment's lifecycle and permission-result calls to it.
 * onCreate builds the camera once through MTCamera.Builder. The build adds the status and
 * permission observers, then a render manager feeding a preview manager bound to the given view
 * id, then any extra nodes and default render bundles from the listeners. Listeners and the
 * texture receiver are read only during that build, so they must be set before the first onCreate.
 * The inner observers track the current CameraInfo and complete the open deferred once: with a
 * texture id on success, or with -1 on failure or denied permission.
 */
package unnamed

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.renvozo.hilight.utils.HiLog
import com.renvozo.library.camera.MTCamera
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraPreviewManager
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager
import com.renvozo.library.renderarch.arch.input.camerainput.MTRenderFpsManager
import kotlinx.coroutines.CompletableDeferred

/**
 * Wrap the [MTCamera] function here.
 */
class CameraManager2 {

    //相机接口
    private var camera: MTCamera? = null

    /**
     * Set before preview starts and on open success, cleared on open failure and on close. It is
     * read to decide whether preview frames get enabled.
     */
    private var cameraInfo: MTCamera.CameraInfo? = null

    //相机开启异步
    private var openDeferred: CompletableDeferred<Long>? = null

    //相机开启的时候，会回调这个函数，可以在里面添加额外的图像渲染节点。
    private var nodesListener: (() -> List<GestureTarget>)? = null

    //添加默认渲染节点回调
    //用于添加默认的视频渲染节点
    private var renderListener: (() -> List<ParameterStore.ParamBundle>?)? = null

    //生产暴露出来相机输出渲染
    private var textureOutputReceiver: OutputReceiver? = null

    //实时渲染节点
    private var cameraRenderManager: MTCameraRenderManager? = null
    //相机Render视图
    private var renderManager: MTCameraPreviewManager? = null
    /**
     * The fps manager built in initMTCameraPreviewManager.
     */
    private var renderFpsManager: MTRenderFpsManager? = null
    /**
     * Created fresh on each camera build and bound to the render manager before the preview
     * manager is created.
     */
    private var cameraConfig: CameraConfig? = null

    fun onStart() {
        camera?.onStart()
    }

    fun onStop() {
        camera?.onStop()
    }

    fun onPause() {
        camera?.onPause()
    }

    fun onResume() {
        camera?.onResume()
    }

    fun onDestroy() {
        camera?.onDestroy()
        // Clearing the reference lets the next onCreate build a new camera instead of reusing the
        // destroyed one.
        camera = null
    }

    /**
     * Add render cb
     */
    fun addRenderListener(block: () -> List<ParameterStore.ParamBundle>?) {
        // Read only while the camera is being built in onCreate, so replacing it afterwards does
        // not affect a camera already built.
        this.renderListener = block
    }

    fun addExtraNodesListener(block: () -> List<GestureTarget>) {
        // Invoked once per build; the returned nodes are added after the render and preview nodes.
        this.nodesListener = block
    }

    fun addTextureOutputReceiver(outputReceiver: OutputReceiver?) {
        // Attached to the render manager only if set before the build. It is also checked on open
        // success to obtain the texture id.
        this.textureOutputReceiver = outputReceiver
    }

    /**
     * Null until the first onCreate builds the camera.
     */
    fun getCameraRenderManager(): MTCameraRenderManager? {
        return cameraRenderManager
    }

    private fun initMTCamera(fragment: Any, cameraViewId: Int) {
        val cameraBuilder = MTCamera.Builder(fragment)
        cameraConfig = CameraConfig()
        cameraBuilder.setConfig(cameraConfig)
        initObserver(cameraBuilder)
        initMTCameraPreviewManager(fragment, cameraBuilder, cameraViewId)
        nodesListener?.invoke()?.forEach {
            cameraBuilder.addNode(it)
        }
        //添加默认视频渲染
        renderListener?.invoke()?.takeIf { it.isNotEmpty() }?.let {
            // Must run after initMTCameraPreviewManager, because cameraRenderManager is only
            // created there. A null or empty list adds nothing.
            cameraRenderManager?.a(*it.toTypedArray())
        }
        this.camera = cameraBuilder.build()
    }


    /**
     * 初始化Camera渲染
     */
    private fun initMTCameraPreviewManager(fragment: Any, cameraBuilder: MTCamera.Builder, cameraViewId: Int) {
        renderFpsManager = MTRenderFpsManager.e()
            .b(false)
            .a(true)
            .a()

        cameraRenderManager = MTCameraRenderManager.d()
            .a(renderFpsManager)
            .a(true)
            .a(0.8f)
            .a()

        // The render node is added before the preview manager, which is built around it.
        cameraBuilder.addNode(cameraRenderManager)
        textureOutputReceiver?.let { cameraRenderManager?.a(it) }
        // cameraConfig is always assigned in initMTCamera before this runs, and
        // cameraRenderManager was created just above, so the binding happens on every build.
        cameraConfig?.let { it.bindRenderManager(cameraRenderManager!!) }
        renderManager = MTCameraPreviewManager.b(fragment, cameraViewId, cameraRenderManager)
            .a(true)
            .a()

        cameraBuilder.addNode(renderManager)
    }

    private fun initObserver(cameraBuilder: MTCamera.Builder) {
        cameraBuilder.addNode(CameraStatusObserver())
        cameraBuilder.addNode(CameraPermissionDeniedObserver())
    }


    fun onCreate(context: Fragment, cameraViewId: Int, savedInstanceState: Bundle?, openDeferred: CompletableDeferred<Long>?): MTCamera? {
        // Builds only on the first call or after onDestroy. Later calls reuse the existing camera
        // and ignore listeners set since then.
        if (camera == null) {
            initMTCamera(context, cameraViewId)
        }
        camera?.onCreate(savedInstanceState)
        // Open results complete this deferred; passing null means the open outcome is reported to
        // no one.
        this.openDeferred = openDeferred
        return camera
    }


    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        camera?.onViewCreated(view, savedInstanceState)
    }

    fun onSaveInstanceState(outState: Bundle) {
        camera?.onSaveInstanceState(outState)
    }

    /**
     * 权限申请结果回调
     */
    fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        camera?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    //客户端接收回调
    inner class CameraStatusObserver : CameraStateListener {

        override fun beforeCameraStartPreview(cameraInfo: MTCamera.CameraInfo) {
            // Kept so afterCameraStartPreview can check for a preview size.
            this@CameraManager2.cameraInfo = cameraInfo
        }

        override fun afterCameraStartPreview() {
            //相机视频渲染帧开启成功
            if (cameraInfo?.hasPreviewSize() == true) {
                // Frames are enabled only when the stored info reports a preview size. If no info
                // has been stored, nothing is enabled.
                camera?.setPreviewFrameEnabled(true)
            }
        }

        override fun beforeCameraStopPreview() {
        }

        override fun afterCameraStopPreview() {
        }

        override fun afterSwitchCamera() {
        }

        override fun beforeAspectRatioChanged(newRatio: MTCamera.AspectRatio, oldRatio: MTCamera.AspectRatio) {
        }

        override fun afterAspectRatioChanged(currentRatio: MTCamera.AspectRatio) {
            HiLog.log("CameraManager", "aspect ratio change , ration : $currentRatio.")
        }

        override fun onCameraOpenSuccess(camera: MTCamera, info: MTCamera.CameraInfo) {
            HiLog.log("CameraManager", "camera open success.")
            cameraInfo = info
            // This guard and the matching ones in the failure and denial callbacks complete the
            // deferred at most once, so the first outcome wins.
            openDeferred?.takeIf { it.isCompleted.not() && it.isCancelled.not() }?.let {
                var textureId = 0L
                // The texture id is 0 when the receiver is not a FlutterCameraReceiver or returns
                // null.
                if (textureOutputReceiver is FlutterCameraReceiver) {
                    // Example: a FlutterCameraReceiver whose textureId is 42 completes the
                    // deferred with 42. A null textureId, or any other receiver type, leaves 0.
                    textureId = (textureOutputReceiver as FlutterCameraReceiver).textureId ?: 0L
                }
                it.complete(textureId)
            }
        }

        override fun onCameraOpenFailed(openError: String) {
            HiLog.log("CameraManager", "camera open fail , error $openError.")
            // Cleared so a later preview start cannot act on info from an earlier open.
            cameraInfo = null
            openDeferred?.takeIf { it.isCompleted.not() && it.isCancelled.not() }?.let {
                // -1 tells the awaiting caller the open failed, distinct from the 0 a successful
                // open without a Flutter receiver yields.
                it.complete(-1L)
            }
        }

        override fun onCameraError(cameraError: String) {
            HiLog.log("CameraManager", "camera error : $cameraError.")
        }

        override fun onCameraClosed() {
            HiLog.log("CameraManager", "camera close.")
            cameraInfo = null
        }

        override fun onFirstFrameAvailable() {
            HiLog.log("CameraManager", "on first frame available.")
        }

        override fun bindServer(server: FeatureManager) {
        }
    }

    inner class CameraPermissionDeniedObserver : SecurityProgramListener {
        override fun onPermissionDeniedByUnknownPrograms() {
            HiLog.log("CameraManager", "camera permission denied by unknown security programs.")
            // Denial is reported the same way as an open failure, with -1, but only if the
            // deferred is still pending.
            openDeferred?.takeIf { it.isCompleted.not() && it.isCancelled.not() }?.let {
                it.complete(-1L)
            }
        }

        override fun onPermissionDeniedBySecurityPrograms(securityPrograms: List<MTCamera.SecurityProgram>) {
            HiLog.log("CameraManager", "camera permission denied by security programs : $securityPrograms.")
            openDeferred?.takeIf { it.isCompleted.not() && it.isCancelled.not() }?.let {
                it.complete(-1L)
            }
        }

        override fun bindServer(server: FeatureManager) {
        }

    }

    companion object {

        /**
         * Request Camera Permission
         */
        fun requestPermissions(fragment: Fragment) {
            // Runtime permission requests need API 23 or later; on older versions nothing is
            // requested.
            if (Build.VERSION.SDK_INT >= 23) {
                val list: MutableList<String> = mutableListOf()
                PermissionManager.getCameraPermissions().forEach {
                    // Only permissions currently denied are collected, checked against the
                    // application context rather than the fragment.
                    if (ContextCompat.checkSelfPermission(AppContextProvider.getContext(), it) == PackageManager.PERMISSION_DENIED) {
                        list.add(it)
                    }
                }
                if (list.isNotEmpty()) {
                    // Skipped when everything is already granted. 102 is the request code the
                    // fragment's permission-result callback receives.
                    fragment.requestPermissions(list.toTypedArray(), 102)
                }
            }
        }
    }

}
