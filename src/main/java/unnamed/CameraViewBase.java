/*
 * Builds the camera preview layout and its SurfaceView, and moves the preview surface between the
 * Android surface callbacks and the render engine's thread. A subclass supplies the log tag and
 * the completion config. The host lifecycle registers this object with the engine state in
 * onCreate and removes it in onDestroy. When a surface is created, it goes to the surface handler
 * on the engine thread if the engine is prepared; otherwise it is kept in pendingHolder under
 * stateLock until the engine calls back. When the surface is destroyed, the callback thread waits
 * on a two-party barrier until the engine thread has released it.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.renderarch.arch.input.camerainput.FpsSampler;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * 相机预览视图的基类，负责创建 {@link MTCameraLayout} 并管理预览 surface 的生命周期。
 */
public abstract class CameraViewBase
        implements LayoutProvider, FrameReadyListener,
        OrientationListener, ValidRectListener, PluginLifecycle, GlListener {

    /**
     * layout的布局id
     */
    public int layoutId;

    /**
     * Controller that supplies the renderer, the size mode and the fps listeners; the surface
     * handler is attached to it and detached from it as the surface comes and goes.
     */
    public BaseCameraController2 engine;

    /**
     * 内部持有的 {@link GlEngine} 对象
     */
    public GlEngine engineState;

    /**
     * 渲染节点服务
     */
    public FeatureManager server;

    public CameraViewHost lifecycle;

    public PreviewSurfaceHandler viewHandler;
    /**
     * When true, the surface size follows surfaceChanged; when false, it follows the output rect
     * passed to onValidRect.
     */
    public boolean sizeFromLayout;
    /**
     * Copied from the builder and applied to the layout found in createLayout.
     */
    public boolean autoCorrectOrientation = false;
    public boolean fpsEnabled = false;
    /**
     * The two parties are the surface callback thread and the engine thread; both wait in
     * surfaceDestroyed, so neither moves on until the surface has been released.
     */
    public final CyclicBarrier surfaceBarrier = new CyclicBarrier(2);
    public MTCameraLayout cameraLayout;
    public SurfaceHolder.Callback surfaceCallback;
    /**
     * Holder saved by notifySurfaceCreated while the engine is not prepared. It is guarded by
     * stateLock and cleared when it is handed over or when the surface is destroyed first.
     */
    public SurfaceHolder pendingHolder;

    /**
     * Shared by notifySurfaceCreated, surfaceDestroyed and onGlSurfaceDestroyed, so the prepared
     * check and every read or write of pendingHolder happen as one step.
     */
    public final Object stateLock = new Object();

    public CameraViewBase(Builder builder) {
        this.engine = builder.engine;
        this.fpsEnabled = builder.fpsEnabled;
        this.engineState = this.engine.getRenderer().getEngine();
        this.sizeFromLayout = engine.isSizeFromLayout();
        this.viewHandler = new PreviewSurfaceHandler();
        this.lifecycle = builder.lifecycle;
        this.layoutId = builder.cameraId;
        this.autoCorrectOrientation = builder.paused;

        if (fpsEnabled) {
            engine.setInputFpsListener(new FpsMonitor.FpsListener() {
                @Override
                public void onFps(long fps, @Nullable Map<String, FpsSampler.AnalysisEntity> entityMap) {
                    setInputFps(fps);
                }
            });
            // Output fps is shown on the layout. The per-sample analysis also goes to the engine's
            // monitor, but only when both the map and the monitor are non-null.
            engine.setOutputFpsListener(new FpsMonitor.FpsListener() {
                @Override
                public void onFps(long fps, @Nullable Map<String, FpsSampler.AnalysisEntity> entityMap) {
                    setOutputFps(fps);
                    if (entityMap != null) {
                        FpsMonitor monitor = engine.getFpsMonitor();
                        if (monitor != null) {
                            monitor.report(entityMap);
                        }
                    }
                }
            });
        }
        // createConfig runs inside this constructor, before any subclass field initializers, so an
        // implementation must not depend on subclass fields.
        viewHandler.setCompletion(createConfig());
    }

    public final void setInputFps(long fps) {
        // Fps values that arrive before the layout exists are dropped.
        if (cameraLayout != null) {
            cameraLayout.setInputFps(fps);
        }
    }

    public final void setOutputFps(long fps) {
        if (cameraLayout != null) {
            cameraLayout.setOutputFps(fps);
        }
    }

    public abstract CameraCallbacks.Completion createConfig();

    @Override
    public MTCameraLayout createCameraLayout(CameraSurfaceView surfaceView) {
        if (cameraLayout == null) {
            cameraLayout = createLayout();
            initSurfaceView(surfaceView);
            if (cameraLayout != null && surfaceView == null) {
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                cameraLayout.a(this.surfaceView, param);
                cameraLayout.setFpsEnabled(fpsEnabled);
            }
        }
        return cameraLayout;
    }

    public CameraSurfaceView surfaceView;

    /**
     * Fixes the surface view once: the first non-null argument, or a new view if none was given,
     * becomes the field and gets a SurfaceCallback. Later calls only log, so one callback is
     * registered, and a different instance passed later is ignored.
     */
    public final void initSurfaceView(CameraSurfaceView surfaceView) {
        if (surfaceView == null) {
            if (this.surfaceView == null) {
                this.surfaceView = new CameraSurfaceView(lifecycle.getContext());
                this.surfaceView.getHolder().addCallback(new SurfaceCallback());
                if (AudioLog.isEnabled()) {
                    AudioLog.debug(getTag(), "init surfaceView ,create a new surfaceView");
                }
                return;
            } else {
                if (AudioLog.isEnabled()) {
                    AudioLog.debug(getTag(), "init surfaceView in viewCreated");
                }
                return;
            }
        } else {
            if (this.surfaceView == null) {
                this.surfaceView = surfaceView;
                this.surfaceView.getHolder().addCallback(new SurfaceCallback());
                return;
            } else {
                if (surfaceView != this.surfaceView) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.error(getTag(), "init surfaceView with a different surfaceView instance");
                    }
                } else {
                    if (AudioLog.isEnabled()) {
                        AudioLog.debug(getTag(), "init surfaceView ,receive a same surfaceView");
                    }
                }
                return;
            }
        }
    }

    public abstract String getTag();


    /**
     * Both size modes request a surface update, but only the layout-driven mode sets the size
     * here. Example: surfaceChanged with 1080x1920 and sizeFromLayout true sets 1080x1920, then
     * requests the update; with false, only the request is made and the size comes from
     * onValidRect.
     */
    public final void onSurfaceSizeChanged(int width, int height) {
        if (sizeFromLayout) {
            updateSurfaceSize(width, height);
        }

        if (AudioLog.isEnabled()) {
            AudioLog.debug(getTag(), "setIsRequestUpdateSurface true");
        }
        viewHandler.requestSurfaceUpdate(width, height);
    }

    public final void updateSurfaceSize(int width, int height) {
        if (viewHandler != null) {
            viewHandler.setSurfaceSize(width, height);
        }
    }

    @Override
    public void bindServer(FeatureManager server) {
        this.server = server;
    }

    @Override
    public void onCreate(CameraViewHost owner, Bundle savedInstanceState) {
        // Paired with removeListener in onDestroy, so the engine stops calling back once the host
        // is destroyed.
        engineState.addListener(this);
    }

    @Override
    public void onStart(CameraViewHost owner) {

    }

    @Override
    public void onResume(CameraViewHost owner) {

    }

    @Override
    public void onPause(CameraViewHost owner) {

    }

    @Override
    public void onStop(CameraViewHost owner) {

    }

    @Override
    public void onDestroy(CameraViewHost owner) {
        engineState.removeListener(this);
    }

    @Override
    public void onSaveInstanceState(CameraViewHost owner, Bundle outState) {

    }

    @Override
    public void onViewCreated(CameraViewHost owner, Bundle savedInstanceState) {

    }

    @Override
    public void onEngineStart() {

    }

    @Override
    public void onEngineStop() {

    }

    @Override
    public void onOrientation(int orientation) {
        viewHandler.setOrientation(orientation);
    }


    /**
     * Registered on the preview view's holder. Each event is handled on the engine side first,
     * then passed to the optional surfaceCallback.
     */
    public class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (AudioLog.isEnabled()) {
                AudioLog.debug(getTag(), "[LifeCycle] surfaceChanged,width=" + width + ",height=" + height);
            }
            onSurfaceSizeChanged(width, height);

            if (surfaceCallback != null) {
                surfaceCallback.surfaceChanged(holder, format, width, height);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (AudioLog.isEnabled()) {
                AudioLog.debug(getTag(), "[LifeCycle] preview prepare star");
            }
            notifySurfaceCreated();
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {
            if (AudioLog.isEnabled()) {
                AudioLog.debug(getTag(), "[LifeCycle] surfaceDestroyed");
            }
            // With a prepared engine the release runs on the engine thread. The barrier is reset
            // so a broken earlier round does not fail this one. This thread then waits until the
            // posted release has run, so the surface is no longer used once this callback returns.
            if (engineState.isPrepared()) {
                surfaceBarrier.reset();
                engineState.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHandler.releaseSurface(holder, true);
                        try {
                            surfaceBarrier.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (BrokenBarrierException e) {
                            e.printStackTrace();
                        }
                    }
                });
                try {
                    surfaceBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
            } else {
                // With no prepared engine, any saved holder is dropped so the engine callback
                // cannot later hand over a destroyed surface; the release then runs directly on
                // this thread.
                synchronized (stateLock) {
                    pendingHolder = null;
                }
                viewHandler.releaseSurface(holder, false);
            }
            // Frame nodes are told before the handler is detached from the controller.
            notifyFrameNodes();
            engine.detachSurfaceHandler(viewHandler);

            // 通知上层surface销毁响应
            if (surfaceCallback != null) {
                AudioLog.debug(getTag(), "[LifeCycle] surfaceDestroyed mIsPaused is false, try stopEngine");
                surfaceCallback.surfaceDestroyed(holder);
            }
        }
    }


    /**
     * Inside stateLock the holder is either posted to the engine thread or saved, so
     * onGlSurfaceDestroyed cannot read pendingHolder while this choice is being made.
     */
    public final void notifySurfaceCreated() {
        if (AudioLog.isEnabled()) {
            AudioLog.debug(getTag(), "[LifeCycle] tryNotifySurfaceCreated invoked");
        }
        AudioLog.debug(getTag(), "[LifeCycle] notify surface is created");
        synchronized (stateLock) {
            if (engineState.isPrepared()) {
                engineState.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHandler.setSurface(surfaceView.getHolder());
                    }
                });
            } else {
                // 引擎未就绪时先保存 surface，等待回调时再交给 viewHandler
                pendingHolder = surfaceView.getHolder();
            }
        }
        // The handler is attached to the controller whichever branch ran.
        engine.attachSurfaceHandler(viewHandler);

        // 通知上层 surface 被创建
        if (surfaceCallback != null) {
            surfaceCallback.surfaceCreated(surfaceView.getHolder());
        }
    }

    @Override
    public void onGlSurfaceDestroyed(EglCore core) {
        synchronized (stateLock) {
            // 将等待中的 surface 交给 viewHandler 并释放引用。
            if (pendingHolder != null) {
                viewHandler.setSurface(pendingHolder);
                pendingHolder = null;
            }
        }
    }

    @Override
    public void onValidRectChange(RectF vrect, boolean vrectChanged, Rect outRect, boolean outRectChanged, Rect rect) {
        // The surface size follows the output rect only when that rect changed and sizeFromLayout
        // is false; the valid rect is forwarded every time.
        if (outRectChanged) {
            onValidRect(rect);
        }
        viewHandler.setValidRect(vrect);
    }

    public final void onValidRect(Rect rect) {
        if (!sizeFromLayout) {
            updateSurfaceSize(rect.width(), rect.height());
        }
    }

    @Override
    public void onResetFirstFrame() {
        if (AudioLog.isEnabled()) {
            AudioLog.debug(getTag(), "onResetFirstFrame");
        }
        viewHandler.resetFirstFrame(true);
    }

    /**
     * Looks up the layout by layoutId in the host and registers it as a node, so bindServer must
     * have run first. Returns null if the view is not found.
     */
    public final MTCameraLayout createLayout() {
        MTCameraLayout layout = (MTCameraLayout) lifecycle.findViewById(layoutId);
        if (layout != null) {
            server.addNode(layout);
            layout.setEnableAutoCorrectPreviewOrientation(autoCorrectOrientation);
        }
        return layout;
    }

    /**
     * Calls onPreviewSurfaceDestroyed on each frame node that also implements
     * FrameRequestListener; other nodes are skipped.
     */
    public final void notifyFrameNodes() {
        ArrayList<CameraFeature> frames = server.getFrameNodes();
        for (int index = 0; index < frames.size(); index++) {
            if (frames.get(index) instanceof FrameRequestListener) {
                ((FrameRequestListener) frames.get(index)).onPreviewSurfaceDestroyed();
            }
        }
    }


    /**
     * 用于创建 {@link CameraViewBase} 的 {@link Builder}
     */
    public static abstract class Builder<T extends Builder<T>> {
        public CameraViewHost lifecycle;
        /**
         * Passed to the view as layoutId, the id used to look up the layout.
         */
        public int cameraId;
        public BaseCameraController2 engine;
        public boolean fpsEnabled = false;
        /**
         * Passed to the view as autoCorrectOrientation.
         */
        public boolean paused = false;


        /**
         * The owner is wrapped in a new CameraViewHost, which provides the context and the layout
         * lookup.
         */
        public Builder(Object owner, int cameraId, BaseCameraController2 engine) {
            this.lifecycle = new CameraViewHost(owner);
            this.cameraId = cameraId;
            this.engine = engine;
        }

        public T setFpsEnabled(boolean enabled) {
            this.fpsEnabled = enabled;
            // Returns the concrete builder type so setters can be chained.
            return (T) this;
        }

    }
}
