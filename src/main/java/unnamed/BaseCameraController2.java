/*
 * Runs a three-stage camera render chain (an input handler, a producer that runs detection and a
 * processor that renders), all taken from a render partner the subclass builds on a private or
 * shared engine. Each frame goes from the input's finish callback to the producer, then to the
 * processor; finished or failed frames are handed back through returnFrame, and the producer is
 * told the result code. Readiness flags for the three stages and for EGL preview share one lock,
 * and once all are true while resumed, waiters are woken. On resume the EGL core is prepared, and
 * pause can block on that lock until the chain has started. Engine and producer errors pass
 * through a proxy that stops the render partner for codes 16 and 18 before forwarding them.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayList;

/**
 * Subclasses supply the render partner and the reaction to input frame errors; the constructor
 * wires everything else.
 */
public abstract class BaseCameraController2 extends BaseController implements PreviewUpdater, FrameReadyListener, CameraEventListener, LifecycleListener, OrientationListener, DeviceOrientationListener, ValidRectListener, PreviewFrameListener, PluginLifecycle {
    /**
     * Bound to the main looper, so anything posted through Controller.postToMainThread runs on the
     * UI thread.
     */
    @NonNull
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A value of -1 means no explicit rotation, and updateOrientation then derives the angle from
     * the orientation field instead.
     */
    public int rotation = -1;

    public SessionLifecycle lifecycle;
    public ErrorListener errorListener;
    /**
     * Read by onResetFirstFrame and passed to the producer as its stopping flag.
     */
    public volatile boolean skipFirstFrame;
    /**
     * Factor applied to both preview dimensions in tryUpdateSurfaceSize.
     */
    public float previewScale = 1.0f;
    public boolean enabled = true;
    /**
     * Last size pushed to the camera input; a null value forces the next tryUpdateSurfaceSize to
     * push again.
     */
    public MTCamera.j surfaceSize;
    /**
     * Recorded by setPreviewSize; until it is set, tryUpdateSurfaceSize does nothing.
     */
    public MTCamera.j previewSize;

    /**
     * Selects whether previewListener is attached to the record stage (true) or the capture stage
     * (false); with a shared engine it is taken from the engine.
     */
    public boolean concurrentMode;
    public boolean stateFlag = false;

    /**
     * Holds the config last accepted by setStubConfig; onInternalPause reads it.
     */
    public StubConfig pendingState;
    public RenderManager renderManager;
    public ControllerHelper helper;
    public ControllerFeatures server;
    public int orientation;
    public MTEngine mtEngine;//用于管理EGLContext
    /**
     * Created once in the constructor by the subclass; the input handler, producer and processor
     * below are all taken from it.
     */
    public final RenderPartner renderPartner;
    public final RenderHandler cameraInput;//管理输入
    public final CameraProducer producer; //渲染前处理中心，做检测等操作
    public final ConsumerHost processor;  //渲染操作中心

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public RenderManager getRenderManager() {
        return renderManager;
    }

    /**
     * Receives errors from the share-context listener and the producer's image listener set up in
     * the constructor.
     */
    public ErrorProxy errorProxy = new ErrorProxy();

    public ControllerFeatures getServer() {
        return server;
    }

    /**
     * Built on the first call from the three stages and reused afterwards; Controller and
     * applyOrientation reach the render pipeline through it.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public ControllerHelper getHelper() {
        if (helper == null) {
            helper = new ControllerHelper(cameraInput, producer, processor);
        }
        return helper;
    }

    /**
     * When false, resume prepares the EGL core without a ready callback, and pause releases it
     * without waiting for the chain.
     */
    public boolean lifecycleEnabled = true;
    /**
     * Set on internal resume and cleared at the end of internal pause; notifyIfAllReady requires
     * it.
     */
    public boolean resumed;
    /**
     * Set once per resume by notifyIfAllReady; onInternalPause waits until it is true.
     */
    public boolean renderStarted;

    public abstract RenderPartner createRenderPartner(MTEngine engine, boolean useThread);

    /**
     * Monitor that guards the four readiness flags, resumed and renderStarted, and the object
     * onInternalPause waits on.
     */
    public final Object lock = new Object();
    public boolean cameraReady;
    public boolean producerReady;
    public boolean renderReady;
    public boolean previewReady;

