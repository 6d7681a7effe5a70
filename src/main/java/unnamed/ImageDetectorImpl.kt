/*
 * Wraps the face engine for single images. init builds the engine, points it at its model
 * directory and registers the face module in image mode with FACE_OPTION. detect decodes a file to
 * a bitmap, wraps it in a frame and runs the engine with the same flags. destroy unregisters the
 * module and returns status to -1. Calls must follow the order init, detect, destroy: detect
 * before init or after destroy returns null.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage

/**
 * Face detection on a single image file, with the same face attributes the video detector asks
 * for (face, visibility, pose, age, gender, race, FR and quality).
 */
class ImageDetectorImpl : FaceDetectorInterface {

    /**
     * -1 until init has run; then the engine's answer to registering the face module (0 = ready).
     */
    var status = -1

    /**
     * Null until init and again after destroy; detect treats null as not ready.
     */
    private var mtDetectorEngine: MeituAiEngine? = null

    fun init(context: Context) {
        val engine = MeituAiEngine(context, 0)
        engine.setModelDirectory("MTAiModel")
        val option = MTFaceOption()
        option.mode = MTFaceOption.FaceDetectorMode.IMAGE_FD_FA
        option.option = FACE_OPTION
        // The engine is kept whatever this returns, and detect checks only that the engine exists,
        // not status.
        status = engine.registerModule(0, option)
        mtDetectorEngine = engine
    }

    /**
     * Returns null when the file can't be decoded as an image or the detector is not initialised.
     */
    fun detect(path: String): MTAiEngineResult? {
        val engine = mtDetectorEngine ?: return null
        // decodeFile gives null for a missing or undecodable file.
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        val frame = MTAiEngineFrame()
        frame.colorImage = MTAiEngineImage.createImageFromBitmap(bitmap)
        val enableOption = MTAiEngineEnableOption()
        // The same flags that were registered, so every attribute registered in init is asked for
        // on each run.
        enableOption.enableDetectFace = FACE_OPTION
        return engine.run(frame, enableOption)
    }

    fun destroy() {
        // Unregisters the same module id that init registered.
        mtDetectorEngine?.unregisterModule(0)
        mtDetectorEngine = null
        status = -1
    }

    companion object {
        /**
         * One constant, OR-ed from the flags, serves both registration and each run, so the two
         * cannot drift apart.
         */
        private const val FACE_OPTION = MTFaceOption.MT_FACE_ENABLE_FACE or MTFaceOption.MT_FACE_ENABLE_VISIBILITY or
            MTFaceOption.MT_FACE_ENABLE_POSEESTIMATION or MTFaceOption.MT_FACE_ENABLE_AGE or
            MTFaceOption.MT_FACE_ENABLE_GENDER or MTFaceOption.MT_FACE_ENABLE_RACE or
            MTFaceOption.MT_FACE_ENABLE_FR or MTFaceOption.MT_FACE_ENABLE_QUALITY
    }
}
