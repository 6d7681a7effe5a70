/*
 * Drives three GL stages (preview, capture, record) through setup and teardown in a fixed order.
 * prepareEglThread starts their threads and prepareEglCore prepares the preview stage. When that
 * stage's core changes or resumes, its listener passes its EGL context on. The one-shot ready
 * callback fires from the listener on the last active stage. Release runs backwards through each
 * stage's release hooks, and releaseEglCore blocks on a two-party barrier until the preview
 * stage's hook joins it.
 */
package unnamed;

import android.opengl.GLES20;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/*
 渲染流程控制器, 拍照和录制阶段共享预览阶段的 EGL 上下文
 */
public class MTEngine implements StageProvider {
    /**
     * The two parties are the thread inside releaseEglCore and the preview stage's release hook.
     */
    public final CyclicBarrier barrier = new CyclicBarrier(2);
    public final PrimaryEglEngine previewStage;
    public final SecondaryEglEngine captureStage;
    public final ResourceEngine recordStage;
    /**
     * One-shot: every listener that calls onReady then clears it, so a later core change or resume
     * does not repeat the call until prepareEglCore stores a new one.
     */
    public ReadyCallback callback;
    /**
     * Set by prepareEglThread. When true, the record stage takes part in thread start, context
     * sharing, release and destroy, and the ready callback comes from the record stage instead of
     * the capture stage.
     */
    public boolean preview = true;
    public FeatureManager pipeline;
    /**
     * Executed after the capture stage is released and rebound to the preview stage's handler and
     * EGL core.
     */
    public GlThread.GlAction listener;

