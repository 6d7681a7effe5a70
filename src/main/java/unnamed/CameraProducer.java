/*
 * Turns camera frames into rendered, processed output frames on the GL thread, using one of two
 * capture paths: an image-reader surface or YUV byte data. processFrame stores the frame as
 * pendingFrame, configures the frame producer, runs the effect processor through runDetect, then
 * either draws into the image-reader surface and swaps it or flushes and asks the YUV producer for
 * data. onDetectFinished fills the frame's output info and delivers it or returns it. The state
 * string and stopRequested from the base class, plus the lock-guarded stopping flag, decide
 * whether a frame is delivered. An image-reader error switches the object to YUV mode.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CameraProducer extends BaseProducer implements DetectFinishedListener, FrameProducerCallback {
    /**
     * Scratch array reused on each frame to pass a single texture id to drawWithViewport.
     */
    public final int[] textureIds = new int[1];

    public TexturePool detectController;

    public GlobalParam eglHelper;

    public EglSurface2 imageSurface;

    /**
     * One-shot flag set by requestSurfaceRecreate; onPrepare consumes it and switches to YUV mode.
     */
    public boolean needSurfaceRecreate = false;

    /**
     * Passed to each new preview TextureProgram built in onPrepare.
     */
    public int bufferCount;

    public FeatureManager nodeProviders;

    /**
     * Guards only the stopping flag, through setStopping and isStopping.
     */
    public ReadWriteLock stateLock = new ReentrantReadWriteLock();

    /**
     * Set when processFrame starts drawing a frame and cleared when onDetectFinished delivers one;
     * reported by isProcessing.
     */
    public boolean processing;

    public PreviewFrameProducer frameProducer;

    public DrawingFbo offscreenSurface;

    public TextureProgram secondaryFrame;

    public TextureProgram previewFrame;

    public EffectRenderer processor = new EffectRenderer();

    public ProducerErrorListener imageListener;

    /**
     * Frame held between processFrame and onDetectFinished; onDetectFinished takes it and clears
     * it, so one frame is in flight at a time.
     */
    public RenderFrame pendingFrame;

    /**
     * Reused for every frame by runDetect, so its contents always belong to the frame being
     * processed now.
     */
    public ProcessInput detectInput = new ProcessInput();

    public ProcessOutput detectOutput = new ProcessOutput();

    /**
     * Filled by the frame producer's configureFrame, copied into the frame's output info by
     * fillFrameInfo, then reset.
     */
    public ViewState frameParams = new ViewState();

    /**
     * Last raw size given to createImageReaderSurface, stored before any portrait swap so the next
     * call compares like with like.
     */
    public final VectorBuffer previewSize = new VectorBuffer();

    /**
     * Reused rectangle covering the whole framebuffer when the processed texture is drawn.
     */
    public MatrixHolder viewport = new MatrixHolder();

    public boolean stopping;

    /**
     * The image-reader path needs both initSurface and API level KITKAT or higher; otherwise YUV
     * mode is used. errorCallback is already set when it is passed here, because instance field
     * initializers run after super and before the rest of the constructor body.
     */
    public CameraProducer(@NonNull GlEngine eglCore, boolean initSurface, int maxImages, int bufferCount) {
        super(eglCore);
        this.bufferCount = bufferCount;
        this.detectController = new TexturePool();
        if (initSurface && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Logger6.debug("MTCameraProducer", "use imageReader mode");
            frameProducer = new ImageReaderProducer(maxImages);
            ((ImageReaderProducer) frameProducer).setErrorListener(errorCallback);
        } else {
            Logger6.debug("MTCameraProducer", "use yuv mode");
            frameProducer = new YuvPreviewDataProducer();
        }
    }

    /**
     * imageReader方案出错时，上报错误并切换到yuv方案
     */
    public ExceptionCallback errorCallback = new ExceptionCallback(){

        @Override
        public void onError(Exception e) {
            if(imageListener != null) {
                imageListener.onError(16, e.toString());
            }
            // From here on isImageReaderMode returns false, so later frames take the YUV branches.
            useYuvMode();
        }
    };

    /**
     * Registers this object as callback on the new producer and creates the offscreen surface and
     * helper that the YUV path draws with.
     */
    public final void useYuvMode() {
        frameProducer = new YuvPreviewDataProducer();
        frameProducer.setCallback(this);
        ensureResources();
    }


    /**
     * Each resource is created only when missing, so repeated calls from onPrepare and useYuvMode
     * create nothing new.
     */
    public final void ensureResources() {
        if (offscreenSurface == null) {
            offscreenSurface = FboFactory.createWithTexture(
                    1, 1);
        }
        if (eglHelper == null) {
            eglHelper = new GlobalParam();
            eglHelper.init();
        }
    }

    /**
     * 图片引擎方案，配置surface
     */
    @SuppressLint("NewApi")
    public final void createImageReaderSurface(int width, int height) {
        // Does nothing in YUV mode, where no surface is needed.
        if (!isImageReaderMode()) {
            return;
        }
        // Rebuilds only when there is no surface or the size changed; frames of the same size
        // reuse the surface.
        if (imageSurface == null || width != previewSize.width || height != previewSize.height) {
            if (Logger6.isEnabled()) {
                Logger6.debug("MTCameraProducer", "[LifeCycle]Create imageReader surface star");
            }
            previewSize.width = width;
            previewSize.height = height;
            int imageWidth = width;
            int imageHeight = height;
            // Forces portrait: a 1920x1080 request builds a 1080x1920 surface, while previewSize
            // keeps 1920x1080.
            if (imageWidth > imageHeight) {
                int tmp = imageHeight;
                imageHeight = imageWidth;
                imageWidth = tmp;
            }
            //释放旧资源
            if (imageSurface != null) {
                imageSurface.release();
                imageSurface = null;
            }
            //获取新的surface
            imageSurface = ((ImageReaderProducer) frameProducer)
                    .createProducer(
                            engine.getEglCore(),
                            engine.getHandler(),
                            imageWidth, imageHeight);
            // Leaves the new surface current on this thread so the draws that follow go to it.
            imageSurface.makeCurrent();
            if (Logger6.isEnabled()) {
                Logger6.debug("MTCameraProducer", "[LifeCycle]Create imageReader surface end prepare preview step(4/4)");
            }
        }

    }


    public void setImageListener(ProducerErrorListener imageListener) {
        this.imageListener = imageListener;
    }

    /**
     * Sets a viewport from viewParam divided by scale, then draws the texture with shader. For
     * rotation 90 without mirror the rectangle passes through unchanged: x=10, y=20, width=300,
     * height=400 and scale=2 give glViewport(5, 10, 150, 200). Rotation 0 or 180 swaps x with y
     * and width with height, and mirror swaps them back, so rotation 0 with mirror also keeps the
     * rectangle as given. Any rotation other than 0 or 180 behaves like 90. The int casts truncate
     * the divided values.
     */
    public final void drawWithViewport(TextureProgram shader,
                                  int[] texture,
                                  int target,
                                  FloatBuffer vertexBuffer,
                                  float[] vertices,
                                  float[] transformMatrix,
                                  MatrixHolder viewParam, float scale, int viewRotate, boolean mirror) {
        MatrixHolder targetRect = viewParam;

        int left;
        int bottom;
        int w;
        int h;
        if ((viewRotate == 180 || viewRotate == 0)) {
            // 需要旋转, 矩形切换
            left = targetRect.y;
            bottom = targetRect.x;
            w = targetRect.height;
            h = targetRect.width;
        } else {
            left = targetRect.x;
            bottom = targetRect.y;
            w = targetRect.width;
            h = targetRect.height;
        }

        // 左右镜像情况矩形也需要切换
        if (mirror) {
            int tmp = left;
            left = bottom;
            bottom = tmp;
        } else {
            int tmp = w;
            w = h;
            h = tmp;
        }

        // h goes in the width slot and w in the height slot, which undoes the width and height
        // swap in the non-mirror branch.
        GLES20.glViewport((int) (left / scale), (int) (bottom / scale), (int) (h / scale), (int) (w / scale));
        shader.draw(GlConstants.VERTEX_BUFFER,
                vertexBuffer,
                texture, target, 0, vertices, transformMatrix);
    }

    public void setDetectCallback(ValueHolder detectCallback) {
        this.detectController.setDetectCallback(detectCallback);
    }

    /**
     * Expects a frame stored by processFrame; it is taken and cleared first so the next frame can
     * be stored, and its output info is filled in every case. If the producer is no longer ready
     * or a stop was requested, the frame goes back with code -1 and processing is left as it was;
     * otherwise it is delivered with code 0 and processing is cleared.
     */
    @Override
    public void onDetectFinished(ValueHolder predict, @Nullable RectF dRect) {
        RenderFrame frame = this.pendingFrame;
        this.pendingFrame = null;
        fillFrameInfo(frame, predict, dRect);
        if (!"STATE_PREPARE_FINISH".equals(state) || stopRequested) {
            returnFrame(-1, frame, "onDetectProcessEnd send output frame return .the curr state is " + state + ",mIsStopping:"
                    + stopRequested);
            return;
        }
        deliverFrame(0, frame);
        processing = false;

        // Only listeners that implement PreviewListener are told; others are skipped.
        final List<BaseProducer.Listener> l = getListeners();
        final int size = l.size();
        for (int i = 0; i < size; i++) {
            if (l.get(i) instanceof PreviewListener) {
                ((PreviewListener) l.get(i)).onPreviewReady();
            }
        }
    }

    /**
     * Copies the framebuffer's texture into the offscreen framebuffer with eglHelper's drawer;
     * used only in YUV mode, and depends on ensureResources having created eglHelper and
     * offscreenSurface.
     */
    public final void drawOffScreenSurface(DrawingFbo framebuffer) {
        int targetTextureId = framebuffer.getTexture().getId();
        eglHelper.getDrawer().draw(GlConstants.VERTEX_BUFFER, GlConstants.TEXTURE_BUFFER,
                new int[]{targetTextureId}, GLES20.GL_TEXTURE_2D, offscreenSurface.getFramebufferId(),
                GlConstants.OFFSCREEN_TEXTURE_MATRIX, GlConstants.OFFSCREEN_MATRIX);
    }

    /**
     * Shares one FeatureManager with the detect controller and the effect processor; resumeDetect
     * and pauseDetect need it set.
     */
    public void setNodeProviders(FeatureManager nodeProviders) {
        this.nodeProviders = nodeProviders;
        detectController.setNodeProviders(nodeProviders);
        processor.setEffectChain(nodeProviders);
    }

    /**
     * When the engine is not prepared, the frame is returned at once with -1 and nothing is
     * stored. Otherwise the frame is kept in pendingFrame before any drawing, because
     * onDetectFinished reads it back from there, whether it is called below or later.
     */
    @SuppressLint("NewApi")
    public void processFrame(@NonNull final RenderFrame frame) {
        if (!engine.isPrepared()) {
            returnFrame(-1, frame, "configEglSurfaceForImageReader but provider state is " + engine.getState());
            return;
        }
        pendingFrame = frame;
        final FrameInputData detectInput = pendingFrame.inputData;
        // The image-reader surface is sized from the input texture's secondary buffer size.
        VectorBuffer captureSize = detectInput.texture.secondaryBuffer;
        createImageReaderSurface(captureSize.width, captureSize.height);

        TraceUtil.beginSection("MTSurfaceFrame");

        DrawingFbo framebuffer = frame.framebuffer;

        frameProducer.setTrace(frame.trace);
        if ("STATE_PREPARE_FINISH".equals(state) && !stopRequested) {
            frameProducer.configureFrame(detectController,
                    frameParams, detectInput.texture.primaryBuffer, detectInput.texture.secondaryBuffer,
                    !detectInput.cameraInfo.enabled, detectInput.orientation, detectInput.rotation,
                    detectInput.detectMode, detectInput.detectParams.value, detectInput.texture.visible);
            FloatBuffer verticesBuffer = detectInput.texture.vertexBuffer;
            FloatBuffer vBuffer;
            // A null vertex buffer on the input falls back to the shared default
            // texture-coordinate buffer.
            if (verticesBuffer == null) {
                vBuffer = GlConstants.TEXTURE_BUFFER;
            } else {
                vBuffer = verticesBuffer;
            }
            // The processor's result picks what the image-reader branch draws: true means the
            // framebuffer's texture, false means the input textures.
            boolean needDetect = runDetect(
                    detectInput, detectInput.texture.matrixState, detectInput.texture.indices, detectInput.texture.indexCount,
                    framebuffer, vBuffer,
                    detectInput.texture.transform, detectInput.texture.vertices);

            // In YUV mode the processed framebuffer is also drawn into the offscreen surface
            // before produceFrame runs.
            if (!isImageReaderMode()) {
                drawOffScreenSurface(framebuffer);
            }

            // While stopping, queued GL work is finished and the frame is completed at once with
            // no detection result or crop rectangle.
            if (isStopping()) {
                GLES20.glFinish();
                onDetectFinished(null, null);
                if (Logger6.isEnabled()) {
                    Logger6.info("MTCameraProducer", "Skip detect to show preview faster");
                }
            } else {
                // Marks a frame in flight until onDetectFinished delivers it.
                processing = true;
                if (isImageReaderMode()) {
                    //surface方案，绘制到输入的surface上
                    final ImageReaderProducer producer =
                            (ImageReaderProducer) frameProducer;
                    frame.trace.mark("primary_imr_image_available");
                    float[] matrix;
                    float[] uvMatrix;
                    TextureProgram shader;
                    int[] textures = textureIds;
                    // Defaults to the input's target and rectangle; the processed-texture branch
                    // overrides both.
                    int textureTarget = detectInput.texture.indexCount;
                    MatrixHolder rect = detectInput.texture.matrixState;
                    if (needDetect) {
                        //出给用户看的图，使用surface承载
                        matrix = processor.getRotationMatrix(detectInput.rotation);

                        uvMatrix = GlConstants.IDENTITY_MATRIX;
                        textures[0] = framebuffer.getTexture().getId();
                        textureTarget = GLES20.GL_TEXTURE_2D;
                        viewport.set(0, 0, framebuffer.getWidth(), framebuffer.getHeight());
                        rect = viewport;
                        // Built on first need and kept until releaseResources.
                        if (secondaryFrame == null) {
                            secondaryFrame = new TextureProgram(
                                    5);
                        }
                        shader = secondaryFrame;
                    } else {
                        //没有贴的不用的图，使用原始buffer绘制
                        matrix = detectInput.texture.matrix;
                        textures = detectInput.texture.indices;
                        // previewFrame is the program created in onPrepare, so onPrepare must have
                        // run first.
                        shader = previewFrame;
                        uvMatrix = detectInput.texture.uvMatrix;
                    }
                    //根据出图方向绘制到surface上
                    drawWithViewport(shader, textures, textureTarget, vBuffer,
                            uvMatrix, matrix, rect, producer.getScale(), detectInput.rotation, detectInput.texture.visible);
                    //更新surface
                    imageSurface.swapBuffers();
                } else {
                    // YUV mode has no surface to swap; flushing submits the queued GL commands
                    // before produceFrame.
                    GLES20.glFlush();
                }
                TraceUtil.beginSection("MTProcessData");
                if (!isImageReaderMode()) {
                    ((YuvPreviewDataProducer) frameProducer)
                            .produceFrame();
                }
                TraceUtil.endSection();
            }
            TraceUtil.endSection();
        } else {
            // The same state test fails inside onDetectFinished, so this returns the frame with
            // -1.
            onDetectFinished(null, null);
        }
    }

    /**
     * Copies what configureFrame left in frameParams, plus the input's ids, timestamp, tag and
     * parameters, into the frame's output info, then resets frameParams so the next frame starts
     * empty. A null dRect means the full unit rectangle, not cropped. A dRect 0.5 wide counts as
     * cropped, while one exactly 1.0 by 1.0 does not, even if offset.
     */
    public final void fillFrameInfo(RenderFrame frame, ValueHolder predict, @Nullable RectF dRect) {
        FrameOutputInfo frameInfo = frame.outputInfo;
        frameInfo.pathState.copyFrom(frameParams.pathState);
        frameInfo.matrixState.copyFrom(frameParams.matrixState);
        FrameInputData detectInputData = frame.inputData;
        frameInfo.frameId = detectInputData.frameId;
        frameInfo.timestamp = detectInputData.texture.timestamp;
        frameInfo.value = frameParams.value;
        frameInfo.visible = frameParams.visible;
        frameInfo.detectResult = predict;
        frameInfo.height = frameParams.height;
        frameInfo.width = frameParams.width;
        if (dRect != null) {
            frameInfo.cropped = dRect.width() != 1.0f || dRect.height() != 1.0f;
            frameInfo.cropRect.set(dRect);
        } else {
            frameInfo.cropped = false;
            frameInfo.cropRect.set(0.0f, 0.0f, 1.0f, 1.0f);
        }
        frameInfo.tag = frame.inputData.tag;
        frameInfo.sourceInfo = frame.inputData.texture.sourceInfo;
        frameInfo.detectParams.copyFrom(frame.inputData.detectParams);
        frameInfo.cameraInfo.copyFrom(frame.inputData.cameraInfo);

        frameParams.reset();
    }

    /**
     * Null data clears the color buffer of the currently bound framebuffer and returns. Data
     * arriving before the producer is ready is dropped. Otherwise the data is forwarded only when
     * the active producer is the YUV one.
     */
    public void onYuvData(byte[] yuv, int viewWidth, int viewHeight) {
        if (yuv == null) {
            Logger6.info("MTCameraProducer", "yuv data is null!!!");
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return;
        }

        if (!"STATE_PREPARE_FINISH".equals(state)) {
            if (Logger6.isEnabled()) {
                Logger6.warn("MTCameraProducer", "receive yuv data but producer state is " + state);
            }
            return;
        }
        if (!isImageReaderMode() && frameProducer instanceof YuvPreviewDataProducer) {
            ((YuvPreviewDataProducer) frameProducer).onFrameReceived(yuv, viewWidth, viewHeight);
        }
    }

    @Override
    public boolean isProcessing() {
        return processing;
    }


    /**
     * Fills the shared detectInput and detectOutput and returns the processor's result; both
     * objects are overwritten on each call, so nothing from the previous frame survives.
     */
    public final boolean runDetect(FrameInputData detectData,
                              MatrixHolder cameraParams,
                              int[] texture, int target,
                              DrawingFbo framebuffer,
                              FloatBuffer vertexBuffer,
                              float[] transform, float[] vertices) {
        ProcessInput input = detectInput;
        input.textures = texture;
        input.target = target;
        input.rect.copyFrom(cameraParams);
        input.vertexBuffer = vertexBuffer;
        input.vertices = vertices;
        input.transform = transform;
        input.rotation = detectData.rotation;
        input.imageReaderMode = isImageReaderMode();
        ProcessOutput output = detectOutput;
        output.framebuffer = framebuffer;
        return processor.process(input, output);
    }

    @Override
    public String getStateName() {
        return state;
    }


    /**
     * Hands the frame's buffer back to the image reader, using the path state and value that
     * fillFrameInfo copied into its output info. Does nothing for a null frame or in YUV mode.
     */
    @SuppressLint("NewApi")
    public void updateSurfaceTexture(int timeoutMs, final RenderFrame pendingFrame) {
        if (pendingFrame == null || !isImageReaderMode()) {
            return;
        }
        ImageReaderProducer imageReaderProducer = (ImageReaderProducer) frameProducer;
        FrameOutputInfo frameInfo = pendingFrame.outputInfo;
        imageReaderProducer.recycleBuffer(frameInfo.pathState, frameInfo.value);
    }

    @Override
    public void postRunnable(Runnable runnable) {
        super.postRunnable(runnable);
    }

    /**
     * Written under the write lock and read under the read lock in isStopping, so a value set on
     * one thread is seen by processFrame on another.
     */
    public void setStopping(boolean isStopping) {
        stateLock.writeLock().lock();
        this.stopping = isStopping;
        stateLock.writeLock().unlock();
    }

    /**
     * Stops the frame producer before handing the callback to the base class.
     */
    @Override
    public void postRelease(Runnable releaseCallback) {
        frameProducer.stop();
        super.postRelease(releaseCallback);
    }

    @Override
    public String getProducerName() {
        return "MTCameraProducer";
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds the preview program with bufferCount each time, releasing any older one. A pending
     * surface-recreate request is consumed here and switches to YUV mode before the program
     * reaches the processor, so the mode check below already sees YUV mode.
     */
    @Override
    public void onPrepare() {
        processing = false;
        frameProducer.setCallback(this);
        if (previewFrame != null) {
            previewFrame.release();
        }
        previewFrame = new TextureProgram(this.bufferCount);
        if (needSurfaceRecreate) {
            needSurfaceRecreate = false;
            useYuvMode();
        }
        processor.setPreviewProgram(previewFrame);
        if (!isImageReaderMode()) {
            // yuv and surface texture
            ensureResources();
        }
        if (Logger6.isEnabled()) {
            Logger6.debug("MTCameraProducer", "[Lifecycle]yuv do not need crate surface mIsMadeOffScreenSurface ture");
        }
    }


    /**
     * Releases the GL programs, the frame producer together with the engine surface, the offscreen
     * surface and the helper. Each is nulled so ensureResources and createImageReaderSurface
     * rebuild them later. frameProducer itself is kept, so the chosen mode survives a release.
     */
    @Override
    public void releaseResources() {
        if (previewFrame != null) {
            previewFrame.release();
            previewFrame = null;
        }
        if (secondaryFrame != null) {
            secondaryFrame.release();
            secondaryFrame = null;
        }
        if (frameProducer != null) {
            frameProducer.release();
            //释放surface资源
            engine.releaseSurface();
            if (Logger6.isEnabled()) {
                Logger6.debug("MTCameraProducer", "[LifeCycle]release imageReader surface end stop preview step(4/4)");
            }
        }

        if (offscreenSurface != null) {
            offscreenSurface.release();
            offscreenSurface = null;
        }

        if (eglHelper != null) {
            eglHelper.release();
            eglHelper = null;
        }
        // Clearing the reference makes the next createImageReaderSurface build a new surface.
        imageSurface = null;
    }

    @Override
    public void onStopPreview() {
        frameProducer.stop();
        super.onStopPreview();
    }

    /**
     * Ignored while the engine is not prepared; only the YUV producer is stopped, while an
     * image-reader producer is left running.
     */
    public void stopCurrentDetect() {
        if (Logger6.isEnabled()) {
            Logger6.debug("MTCameraProducer", "stopCurrDetect");
        }
        if (!engine.isPrepared()) {
            if (Logger6.isEnabled()) {
                Logger6.debug("MTCameraProducer", "setPreviewSize but failed,engine state is " + engine.getState());
            }
            return;
        }
        if (!isImageReaderMode()) {
            frameProducer.stop();
        }
    }

    /**
     * Takes effect at the next onPrepare.
     */
    public void requestSurfaceRecreate() {
        this.needSurfaceRecreate = true;
    }

    /**
     * Resumes the detect controller and then every node that is an AbsNodesAsyncProvider;
     * setNodeProviders must have been called first. A null node list is logged and skipped.
     */
    public void resumeDetect() {
        detectController.resume();
        ArrayList<FrameNode> detectNodes = nodeProviders.getNodeProviders();
        if (detectNodes == null) {
            Logger6.warn("MTCameraProducer", "resume detect but nodesProviders is null");
            return;
        }
        for (int i = 0; i < detectNodes.size(); i++) {
            if (detectNodes.get(i) instanceof AbsNodesAsyncProvider) {
                ((AbsNodesAsyncProvider) detectNodes.get(i)).resume();
            }
        }
    }

    /**
     * Pauses the same objects in the same order that resumeDetect resumes them.
     */
    public void pauseDetect() {
        detectController.pause();
        ArrayList<FrameNode> detectNodes = nodeProviders.getNodeProviders();
        if (detectNodes == null) {
            Logger6.warn("MTCameraProducer", "resume detect but nodesProviders is null");
            return;
        }
        for (int i = 0; i < detectNodes.size(); i++) {
            if (detectNodes.get(i) instanceof AbsNodesAsyncProvider) {
                ((AbsNodesAsyncProvider) detectNodes.get(i)).pause();
            }
        }
    }

    public void destroyDetect() {
        detectController.destroy();
    }


    public final boolean isStopping() {
        stateLock.readLock().lock();
        try {
            return stopping;
        } finally {
            stateLock.readLock().unlock();
        }
    }

    /**
     * False once errorCallback or useYuvMode has replaced the producer, and always false below
     * KITKAT.
     */
    public final boolean isImageReaderMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && frameProducer instanceof ImageReaderProducer;
    }


    /**
     * Listeners of this type get onPreviewReady after each delivered frame.
     */
    public interface PreviewListener extends BaseProducer.Listener {
        void onPreviewReady();
    }
}
