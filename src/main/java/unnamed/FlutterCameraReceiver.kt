/*
 * Shows frames from the render pipeline on a Flutter texture. The pipeline supplies an EglCore
 * through prepareGlContext, and setSurfaceTextureEntry supplies the Flutter entry. An EGL window
 * surface is built over the entry's SurfaceTexture only once both are present. Each
 * onOutputTexture call draws the given GL texture onto that surface and swaps it. releaseGlContext
 * tears down the surface and shader program so they are rebuilt on demand.
 */
package unnamed

import android.opengl.GLES20
import android.opengl.GLES20.GL_TEXTURE_2D
import com.renvozo.hilight.utils.HiLog
import io.flutter.view.TextureRegistry

class FlutterCameraReceiver : OutputReceiver() {
    private var surfaceTextureEntry: TextureRegistry.SurfaceTextureEntry? = null
    /**
     * Null until setSurfaceTextureEntry has been called.
     */
    val textureId get() = surfaceTextureEntry?.id()

    fun setSurfaceTextureEntry(entry: TextureRegistry.SurfaceTextureEntry) {
        this.surfaceTextureEntry = entry
    }

    private var windowSurface: WindowSurface? = null

    private var eglCore: EglCore? = null
    private var textureProgram: TextureProgram? = null


    /**
     * Also retries surface setup, so an entry or EglCore that arrived late still yields a surface
     * before the first draw.
     */
    override fun isReadyToDraw(): Boolean {
        tryInitWindowSurface()
        return windowSurface?.isValid() ?: false
    }

    /**
     * eglCore is kept, so the next isReadyToDraw or prepareGlContext can rebuild the surface and
     * program.
     */
    override fun releaseGlContext() {
        HiLog.d(TAG, "onReleaseGLContext")
        windowSurface?.releaseSurface()
        textureProgram?.release()
        windowSurface = null
        textureProgram = null
    }

    fun releaseSurfaceTexture() {
        surfaceTextureEntry?.release()
    }

    /**
     * Does nothing unless both the EglCore and the Flutter entry are known and no surface exists
     * yet; the surface and the program are created together.
     */
    private fun tryInitWindowSurface() {
        if (windowSurface != null) {
            return
        }
        val eglCore = eglCore
        val textureEntry = surfaceTextureEntry
        if (textureEntry == null) {
            return
        }
        if (eglCore == null) {
            return
        }

        HiLog.d(TAG, "onPrepareGLContext \uff0c textureId : $textureId")
        if (windowSurface == null) {
            windowSurface = WindowSurface(eglCore, textureEntry.surfaceTexture(), true)
        }

        if (textureProgram == null) {
            textureProgram = TextureProgram(1)
        }


    }

    override fun prepareGlContext(eglCore: EglCore) {
        this.eglCore = eglCore
        tryInitWindowSurface()
    }

    /**
     * -1 never equals a real size, so the first frame always pushes its size to the
     * SurfaceTexture.
     */
    private var bufferWidth = -1
    private var bufferHeight = -1
    override fun onOutputTexture(
        renderTexturePrograms: GlobalParam,
        textureInfo: FrameContext,
        textureId: Int
    ): Boolean {
        val program = textureProgram ?: return false
        val frameBufferObject = textureInfo.drawingFbo
        if (frameBufferObject.width != bufferWidth || frameBufferObject.height != bufferHeight) {
            bufferWidth = frameBufferObject.width
            bufferHeight = frameBufferObject.height

            HiLog.d(TAG, "updateBufferSize ${bufferWidth} ${bufferHeight}")
            surfaceTextureEntry?.surfaceTexture()?.setDefaultBufferSize(bufferWidth, bufferHeight)
        }
        // textureProgram is only non-null while windowSurface is, so these assertions hold after
        // the early return above.
        windowSurface!!.makeCurrent()
        // Binding framebuffer 0 targets the window surface rather than the pipeline's FBO.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        val frameMatrix = FrameMatrixHelper.getFrameMatrix(90, textureInfo.frameFlag)
        program.draw(
            GlDefaults.VERTEX_BUFFER,
            GlDefaults.TEXTURE_BUFFER,
            intArrayOf(textureId),
            GL_TEXTURE_2D,
            0,
            GlDefaults.MVP_MATRIX,
            frameMatrix
        )
        windowSurface!!.swapBuffers()
        return true
    }

    override fun getName(): String = "FlutterCameraReceiver"

    companion object {
        private const val TAG = "FlutterCameraReceiver"
    }
}