    /**
     * A single instance is handed out by getController; its methods forward to this controller's
     * fields.
     */
    public Controller controller = new Controller();

    /**
     * Gives callers a narrow set of operations on the outer controller without exposing its
     * fields.
     */
    public class Controller {

        /**
         * The boolean result of tryUpdateSurfaceSize is dropped here.
         */
        public void updateSurfaceSize() {
            tryUpdateSurfaceSize();
        }

        public void refreshOrientation() {
            BaseCameraController2.this.updateOrientation();
        }

        public void stopProducer() {
            producer.stopCurrentDetect();
        }

        /**
         * Runs from the engine ready callback set in onInternalResume; the partner is prepared
         * before the helper's render pipeline.
         */
        public void prepareRenderPartner() {
            renderPartner.prepare();
            BaseCameraController2.this.getHelper().getRenderPipeline().prepare();
        }

        public FrameRenderer getCameraInput() {
            return cameraInput;
        }

        public void setSurfaceSize(int w, int h) {
            cameraInput.setSurfaceSize(w, h);
        }

        public void clearSurfaceSize() {
            // After clearing, the next tryUpdateSurfaceSize pushes the size even if it did not
            // change.
            surfaceSize = null;
        }

        public void setPreviewSize(MTCamera.j size) {
            BaseCameraController2.this.setPreviewSize(size);
        }

        /**
         * The input handler takes the int timestamp widened to long; the processor takes it as
         * given.
         */
        public void setFrameTimestamp(int timeStamp) {
            cameraInput.setFrameTimestamp((long) timeStamp);
            processor.setFrameTimestamp(timeStamp);
        }

