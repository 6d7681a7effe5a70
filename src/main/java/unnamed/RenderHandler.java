/*
 * Prepares camera preview frames for rendering. The setters wrap changes in Runnables handed to
 * post, and those changes update a shared FrameState. handleFrameAvailable runs a series of
 * readiness checks, then takes a free RenderFrame from a bounded pool, fills its parameters and
 * FBO from FrameState, and dispatches it; returnFrame puts frames back into the pool.
 * initResources must run before frames are handled, because it creates the pool and frame cache
 * that releaseResources later frees.
 */
package unnamed;

import android.graphics.RectF;

import androidx.annotation.AnyThread;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public abstract class RenderHandler extends BaseRenderHandler {

    /**
     * The cropped size the frame cache was last set for. fillRenderParams compares it with the
     * current crop to decide whether to clear the cache.
     */
    public int previewWidth;
    public int previewHeight;

    /**
     * Handed out by getSizeUpdater. requestDraw runs handleFrameAvailable on the calling thread,
     * and setPreviewSize overwrites the stored preview size directly, which can change whether the
     * next fillRenderParams clears the cache.
     */
    public class TextureSizeUpdater {

        public void requestDraw() {
            RenderHandler.this.handleFrameAvailable();
        }

        public void setPreviewSize(int width, int height) {
            previewWidth = width;
            previewHeight = height;
        }
    }

    /**
     * Mutable state that the setters write and fillRenderParams copies into each frame.
     */
    public static class FrameState {

        public final CameraPreviewInfoManager surfaceInfo = new CameraPreviewInfoManager();
        public long timestamp;
        public final CaptureParams renderParams = new CaptureParams();
    }

    /**
     * The pool of free frames. take blocks until returnFrame gives one back, so queueCapacity
     * limits how many frames are out at once.
     */
    public ArrayBlockingQueue<RenderFrame> produceQueue;
    /**
     * Every frame created by initResources, kept so releaseResources can free the FBOs of frames
     * that are outside the queue.
     */
    public final List<RenderFrame> allFrames = new LinkedList<>();
    public FrameCache frameCache;
    public FrameProducer producer;
    public int queueCapacity;
    /**
     * Set when a frame arrives while the producer reports finished; renderPendingFrame then
     * renders once and clears it.
     */
    public boolean pendingFrame;
    public final FrameState renderState = new FrameState();
    public TextureSizeUpdater sizeUpdater = new TextureSizeUpdater();
    public boolean renderEnabled = true;
    /**
     * Created with -1; setRenderMaxFps supplies the limit later.
     */
    public final FpsLimiter fpsLimiter = new FpsLimiter(-1);

    public RenderHandler(GlEngine glEngine, int queueCapacity) {
        super(glEngine);
        this.queueCapacity = queueCapacity;
    }

    private void resetFrameLimiter() {
        this.fpsLimiter.reset();
    }

    public void onFrameReady(RenderFrame renderFrame) {
    }

    /**
     * Copies the current FrameState into the frame's params, then attaches an FBO of the cropped
     * size. The crop layout is refreshed first, so the cropped size reflects the latest setter
     * calls.
     */
    public void fillRenderParams(RenderFrame renderFrame) {

        boolean cacheClear = false;
        this.renderState.surfaceInfo.refreshCropLayout();
        // the cache is kept when the size is unchanged or only width and height are swapped
        if (!(this.previewWidth == this.renderState.surfaceInfo.getCroppedWidth() && this.previewHeight == this.renderState.surfaceInfo.getCroppedHeight()) && (this.previewHeight != this.renderState.surfaceInfo.getCroppedWidth() || this.previewWidth != this.renderState.surfaceInfo.getCroppedHeight())) {
            // Example: with 1280x720 stored, a crop of 720x1280 keeps the cache, while a crop of
            // 1920x1080 replaces the stored size and sets cacheClear.
            this.previewWidth = this.renderState.surfaceInfo.getCroppedWidth();
            this.previewHeight = this.renderState.surfaceInfo.getCroppedHeight();
            cacheClear = true;
        }
        if (cacheClear) {
            AudioLog.debug(getTag(), "clear cache");
            // setSize is called with both width-height orders, matching the swap rule above,
            // before the cache is cleared.
            this.frameCache.flush();
            this.frameCache.setSize(this.previewWidth, this.previewHeight);
            this.frameCache.setSize(this.previewHeight, this.previewWidth);
            this.frameCache.clear();
        }
        FrameRenderParams renderParams = renderFrame.params;
        renderParams.timestamp = this.renderState.timestamp;
        renderParams.cacheCleared = cacheClear;
        // Mirroring is on exactly when isCameraFacing returns false.
        renderParams.mirrorInfo.mirror = !this.renderState.surfaceInfo.isCameraFacing();
        renderParams.correctedOrientation = this.renderState.surfaceInfo.getCorrectedOrientation();
        renderParams.orientation = this.renderState.surfaceInfo.getOrientation();
        renderParams.cropRect.set(this.renderState.surfaceInfo.getCropRect());
        DrawState drawState = renderParams.drawState;
        drawState.matrixState.set(this.renderState.surfaceInfo.getCropInfo());
        drawState.dirty = this.renderState.surfaceInfo.isEnableCropOutputTexture();
        drawState.transform = this.renderState.surfaceInfo.getTransformMatrix();
        drawState.primaryBuffer.set(this.renderState.surfaceInfo.getViewSize());
        drawState.secondaryBuffer.setSize(this.renderState.surfaceInfo.getCroppedWidth(), this.renderState.surfaceInfo.getCroppedHeight());
        // A pending capture is copied into one frame only, because needCapture is reset here. The
        // preview texture size is then set back to the output size that updateTexImage saved; for
        // example, a 1080x1920 preview is stashed as output and restored here.
        if (this.renderState.renderParams.needCapture) {
            renderParams.surfaceParams.setCaptureParams(this.renderState.renderParams);
            // Capture is enabled only when the surface info is ready and isCameraFacing is true.
            renderParams.surfaceParams.captureEnabled = this.renderState.surfaceInfo.isReady() && this.renderState.surfaceInfo.isCameraFacing();
            this.renderState.renderParams.needCapture = false;
            CameraPreviewInfoManager previewInfo = this.renderState.surfaceInfo;
            VectorBuffer outputSize = previewInfo.getOutputSize();
            previewInfo.setPreviewTextureSize(outputSize.width, outputSize.height);
            AudioLog.debug(getTag(), "packRenderParamInfo SurfaceTextureSize w\uff0ch:" + this.renderState.surfaceInfo.getPreviewTextureSize().width + " " + this.renderState.surfaceInfo.getPreviewTextureSize().height);

        }
        // Obtained last so the FBO uses the current cropped size after any cache clear.
        // handleFrameAvailable checks for a null or zero-size result.
        renderFrame.fbo = this.frameCache.obtain(this.renderState.surfaceInfo.getCroppedWidth(), this.renderState.surfaceInfo.getCroppedHeight());
    }

    public final boolean isFrameLimited() {
        return this.fpsLimiter.isLimited();
    }

    public final boolean isRenderEnabled() {
        return this.renderEnabled;
    }

    // while a capture is pending the texture image is not updated and the sizes are swapped
    public final boolean updateTexImage() {
        // Returning true lets handleFrameAvailable bypass the frame-rate limit for this frame. The
        // current preview texture size is stashed as the output size and replaced by the source
        // size until fillRenderParams restores it.
        if (this.renderState.renderParams.needCapture) {
            AudioLog.debug(getTag(), "skip updateTexImage when need capture");
            VectorBuffer previewSize = this.renderState.surfaceInfo.getPreviewTextureSize();
            this.renderState.surfaceInfo.setOutputSize(previewSize);
            VectorBuffer source = this.renderState.surfaceInfo.getSourceSize();
            this.renderState.surfaceInfo.setPreviewTextureSize(source.width, source.height);
            return true;
        }
        return false;
    }

    public abstract void renderFrame();

    @Override
    public void initResources() {
        this.pendingFrame = false;
        // Fills the pool with queueCapacity new frames, each also tracked in allFrames. An
        // interrupt stops the filling early, leaving fewer frames, and is only logged.
        this.produceQueue = new ArrayBlockingQueue<>(this.queueCapacity);
        try {
            for (int i = 0; i < this.queueCapacity; i++) {
                RenderFrame f = new RenderFrame();
                this.produceQueue.put(f);
                this.allFrames.add(f);
            }
        } catch (InterruptedException e) {
            AudioLog.error(getTag(), "[LifeCycle]init produce queue failed", e);
        }
        this.frameCache = new FrameCache(new FboPool());
    }

    public void renderPendingFrame() {
        // The flag is cleared before renderFrame runs, so each flagged frame triggers at most one
        // render.
        if (this.pendingFrame) {
            this.pendingFrame = false;
            renderFrame();
        }
    }

    /**
     * The checks run in order: handler prepared and not stopped, producer prepared, engine ready.
     * A failure dispatches -1 with a reason and no frame. A finished producer instead marks a
     * pending frame, and a disabled render returns without dispatching anything.
     */
    public final void handleFrameAvailable() {
        RenderFrame frame;
        long takeStartTime = Clock.now();
        if (!(this.state.equals("STATE_PREPARE_FINISH") && !this.stopped)) {
            dispatch(-1, null, "handleFrameAvailable return .state:" + this.state);
            return;
        }
        if (!"STATE_PREPARE_FINISH".equals(this.producer.getState())) {
            dispatch(-1, null, "handleFrameAvailable return ,producer state:" + this.producer.getState());
            return;
        }
        if (!this.engine.isReady()) {
            dispatch(-1, null, "handleFrameAvailable return,engine state :" + this.engine.getState());
            return;
        }
        if (this.producer.isFinished()) {
            this.pendingFrame = true;
            dispatch(-1, null, null);
            return;
        }
        if (!isRenderEnabled()) {
            return;
        }
        // A non-capture frame is subject to the frame-rate limit: a limited frame is dropped with
        // -1, and otherwise the limiter is reset before continuing.
        if (!updateTexImage()) {
            if (isFrameLimited()) {
                dispatch(-1, null, "skip one frame");
                return;
            }
            resetFrameLimiter();
        }
        try {
            // Blocks until a free frame exists. The frame's previous FBO goes back to the cache
            // and the frame is recycled before timing starts, and takeStartTime makes the recorded
            // time include the wait.
            frame = this.produceQueue.take();
            RenderFrame f = frame;
            this.frameCache.release(f.fbo);
            f.fbo = null;
            f.recycle();
            f.timing.record("take_queue", takeStartTime);
            f.timing.end("take_queue");
            f.timing.begin("primary_total");
            f.timing.record("one_frame_handle", takeStartTime);
        } catch (InterruptedException e) {
            frame = null;
            if (AudioLog.isEnabled()) {
                AudioLog.debug(getTag(), e);
            }
            dispatch(-1, frame, e.getMessage());
            return;
        }
        // A subclass hook that runs before the params and FBO are filled.
        onFrameReady(frame);
        fillRenderParams(frame);
        // A missing or zero-size FBO dispatches -1 with the frame. The state is checked again
        // because the take above may have blocked.
        if (frame.fbo == null || frame.fbo.getWidth() <= 0 || frame.fbo.getHeight() <= 0) {
            AudioLog.debug(getTag(), "draw error!drawingFbo width or height equal zero! drawingFbo is null!!");
            dispatch(-1, frame, null);
            GlErrorChecker.check();
        } else if (!(this.state.equals("STATE_PREPARE_FINISH") && !this.stopped)) {
            dispatch(-1, frame, "frame available but surfaceEngine not prepared");
        } else {
            dispatch(0, frame);
        }
    }

    @Override
    public void releaseResources() {
        this.renderState.renderParams.needCapture = false;
        for (RenderFrame frame : this.allFrames) {
            if (frame.fbo != null) {
                frame.fbo.release();
                frame.fbo = null;
            }
        }
        this.allFrames.clear();
        ArrayBlockingQueue<RenderFrame> queue = this.produceQueue;
        if (queue != null) {
            queue.clear();
        }
        FrameCache frameCache = this.frameCache;
        if (frameCache != null) {
            frameCache.clear();
            this.frameCache = null;
        }
    }

    /**
     * The timestamp is applied through post and copied into the next frame's params by
     * fillRenderParams.
     */
    public void setFrameTimestamp(long timestamp) {
        post(new Runnable() {
            @Override
            public void run() {
                renderState.timestamp = timestamp;
            }
        });
    }

    public void setPreviewTextureSize(int width, int height) {
        post(new Runnable() {
            @Override
            public void run() {
                if (AudioLog.isEnabled()) {
                    AudioLog.debug(getTag(), "setPreviewTextureSize w,h:" + width + "," + height);
                }
                renderState.surfaceInfo.setPreviewTextureSize(width, height);
            }
        }, "setPreviewTextureSize");
    }

    public void setActivityOrientation(int orientation) {
        post(new Runnable() {
            @Override
            public void run() {
                // Stored through setSensorMode; device orientation goes through
                // setDeviceOrientation instead.
                renderState.surfaceInfo.setSensorMode(orientation);
            }
        }, "setActivityOrientation");
    }

    public void setMirror(boolean mirror) {
        // Applied directly, without post. The flag sets crop output texture enabling, which
        // fillRenderParams copies into drawState.dirty.
        this.renderState.surfaceInfo.setEnableCropOutputTexture(mirror);
    }

    public void setCameraFacing(boolean cameraFacing) {
        if (AudioLog.isEnabled()) {
            AudioLog.debug(getTag(), "setCameraFacing");
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (AudioLog.isEnabled()) {
                    AudioLog.debug(getTag(), "setCameraFacing:" + cameraFacing);
                }
                renderState.surfaceInfo.setCameraFacing(cameraFacing);
            }
        }, "setCameraFacing");
    }

    public void setSurfaceSize(int width, int height) {
        post(new Runnable() {
            @Override
            public void run() {
                renderState.surfaceInfo.setViewSize(width, height);
            }
        });
    }

    public void setValidRect(final RectF rect) {
        if (!post(new Runnable() {
            @Override
            public void run() {
                if (AudioLog.isEnabled()) {
                    AudioLog.debug(getTag(), "handle setValidRect:" + rect);
                }
                RenderHandler.this.renderState.surfaceInfo.setCropRect(rect);
            }
        }, "setValidRect")) {
            // If post returns false, the rectangle is set directly on the calling thread so the
            // change is not dropped.
            if (AudioLog.isEnabled()) {
                AudioLog.debug(getTag(), "post setValidRect fail,set on other thread:" + rect.toString());
            }
            this.renderState.surfaceInfo.setCropRect(rect);
        }
    }

    public void setProducer(FrameProducer producer) {
        this.producer = producer;
    }

    @AnyThread
    public void returnFrame(RenderFrame renderFrame) {
        try {
            // Puts a frame back into the pool for reuse. Before initResources the queue is null;
            // the resulting NullPointerException is caught and logged, and the frame is not
            // pooled.
            this.produceQueue.put(renderFrame);
        } catch (InterruptedException e) {
            e.printStackTrace();
            AudioLog.warn(getTag(), "return fbo into produce queue failed");
        } catch (NullPointerException e) {
            e.printStackTrace();
            AudioLog.warn(getTag(), "return fbo into produce queue failed ,stageDataContainer is null");
        }
    }

    public boolean setDeviceOrientation(final int orientation) {
        if (AudioLog.isEnabled()) {
            AudioLog.debug(getTag(), "new processOrientation:" + orientation);
        }
        // Returns post's result, so callers learn whether the orientation change was queued.
        return post(new Runnable() {
            @Override
            public void run() {
                renderState.surfaceInfo.setOrientation(orientation);
            }
        }, "setDeviceOrientation");
    }

    public TextureSizeUpdater getSizeUpdater() {
        return this.sizeUpdater;
    }

    public void setRenderMaxFps(int renderFps) {
        if (AudioLog.isEnabled()) {
            AudioLog.debug(getTag(), "setRenderMaxFps:" + renderFps);
        }
        // Applied directly to the limiter, without post.
        this.fpsLimiter.setMaxFps(renderFps);
    }

    public void setRenderEnabled(boolean enable) {
        // When false, handleFrameAvailable returns before taking a frame and dispatches nothing.
        this.renderEnabled = enable;
    }
}