    /**
     * Added to the preview stage. It hands the preview context to the later stages, and its
     * release hooks are where the release cascade meets releaseEglCore at the barrier.
     */
    public GlLifecycleListener eglListener = new GlLifecycleListener() {
        @Override
        public void onCreated() {
        }

        @Override
        public void onEglCoreChanged(EglCore core) {
            captureStage.setSharedContext(previewStage.getEglCore().getEglContext());
            if (preview) {
                recordStage.setSharedContext(previewStage.getEglCore().getEglContext());
            }
        }

        @Override
        public void onResumed() {
            captureStage.setSharedContext(previewStage.getEglCore().getEglContext());
            if (preview) {
                recordStage.setSharedContext(previewStage.getEglCore().getEglContext());
            }
        }

        @Override
        public void onHandlerAttached(Handler handler) {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onDestroyed() {
        }

        @Override
        public void onReleased() {
        }

        @Override
        public void onPreRelease() {
            try {
                // Pairs with the await in releaseEglCore, which does not return normally until the
                // cascade reaches the preview stage.
                barrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostRelease() {
            try {
                barrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Added to the capture stage. It reports readiness only when the record stage is not in use,
     * and after release it rebinds the capture stage to the preview stage's thread and core.
     */
    public GlLifecycleListener previewListener = new GlLifecycleListener() {
        @Override
        public void onCreated() {
        }

        @Override
        public void onEglCoreChanged(EglCore core) {
            // In preview mode the record stage's listener reports readiness instead, so this one
            // stays silent.
            if (!preview) {
                if (Logger6.isEnabled()) {
                    Logger6.log("MTEngine", "[LifeCycle]prepareEglCore end prepare preview step(1/4)");
                }
                if (callback != null) {
                    callback.onReady();
                }
                callback = null;
            }
        }

        @Override
        public void onResumed() {
            if (!preview) {
                if (Logger6.isEnabled()) {
                    Logger6.log("MTEngine", "[LifeCycle]prepareEglCore end prepare preview step(1/4)");
                }
                if (callback != null) {
                    callback.onReady();
                }
                callback = null;
            }
        }

        @Override
        public void onHandlerAttached(Handler handler) {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onDestroyed() {
        }

        @Override
        public void onReleased() {
            captureStage.shareThreadAndEglCore(previewStage.getHandler(), previewStage.getEglCore());
            if (listener != null) {
                listener.execute();
            }
        }

        @Override
        public void onPreRelease() {
            // Passes the release back to the preview stage, whose own hook then meets the barrier.
            previewStage.releaseEglCore();
        }

        @Override
        public void onPostRelease() {
            previewStage.releaseEglCore();
        }
    };
    /**
     * Added to the record stage. It reports readiness on each core change or resume, and after
     * release it rebinds the record stage to the capture stage's thread and core.
     */
    public GlLifecycleListener captureListener = new GlLifecycleListener() {
        @Override
        public void onCreated() {
        }

        @Override
        public void onEglCoreChanged(EglCore core) {
            if (Logger6.isEnabled()) {
                Logger6.log("MTEngine", "[LifeCycle]prepareEglCore end prepare preview step(1/4)");
            }
            if (callback != null) {
                callback.onReady();
            }
            callback = null;
        }

        @Override
        public void onResumed() {
            if (Logger6.isEnabled()) {
                Logger6.log("MTEngine", "[LifeCycle]prepareEglCore end prepare preview step(1/4)");
            }
            if (callback != null) {
                callback.onReady();
            }
            callback = null;
        }

        @Override
        public void onHandlerAttached(Handler handler) {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onDestroyed() {
        }

        @Override
        public void onReleased() {
            recordStage.shareThreadAndEglCore(captureStage.getHandler(), captureStage.eglCore);
        }

        @Override
        public void onPreRelease() {
            captureStage.releaseEglCore();
        }

        @Override
        public void onPostRelease() {
            captureStage.releaseEglCore();
        }
    };

    public MTEngine() {
        previewStage = new PrimaryEglEngine();
        captureStage = new SecondaryEglEngine();
        recordStage = new ResourceEngine();

        // Each listener reacts to the stage it is added to here but acts on the neighbouring
        // stages. Changing this wiring changes both the setup order and the release order.
        previewStage.addListener(eglListener);
        captureStage.addListener(previewListener);
        recordStage.addListener(captureListener);
    }

    @Override
    @NonNull
    public GlEngine getCaptureStage() {
        return captureStage;
    }

    @Override
    @NonNull
    public GlEngine getRecordStage() {
        return recordStage;
    }

    public void setListener(GlThread.GlAction listener) {
        this.listener = listener;
    }

    /**
     * 准备所有的EGLCore
     */
    public void prepareEglCore(ReadyCallback callback) {
        // Stored before the preview stage is prepared so the listener that reports readiness can
        // find it. A new call replaces any callback still pending.
        this.callback = callback;
        if (Logger6.isEnabled()) {
            Logger6.log("MTEngine", "[LifeCycle]prepareEglCore start");
        }
        previewStage.prepare(null);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setPipeline(FeatureManager pipeline) {
        this.pipeline = pipeline;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setCaptureConfig(StubConfig config) {
        captureStage.setReleaseCallback(config);
    }

    public void prepareEglThread(boolean preview) {
        if (Logger6.isEnabled()) {
            Logger6.log("MTEngine", "[LifeCycle]prepareEglThread start");
        }
        // destroy and the listeners read this flag, so it must stay unchanged between thread start
        // and destroy.
        this.preview = preview;

        previewStage.startThread();
        captureStage.startThread();
        if (preview) {
            recordStage.startThread();
        }
        if (Logger6.isEnabled()) {
            Logger6.log("MTEngine", "[LifeCycle]prepareEglThread end");
        }
    }

    /**
     * Pauses only features that implement FrameRequestListener, and does nothing while no pipeline
     * is set.
     */
    public void pauseFilters() {
        if (pipeline != null) {
            ArrayList<CameraFeature> filters = pipeline.getFeatures();
            int size = filters.size();
            for (int i = 0; i < size; i++) {
                if (filters.get(i) instanceof FrameRequestListener) {
                    ((FrameRequestListener) filters.get(i)).pause();
                }
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public GlEngine getPreviewStage() {
        return previewStage;
    }

    public boolean isPreview() {
        return preview;
    }

    public void releaseEglCore() {
        pauseFilters();

        if (Logger6.isEnabled()) {
            Logger6.log("MTEngine", "[LifeCycle]releaseEglCore start");
        }

        // Clears a barrier left broken or half-used by an earlier release, so this round starts
        // with no waiting parties. Resetting breaks any thread still waiting on it.
        barrier.reset();
        // Blocks until the GL commands issued through the calling thread's current context
        // complete, before any stage starts releasing.
        GLES20.glFinish();
        // Release starts at the last active stage, and that stage's hook releases the stage before
        // it.
        if (preview) {
            recordStage.releaseEglCore();
        } else {
            captureStage.releaseEglCore();
        }

        try {
            // Returns once the preview stage's release hook also awaits. An interruption or a
            // broken barrier is only printed.
            barrier.await();

            if (Logger6.isEnabled()) {
                Logger6.log("MTEngine", "[LifeCycle]releaseEglCore end stop preview step(1/4)");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        // Releases threads in reverse of their start order in prepareEglThread, including the
        // record stage only in preview mode.
        if (preview) {
            recordStage.releaseThread();
        }
        captureStage.releaseThread();
        previewStage.releaseThread();
    }

    public interface ReadyCallback {
        void onReady();
    }
}