        public void postToMainThread(Runnable runnable) {
            mainHandler.post(runnable);
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Order matters: the engine must exist before the render partner is created, and the three
     * stages must exist before listeners and error handlers are attached to them.
     */
    public BaseCameraController2(Builder builder) {
        lifecycle = new SessionLifecycle(callback, builder.listener);
        errorListener = builder.errorListener;
        skipFirstFrame = builder.skipFirstFrame;
        previewScale = builder.previewScale;
        enabled = builder.enabled;
        stateFlag = builder.stateFlag;
        if (pendingState != null) {
            pendingState.setEnabled(stateFlag);
            throw null;
        }

        // Without a supplied manager, a default one is built, so renderManager is non-null until
        // onDestroy.
        renderManager = builder.renderManager == null
                ? new RenderManager.ManagerBuilder().build()
                : builder.renderManager;
        this.concurrentMode = builder.concurrentMode;
        // Without a supplied engine, a private one is created and the builder's concurrentMode is
        // kept.
        if (builder.mtEngine == null) {
            this.mtEngine = new MTEngine();
        } else {
            this.mtEngine = builder.mtEngine;
            // 共享引擎时跟随引擎的模式
            this.concurrentMode = this.mtEngine.isPreview();
        }
        // Called from this constructor, so the subclass implementation runs before the subclass's
        // own field initializers and cannot rely on them.
        this.renderPartner = createRenderPartner(mtEngine, builder.useRenderPartner);
        this.cameraInput = (RenderHandler) renderPartner.getRenderHandler();
        this.producer = renderPartner.getProducer();
        this.processor = renderPartner.getProcessor();

        setCameraInputActive(builder.cameraInputActive);
        // The input's render rate is capped at the manager's maximum fps.
        this.cameraInput.setRenderMaxFps(renderManager.getMaxFps());
        // The mirror flag uses the builder's enabled value.
        this.cameraInput.setMirror(builder.enabled);

        initEngine();

        // On a share-context error the producer is asked to recreate its surface, then code 18
        // goes to the proxy, which stops the render partner.
        mtEngine.setShareErrorListener(new GlThread.GlAction() {
            @Override
            public void execute() {
                producer.requestSurfaceRecreate();
                errorProxy.onError(18, "Share context error");
            }
        });

        // Code 16 stops the render partner at once; every code, 16 included, then goes through
        // errorProxy.
        this.producer.setImageListener(new ErrorListener() {
            @Override
            public void onError(int error, String msg) {
                if (error == 16) {
                    renderPartner.setRunning(false);
                }
                errorProxy.onError(error, msg);
            }
        });


        // cameraListener only clears previewReady, while previewListener also sets it; onDestroy
        // must remove previewListener from the same stage chosen here.
        mtEngine.getPreviewStage().addListener(cameraListener);
        if (concurrentMode) {
            mtEngine.getRecordStage().addListener(previewListener);
        } else {
            mtEngine.getCaptureStage().addListener(previewListener);
        }

        // Attached last, when the input handler, producer and processor are all assigned.
        bindListeners();
    }

    /**
     * Watches the preview stage and only marks preview as not ready when its EGL context is being
     * released.
     */
    public final GlListener cameraListener = new GlListener() {

        @Override
        public void onEglCreated(EglCore glCore) {
        }

        @Override
        public void onEglReleasing() {
            setPreviewReady(false);
        }

        @Override
        public void onEglReleased() {

        }
    };

    /**
     * Tracks the record or capture stage: its EGL context being created makes preview ready, and
     * its release makes preview not ready.
     */
    public final GlListener previewListener = new GlListener() {
        @Override
        public void onEglCreated(EglCore glCore) {
            setPreviewReady(true);
        }

        @Override
        public void onEglReleasing() {
            setPreviewReady(false);
        }

        @Override
        public void onEglReleased() {

        }
    };

    /**
     * Takes the lock so the flag change and the all-ready check are atomic with the other
     * readiness updates.
     */
    public final void setPreviewReady(boolean flag) {
        synchronized (lock) {
            previewReady = flag;
            notifyIfAllReady();
        }
    }

    /**
     * Acts only when the engine is a ShareCameraController; the stages and error listener are
     * passed with a null first argument.
     */
    public final void initEngine() {
        if (mtEngine instanceof ShareCameraController) {
            ((ShareCameraController) mtEngine).reportShareError(null,
                    cameraInput,
                    producer,
                    processor,
                    errorListener);
        }
    }

    /**
     * The same feature set is handed to processor, producer, engine and partner; a partner that is
     * a GestureTarget is also bound and registered with it.
     */
    @Override
    public void bindServer(ControllerFeatures server) {
        this.server = server;
        this.processor.setRenderGraph(this.server);
        this.producer.setNodeProviders(this.server);
        this.mtEngine.setPipeline(this.server);
        this.renderPartner.setPipeline(this.server);
        if (renderPartner instanceof GestureTarget) {
            ((GestureTarget) renderPartner).bindServer(this.server);
            this.server.registerTarget((GestureTarget) renderPartner);
        }
    }

    /**
     * Links each stage's callbacks to the next stage: input finish feeds the producer, producer
     * finish feeds the processor, and processor finish returns the frame to the input.
     */
    public final void bindListeners() {
        cameraInput.setProducer((FrameProducer) producer);
        cameraInput.setFrameFlowListener(new CameraInputEngine.CameraInputListener() {

            @Override
            public void onInputStart() {
                // Start and ready are treated the same: both mark the input stage ready.
                notifyRenderPartnerState(true, null, null);
            }

            @Override
            public void onInputReady() {
                notifyRenderPartnerState(true, null, null);
            }

            @Override
            public void onInputStop() {
                notifyRenderPartnerState(false, null, null);
            }

            @Override
            public void onInputFrame(FrameData data) {
            }

            // Result 0 passes the frame to the producer; any other code logs it and returns the
            // frame to the input immediately.
            @Override
            public void onInputFinish(int callExtra, FrameData data) {
                if (callExtra == 0) {
                    producer.processFrame(data);
                } else {
                    Logger.warn(BaseCameraController2.this.getTag(), "CameraInputEngine frameFlowListener onFinish resultCode:" + callExtra);
                    cameraInput.returnFrame(data);
                }
            }

            @Override
            public void onInputError(int error, FrameData data, String msg) {
                // Error -2 skips handleFrameError, but any non-null frame is still returned.
                if (error != -2) {
                    handleFrameError();
                }
                if (data != null) {
                    cameraInput.returnFrame(data);
                }
                if (Logger.isDebug()) {
                    if (!TextUtils.isEmpty(msg)) {
                        Logger.warn(cameraInput.getTag(), msg);
                    }
                }
            }
        });

        producer.setPreviewListener(new CameraProducer.PreviewListener() {

            @Override
            public void onPreviewStart() {
                notifyRenderPartnerState(null, true, null);
            }

            @Override
            public void onPreviewReady() {
                notifyRenderPartnerState(null, true, null);
            }

            @Override
            public void onPreviewStop() {
                notifyRenderPartnerState(null, false, null);
            }

            @Override
            public void onPreviewFinish(int callExtra, FrameData data) {
                // On success the primary timing mark is set and the frame goes to the processor;
                // otherwise the producer is told the code before the frame is returned.
                if (callExtra == 0) {
                    data.timing.mark("primary_total");
                    processor.consumeFrame(data);
                } else {
                    Logger.warn(BaseCameraController2.this.getTag(), "Producer frameFlowListener onFinish resultCode:" + callExtra);
                    producer.updateSurfaceTexture(callExtra,  data);
                    cameraInput.returnFrame(data);
                }
            }

            @Override
            public void onPreviewError(int error, FrameData data, String msg) {
                if (data != null) {
                    producer.updateSurfaceTexture(error, data);
                    cameraInput.returnFrame(data);
                }
                if (Logger.isDebug()) {
                    if (!TextUtils.isEmpty(msg)) {
                        Logger.warn(producer.getProducerName(), msg);
                    }
                }
            }

            // Lets the input render a frame it was holding once the producer is done.
            @Override
            public void onPreviewDone() {
                cameraInput.renderPendingFrame();
            }
        });

        processor.addFrameListener(new ConsumerDispatcher.FrameListener() {

            @Override
            public void onRenderStart() {
                notifyRenderPartnerState(null, null, true);
            }

            @Override
            public void onRenderReady() {
                notifyRenderPartnerState(null, null, true);
            }

            @Override
            public void onRenderStop() {
                notifyRenderPartnerState(null, null, false);
            }

            @Override
            public void onRenderFinish(int callExtra, FrameData data) {
                // Only a successful render records timing; e.g. a frame whose duration is 33 is
                // reported to the manager as 33. The producer update and frame return run for
                // every result code.
                if (callExtra == 0) {
                    data.timing.mark("render_total");
                    data.timing.mark("one_frame_handle");
                    RenderManager renderManager = BaseCameraController2.this.renderManager;
                    if (renderManager != null) {
                        renderManager.recordFrameTime(data.timing.getDuration());
                    }
                }
                producer.updateSurfaceTexture(callExtra, data);
                cameraInput.returnFrame(data);
            }

            @Override
            public void onRenderError(int error, FrameData data, String msg) {
                if (data != null) {
                    producer.updateSurfaceTexture(error, data);
                    cameraInput.returnFrame(data);
                }
                if (Logger.isDebug()) {
                    if (!TextUtils.isEmpty(msg)) {
                        Logger.warn(processor.getTag(), msg);
                    }
                }
            }

            // QR results are ignored here; all other detection results are passed back to the
            // producer.
            @Override
            public void onDetectResult(final ValueHolder value, boolean isQr) {
                if (!isQr) {
                    producer.setDetectCallback(value);
                }
            }
        });
    }

    public final void setPreviewSize(MTCamera.j size) {
        this.previewSize = size;
    }

    /**
     * Example: preview 1280x720 at scale 0.5 gives 640x360; if surfaceSize is already 640x360 it
     * returns false and nothing is pushed. The int cast truncates, so 1279 at scale 0.75 gives
     * 959.
     */
    public final boolean tryUpdateSurfaceSize() {
        if (Logger.isDebug()) {
            Logger.debug(getTag(), "Set preview size scale to " + previewScale);
        }
        if (this.previewSize != null) {
            int w = (int) (this.previewSize.a * previewScale);
            int h = (int) (this.previewSize.b * previewScale);
            if (surfaceSize == null || surfaceSize.a != w || surfaceSize.b != h) {
                Logger.debug(getTag(), "Set surface texture size: " + w + "x" + h);
                cameraInput.setPreviewTextureSize(w, h);
                surfaceSize = new MTCamera.j(w, h);
                // Only after the size changes, every registered feature that implements
                // SizeChangeListener gets the new size.
                ControllerFeatures features = getServer();
                if (features != null) {
                    ArrayList<CameraFeature> plugins = features.getFeatures();
                    for (int i = 0; i < plugins.size(); i++) {
                        if (plugins.get(i) instanceof SizeChangeListener) {
                            ((SizeChangeListener)plugins.get(i)).onSizeChanged(surfaceSize);
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(CameraViewHost host, Bundle savedInstanceState) {
        // The processor is initialized before the session lifecycle is bound to the host.
        processor.init();
        lifecycle.bindLifecycle(host.getLifecycle());
    }

    @Override
    public void onViewCreated(CameraViewHost host, Bundle state) {
    }

    @Override
    public void onInternalCreate(CameraViewHost host, Bundle state) {
        // The EGL thread is prepared in the mode fixed at construction.
        mtEngine.prepareEglThread(concurrentMode);
    }

    @Override
    public void onInternalViewCreated(CameraViewHost host, Bundle state) {

    }

    @Override
    public void onStart(CameraViewHost host) {
    }

    @Override
    public void onInternalStart(CameraViewHost host) {
    }

    @Override
    public void onResume(CameraViewHost host) {
    }

    @Override
    public void onInternalResume(CameraViewHost host) {
        Log.d(getTag()," [LifeCycle]onInternalResume");
        // renderStarted is reset so that notifyIfAllReady can fire once more for this resume.
        resumed = true;
        renderStarted = false;
        MTEngine.ReadyCallback callback = null;
        if (lifecycleEnabled) {
            callback = new MTEngine.ReadyCallback() {
                @Override
                public void onReady() {
                    if (Logger.isDebug()) {
                        Logger.debug(getTag(), "mMTEngine.prepareEglCore prepareRenderPartner");
                    }
                    getController().prepareRenderPartner();
                }
            };
        }
        // With lifecycle handling disabled the callback stays null and the render partner is not
        // prepared from here.
        mtEngine.prepareEglCore(callback);
    }

    @Override
    public void onPause(CameraViewHost host) {
    }

    @Override
    public void onInternalPause(CameraViewHost host) {
        Log.d(getTag()," [LifeCycle]onInternalPause");
        if (lifecycleEnabled) {
            StubConfig config = pendingState;
            if (config != null) {
                config.isEnabled();
                throw null;
            }
            // 等待渲染链路全部就绪后再暂停
            synchronized (lock) {
                // If the chain already started since resume there is no wait; otherwise this
                // blocks until notifyIfAllReady sets renderStarted and calls notifyAll. An
                // interrupt is printed and pausing goes on.
                if (!renderStarted) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (config != null) {
                config.isEnabled();
                throw null;
            }
            // Detection is paused, then the partner, and only then is the EGL core released.
            producer.pauseDetect();
            renderPartner.pause();
            mtEngine.releaseEglCore();
            if (config != null) {
                config.isEnabled();
                throw null;
            }
        } else {
            mtEngine.releaseEglCore();
        }
        // Cleared last, so notifyIfAllReady cannot fire for this pause cycle once release has
        // begun.
        resumed =false;
    }

    @Override
    public void onStop(CameraViewHost host) {
    }

    @Override
    public void onInternalStop(CameraViewHost host) {
    }

    @Override
    public void onDestroy(CameraViewHost host) {
        // After this, the render manager is nulled, so start, stop and the listener methods that
        // check for null do nothing.
        lifecycle.release();
        lifecycle = null;
        errorListener = null;
        if (renderManager != null) {
            renderManager.release();
        }
        processor.stop();
        renderManager = null;
        producer.destroyDetect();
        mtEngine.setPipeline(null);
        mtEngine.setShareErrorListener(null);

        // Removal mirrors the constructor's registration: concurrentMode chooses the same stage.
        mtEngine.getPreviewStage().removeListener(cameraListener);
        if (concurrentMode) {
            mtEngine.getRecordStage().removeListener(previewListener);
        } else {
            mtEngine.getCaptureStage().removeListener(previewListener);
        }
    }

    @Override
    public void onInternalDestroy(CameraViewHost host) {
        // Engine teardown happens here, separate from the listener and pipeline cleanup in
        // onDestroy.
        mtEngine.destroy();
    }

    @Override
    public void onSaveInstanceState(CameraViewHost host, Bundle outState) {
    }

    @Override
    public void onInternalSaveState(CameraViewHost host, Bundle outState) {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onValidRectChange(RectF mgRect, boolean shader, Rect surfaceRect, boolean effectRectValid, Rect effectRect) {
        // Only the first rect is used; the other arguments are ignored.
        cameraInput.setValidRect(mgRect);
    }

    @Override
    public void onFirstFrameAvailable() {
        if (Logger.isDebug()) {
            Logger.debug(getTag(), "onFirstFrameAvailable");
        }
        // The first real frame always clears the producer's stopping flag.
        producer.setStopping(false);
    }

    @Override
    public void onResetFirstFrame() {
        if (Logger.isDebug()) {
            Logger.debug(getTag(), "onResetFirstFrame, skip first frame detect: " + skipFirstFrame);
        }
        // With the default skipFirstFrame of true the producer stays stopped until
        // onFirstFrameAvailable runs.
        producer.setStopping(skipFirstFrame);
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateOrientation();
    }

    @Override
    public void setActivityOrientation(int orientation) {
        cameraInput.setActivityOrientation(orientation);
    }

    /**
     * Example: rotation -1 with orientation 270 gives (270 + 90) % 360 = 0; rotation 90 gives 180,
     * whatever the orientation field holds.
     */
    public final void updateOrientation() {
        int o = rotation;
        int ret;
        if (o == -1) {
            ret = (orientation + 90) % 360;
            if (Logger.isDebug()) {
                Logger.debug(getTag(), "Update process orientationA: " + ret);
            }
        } else {
            ret = (o + 90) % 360;
            if (Logger.isDebug()) {
                Logger.debug(getTag(), "Update process orientationB: " + ret);
            }
        }
        applyOrientation(ret);
    }

    public final void applyOrientation(int orientation) {
        getHelper().getRenderPipeline().setOrientation(orientation);
    }

    /**
     * 帧数据回调
     */
    @Override
    public void onYuvData(byte[] data, int w, int h) {
        feedProducer(data, w, h);
    }

    /**
     * Raw frame bytes go straight to the producer with their width and height.
     */
    public final void feedProducer(byte[] data, int w, int h) {
        producer.onYuvData(data, w, h);
    }

    public void stopRenderPartner() {
        renderPartner.setRunning(false);
    }

    @Override
    public void onRenderStateChanged(int state) {

    }

    /**
     * Config is handed to the render manager, render partner and engine in that order before being
     * kept in pendingState.
     */
    @Override
    public void setStubConfig(StubConfig config) {
        if (config != null) {
            config.setEnabled(stateFlag);
            throw null;
        }
        renderManager.setStubConfig(config);
        renderPartner.setStubConfig(config);
        mtEngine.setStubConfig(config);
        pendingState = config;
    }

    public void addParams(ParameterStore.ParamBundle... params) {
        processor.addParams(params);
    }

    /**
     * Called from the constructor with the builder value; later calls toggle input rendering
     * directly.
     */
    public void setCameraInputActive(boolean active) {
        cameraInput.setRenderEnabled(active);
    }

    public void addProcessorListener(OutputReceiver listener) {
        processor.addOutputReceiver(listener);
    }

    public void removeProcessorListener(OutputReceiver listener) {
        processor.removeOutputReceiver(listener);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void addManagerListener(RenderManager.ManagerListener listener) {
        // After onDestroy nulls the manager, this becomes a no-op.
        if (renderManager != null)
            renderManager.addListener(listener);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void removeManagerListener(RenderManager.ManagerListener listener) {
        if (renderManager != null) {
            renderManager.removeListener(listener);
        }
    }

    /**
     * Returns the private or shared engine chosen in the constructor.
     */
    public MTEngineBase getEngine() {
        return mtEngine;
    }

    /**
     * Codes 16 and 18 stop the render partner; every code is then forwarded to errorListener
     * unless onDestroy has cleared it.
     */
    public class ErrorProxy implements ErrorListener {

        @Override
        public void onError(int error, String msg) {
            if (Logger.isDebug()) {
                Logger.warn(getTag(), "MTErrorNotifierProxy notifyError code:" + error);
            }
            switch (error) {
                case 16:
                case 18:
                    stopRenderPartner();
                    break;
                default:
                    break;
            }
            if (errorListener != null) {
                errorListener.onError(error, msg);
            }
        }
    }

    /**
     * A null argument leaves that stage's flag unchanged, so (null, true, null) updates only the
     * producer; all three null is logged and ignored.
     */
    public final void notifyRenderPartnerState(Boolean cameraInputReady, Boolean producerReady, Boolean renderProcessorReady) {
        if (producerReady == null && cameraInputReady == null && renderProcessorReady == null) {
            if (Logger.isDebug()) {
                Logger.warn(getTag(), "onOneRenderPartnerStateChange error,state all null!");
            }
            return;
        }
        synchronized (lock) {
            if (cameraInputReady != null) {
                this.cameraReady = cameraInputReady;
            }
            if (producerReady != null) {
                this.producerReady = producerReady;
            }
            if (renderProcessorReady != null) {
                this.renderReady = renderProcessorReady;
            }
            // The all-ready check runs inside the same lock hold as the flag updates.
            notifyIfAllReady();
            boolean allStarted = cameraReady && this.producerReady && this.renderReady;
            if (allStarted && Logger.isDebug()) {
                Logger.warn(getTag(), "[LifeCycle]--------------RenderPartner prepare end, prepare preview step(2/4)--------------");
            } else {
                // Logged when all three stage flags are false, which marks the chain as fully
                // stopped.
                boolean allStopped = !cameraReady && !this.producerReady && !this.renderReady;
                if (allStopped) {
                    Logger.warn(getTag(), "--------------[LifeCycle]RenderPartner stop end, stop preview step(2/4)--------------");
                }
            }
        }
    }

    /**
     * All five flags must be true while resumed, and renderStarted makes the notify happen at most
     * once per resume.
     */
    public final void notifyIfAllReady() {
        synchronized (lock) {
            if (cameraReady && producerReady && renderReady && previewReady && resumed && !renderStarted) {
                renderStarted = true;
                lock.notifyAll();
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this empty callback already exists
     * when SessionLifecycle is built.
     */
    public SessionLifecycle.SessionCallback callback = new SessionLifecycle.SessionCallback() {

    };

    public Controller getController() {
        return controller;
    }

    @Override
    public boolean isActive() {
        // Returns true while the render partner is not running.
        return !renderPartner.isRunning();
    }

    /**
     * Guarded because onDestroy sets renderManager to null.
     */
    @Override
    public void start() {
        if (renderManager != null) {
            renderManager.start();
        }
    }

    @Override
    public void stop() {
        if (renderManager != null) {
            renderManager.stop();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Self-typed builder, so the chained setters return the subclass builder; defaults include
     * skipFirstFrame, concurrentMode and cameraInputActive all true.
     */
    public abstract static class Builder<I extends Builder<I>> {
        public BaseController.Config listener;
        public float previewScale = 1.0f;
        public RenderManager renderManager;
        public ErrorListener errorListener;
        public boolean enabled = true;
        public boolean skipFirstFrame = true;
        public boolean useRenderPartner = true;
        public MTEngine mtEngine;
        public boolean concurrentMode = true;
        public boolean stateFlag = false;
        public boolean cameraInputActive = true;

        public I setPreviewScale(float scale) {
            this.previewScale = scale;
            return (I) this;
        }

        public I setRenderManager(RenderManager manager) {
            this.renderManager = manager;
            return (I) this;
        }

        public I setConcurrentMode(boolean concurrentMode) {
            this.concurrentMode = concurrentMode;
            return (I) this;
        }

    }

    public boolean isLifecycleEnabled() {
        return lifecycleEnabled;
    }

    /**
     * Called from the input error callback for every code except -2.
     */
    public abstract void handleFrameError();
}
