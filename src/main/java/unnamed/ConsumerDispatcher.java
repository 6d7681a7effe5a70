/*
 * Runs each camera frame through a fixed two-stage pipeline and then hands the rendered texture to
 * registered output receivers. consume calls the stages in order. First is a TextureRouter with a
 * listener that runs processTextures over the active graph nodes. Second is consumerStage, which
 * works only on the GL thread: it feeds frame data to features, sends pool entries to active frame
 * nodes, lets parameterStore replace the FBO, delivers values and notifies frame listeners.
 * outputTexture fans the texture out to receivers, and the refresh flag decides when makeCurrent
 * is needed. Receiver changes run on the GL thread when it is alive, and engine prepare and stop
 * callbacks create and release GL resources under lock.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * 相机帧数据的消费调度器
 */
public class ConsumerDispatcher implements OutputTarget, FrameConsumer {
    /**
     * Used to test which thread is running, post work to the GL thread, query whether GL is
     * created, and supply the EglCore for preparing receivers.
     */
    public final GlEngine glEngine;
    /**
     * Starts true so the first output frame calls makeCurrent; it is set again whenever the
     * receiver list changes or a makeCurrent call fails.
     */
    public boolean needsRefresh = true;
    public final List<FrameListener> frameListeners = new ArrayList<>();
    /**
     * Stays -1 until setGlThreadId is called; isOnGlThread needs a positive value, so every frame
     * is dropped before then.
     */
    public int glThreadId = -1;
    /**
     * While null, the texture callbacks, node dispatch, processTextures and the feature GL
     * resource callbacks are all skipped.
     */
    public FeatureManager renderGraph;
    /**
     * Created in createGlResources and nulled in releaseGlResources; dispatchTexture returns early
     * while it is null.
     */
    public EffectFrameData effectFrameData;
    /**
     * Volatile so a write from another thread is seen by the add and remove handlers; when false,
     * receivers join or leave the list without prepare or release being called.
     */
    public volatile boolean eglListenerExists;
    /**
     * Keeps addOutputReceiver, onEnginePrepared and onEngineStopping from interleaving, so a
     * receiver is not added halfway through a prepare or stop pass.
     */
    public final Object lock = new Object();
    /**
     * Two parties: the thread calling removeOutputReceiver and the runnable it posts. Neither
     * continues until both have reached await.
     */
    public final CyclicBarrier removeBarrier = new CyclicBarrier(2);
    /**
     * The order of steps matters. Features see the frame's transform first, then active nodes
     * process values, then the parameter effects replace the FBO, then values are delivered, and
     * listeners run last.
     */
    public FrameConsumer consumerStage = new FrameConsumer() {
        @Override
        public void consume(FrameContext xd, FrameBufferPool ng) {
            // Rejects frames from any thread but the recorded GL thread, including every frame
            // before setGlThreadId has been called.
            if (!isOnGlThread(xd.threadId)) {
                Logger.i("ConsumerDispatcher", "outputTexture stream data is invalid stream");
                return;
            }
            dispatchTexture(xd);
            sendToNodes(xd);
            runEffect(xd, ng);
            dispatchValues(xd);
            // The size is read once, so a listener added during this loop is first called on the
            // next frame.
            for (int i = 0, size = frameListeners.size(); i < size; i++) {
                frameListeners.get(i).onFrame(xd.valueHolder, xd.last);
            }
        }

        public final void dispatchTexture(FrameContext xd) {
            if (renderGraph != null) {
                if (effectFrameData == null) {
                    if (Logger.isEnabled()) {
                        Logger.d("ConsumerDispatcher", "onDispatchTexture mEffectFrameData is null.");
                    }
                    return;
                }
                // The same effectFrameData instance is refilled every frame with this frame's
                // flags, transform, texture coordinates and vertices before it is handed to the
                // features.
                effectFrameData.last = xd.last;
                effectFrameData.rotation = xd.rotation;
                effectFrameData.mirror = xd.mirror;
                effectFrameData.transformHolder.set(xd.transform);
                effectFrameData.texCoordHolder.set(xd.texCoords);
                effectFrameData.vertexHolder.set(xd.vertices);
                xd.traceSession.beginSection("render_texture_callback");

                // Only features that implement GlResourceListener get the callback. startTime
                // stays 0 unless PerfMonitor is enabled, and only then is the time recorded.
                ArrayList<CameraFeature> features = renderGraph.getFeatures();
                for (int i = 0; i < features.size(); i++) {
                    if (features.get(i) instanceof GlResourceListener) {
                        long startTime = 0;
                        if (PerfMonitor.isEnabled()) {
                            startTime = System.currentTimeMillis();
                        }
                        ((GlResourceListener) features.get(i)).onTextureCallback(effectFrameData);
                        if (PerfMonitor.isEnabled()) {
                            PerfMonitor.record(features.get(i), "onTextureCallback", startTime);
                        }
                    }
                }
                xd.traceSession.endSection("render_texture_callback");
            }
        }

        public final void runEffect(FrameContext xd, FrameBufferPool pool) {
            DrawingFbo drawingFbo = xd.fbo;
            // The FBO returned by apply replaces xd.fbo, so later stages and the output path see
            // the processed target.
            xd.fbo = parameterStore.apply(xd, drawingFbo, pool);
        }

        public final void sendToNodes(FrameContext xd) {
            ValueHolder input = xd.valueHolder;
            if (input == null)
                return;
            // The holder's value must be a TexturePool.PoolEntry; any other type throws
            // ClassCastException here.
            TexturePool.PoolEntry entry = (TexturePool.PoolEntry) input.value;

            if (entry != null && renderGraph != null) {
                ArrayList<FrameNode> frameNodes = renderGraph.getFrameNodes();

                for (int i = 0, size = frameNodes.size(); i < size; i++) {
                    FrameNode node = frameNodes.get(i);
                    // Inactive nodes are skipped here, but dispatchValues below still hands values
                    // to every node whatever its active state.
                    if (!node.isActive())
                        continue;
                    Object value = entry.entries.get(frameNodes.get(i).getKey());

                    long startTime = 0;
                    if (PerfMonitor.isEnabled()) {
                        startTime = System.currentTimeMillis();
                    }
                    // Trace sections are opened only when TraceSession.enabled is set, and each is
                    // closed with the same section name.
                    if (TraceSession.enabled) {
                        xd.traceSession.beginSection(TraceSession.sectionName(node.getName()));
                    }
                    node.process(value, xd);
                    if (TraceSession.enabled) {
                        xd.traceSession.endSection(TraceSession.sectionName(node.getName()));
                    }
                    if (PerfMonitor.isEnabled()) {
                        PerfMonitor.record(frameNodes.get(i), "send", startTime);
                    }
                }

            }
        }

        public final void dispatchValues(FrameContext xd) {
            ValueHolder state = xd.valueHolder;
            // Returns when there is no holder, no value or no graph, so nodes get no receiveValue
            // for such frames.
            if (state == null || state.value == null || renderGraph == null)
                return;
            TexturePool.PoolEntry entry = (TexturePool.PoolEntry) state.value;
            ArrayList<FrameNode> frameNodes = renderGraph.getFrameNodes();

            for (int i = 0, size = frameNodes.size(); i < size; i++) {
                FrameNode node = frameNodes.get(i);
                Object value = entry.entries.get(frameNodes.get(i).getKey());
                // On the last frame no node receives a value, but the frame listeners after this
                // stage still get last set to true.
                if (!xd.last) {
                    node.receiveValue(value);
                }
            }
        }
    };
    //内置的的stage
    public List<FrameConsumer> stages = createStages();

    //参数
    public ParameterStore parameterStore = new ParameterStore();

    //output
    public final List<OutputReceiver> outputReceivers = new ArrayList<>();


    public ConsumerDispatcher(@NonNull GlEngine engine) {
        this.glEngine = engine;
    }

    /**
     * Makes the next outputTexture call run makeCurrent before handing over the texture, even with
     * a single receiver.
     */
    public void markNeedsRefresh() {
        needsRefresh = true;
    }

    public void setGlThreadId(int mGlThreadId) {
        glThreadId = mGlThreadId;
    }

    public void addGlobalParam(GlobalParam param) {
        parameterStore.addGlobalParam(param);
    }

    @Override
    public void outputTexture(GlobalParam param, FrameContext current, int texture) {
        if (!isOnGlThread(current.threadId)) {
            Logger.i("ConsumerDispatcher", "outputTexture stream data is invalid stream");
            return;
        }

        for (int i = 0, size = outputReceivers.size(); i < size; i++) {
            OutputReceiver receiver = outputReceivers.get(i);
            TraceSession traceSession = current.traceSession;
            if (traceSession != null) {
                traceSession.beginSection(receiver.getName());
            }
            // With two or more receivers, every receiver calls makeCurrent on every frame. With
            // one receiver it is called only while needsRefresh is set. For example, after one
            // receiver is added, only the first frame calls makeCurrent.
            if (needsRefresh || size > 1) {
                if (needsRefresh) {
                    // Cleared by the first receiver, so with a single receiver only frames after a
                    // change, up to the first successful makeCurrent, call makeCurrent.
                    needsRefresh = false;
                }
                if (!receiver.makeCurrent()) {
                    Logger.d("ConsumerDispatcher", "onOutPutTexture makeCurrent failed!" + receiver);
                    // The flag is set again so the next frame retries makeCurrent, and this
                    // receiver gets no texture for this frame.
                    needsRefresh = true;
                    continue;
                }
            }
            receiver.receive(param, current, texture);
            traceSession = current.traceSession;
            if (traceSession != null) {
                traceSession.endSection(receiver.getName());
            }
        }
    }

    /**
     * Runs under lock. On the GL thread the receiver is added and prepared at once; otherwise the
     * add is posted and this method returns without waiting for it to run.
     */
    public void addOutputReceiver(OutputReceiver receiver) {
        if (Logger.isEnabled()) {
            Logger.i("ConsumerDispatcher", "begin addOutputReceiver");
        }
        final long startTime = System.currentTimeMillis();
        synchronized (lock) {
            if (glEngine.isOnGlThread()) {
                handleAddReceiver(receiver);
                if (Logger.isEnabled()) {
                    Logger.i("ConsumerDispatcher", "added in this render thread");
                }
            } else {
                boolean hadExcuted = runOnGlThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAddReceiver(receiver);
                        if (Logger.isEnabled()) {
                            Logger.i("ConsumerDispatcher", "added in render thread");
                        }
                    }
                });
                // The GL thread is not alive, so the receiver is added on this thread without
                // being prepared. A duplicate is still rejected.
                if (!hadExcuted) {
                    if (outputReceivers.contains(receiver)) {
                        Logger.i("ConsumerDispatcher", "handleAddOutputReceiver failed, it was added!");
                        return;
                    }
                    needsRefresh = true;
                    outputReceivers.add(receiver);
                }
            }
        }
        if (Logger.isEnabled()) {
            Logger.i("ConsumerDispatcher", "addOutputReceiver cost time:" + (System.currentTimeMillis() - startTime));
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void addParamListener(ParameterStore.ParamListener listener) {
        parameterStore.addParamListener(listener);
    }


    public void addFrameListener(FrameListener listener) {
        // There is no duplicate check, so a listener added twice is called twice per frame.
        frameListeners.add(listener);
    }

    public void setRenderGraph(FeatureManager graph) {
        renderGraph = graph;

    }


    /**
     * Runs every active graph node in list order. Each call is wrapped in SectionTracer and trace
     * sections with the node's name, plus optional PerfMonitor timing.
     */
    public final void processTextures(FrameContext xd) {

        if (renderGraph == null)
            return;
        ArrayList<GraphNode> nodes = renderGraph.getGraphNodes();
        for (int i = 0, size = nodes.size(); i < size; i++) {
            GraphNode node = nodes.get(i);
            if (!node.isActive())
                continue;
            String nodeName = node.getName();
            SectionTracer.begin(nodeName);
            TraceSession traceSession = xd.traceSession;
            if (traceSession != null) {
                traceSession.beginSection(nodeName);
            }
            long startTime = 0;
            if (PerfMonitor.isEnabled()) {
                startTime = System.currentTimeMillis();
            }
            node.process(xd);
            if (PerfMonitor.isEnabled()) {
                PerfMonitor.record(nodes.get(i), "processTexture", startTime);
            }
            traceSession = xd.traceSession;
            if (traceSession != null) {
                traceSession.endSection(nodeName);
            }
            SectionTracer.end();
        }
    }


    @Override
    public void consume(FrameContext xd, FrameBufferPool pool) {
        // The stage order is fixed by createStages: the TextureRouter runs first, then
        // consumerStage.
        for (int i = 0, size = stages.size(); i < size; i++) {
            stages.get(i).consume(xd, pool);
        }
    }


    /**
     * Prepares every registered receiver with the given core, then creates effectFrameData and
     * runs the feature init callbacks.
     */
    public void onEnginePrepared(EglCore eglCore) {
        synchronized (lock) {
            if (Logger.isEnabled()) {
                Logger.i("ConsumerDispatcher", "[LifeCycle]start onEnginePrepareAfter");
            }
            for (int i = 0, size = outputReceivers.size(); i < size; i++) {
                outputReceivers.get(i).prepare(eglCore);
            }
            createGlResources();
            if (Logger.isEnabled()) {
                Logger.i("ConsumerDispatcher", "[LifeCycle]end onEnginePrepareAfter");
            }
        }
    }

    public void setEglListenerExists(boolean existts) {
        eglListenerExists = existts;
    }

    public void addParams(@NonNull ParameterStore.ParamBundle... bundles) {
        parameterStore.addParams(bundles);
    }

    public final boolean isOnGlThread(long threadId) {
        // For example, with glThreadId -1 or 0 this is false for any thread; with glThreadId 42,
        // only a threadId of 42 returns true.
        return glThreadId > 0 && threadId == glThreadId;
    }

    /**
     * Returns true once the runnable is handed to glEngine.post; false means the thread is not
     * alive and the caller must do the work itself.
     */
    public boolean runOnGlThread(Runnable runnable) {
        if (glEngine.isThreadAlive()) {
            glEngine.post(runnable);
            return true;
        }
        return false;
    }

    /**
     * Releases feature GL resources before the receivers' resources. The receivers stay in the
     * list.
     */
    public void onEngineStopping() {
        synchronized (lock) {
            if (Logger.isEnabled()) {
                Logger.i("ConsumerDispatcher", "[LifeCycle]start onEngineStopBefore");
            }
            releaseGlResources();
            for (OutputReceiver outputReceiver : outputReceivers) {
                outputReceiver.release();
            }
        }
    }

    public void removeOutputReceiver(OutputReceiver receiver) {
        if (Logger.isEnabled()) {
            Logger.i("ConsumerDispatcher", "begin removeOutputReceiver");
        }
        final long startTime = System.currentTimeMillis();
        // Unlike addOutputReceiver, this runs without taking lock.
        if (glEngine.isOnGlThread()) {
            handleRemoveReceiver(receiver);
            if (Logger.isEnabled()) {
                Logger.i("ConsumerDispatcher", "removed in this render thread");
            }
        } else {
            boolean hadExcuted = runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    // The finally block makes the runnable reach the barrier even if
                    // handleRemoveReceiver throws, so the waiting caller is released.
                    try {
                        handleRemoveReceiver(receiver);
                        if (Logger.isEnabled()) {
                            Logger.i("ConsumerDispatcher", "removed in render thread");
                        }
                    } finally {
                        try {
                            removeBarrier.await();
                        } catch (InterruptedException e) {
                            Logger.e("ConsumerDispatcher", e);
                            e.printStackTrace();
                        } catch (BrokenBarrierException e) {
                            Logger.e("ConsumerDispatcher", e);
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (hadExcuted) {
                // Holding the barrier's monitor lets only one outside caller wait at a time;
                // otherwise two waiting callers could fill the two-party barrier between
                // themselves.
                synchronized (removeBarrier) {
                    try {
                        removeBarrier.await();
                    } catch (InterruptedException e) {
                        Logger.e("ConsumerDispatcher", e);
                        e.printStackTrace();
                    } catch (BrokenBarrierException e) {
                        Logger.e("ConsumerDispatcher", e);
                        e.printStackTrace();
                    }
                }
            } else {
                //当gl线程未创建的时候，可能会走这里
                if (Logger.isEnabled()) {
                    Logger.d("ConsumerDispatcher", "remove outputReceiver but gl thread not create");
                }
                // The GL thread is not alive, so the removal runs here; handleRemoveReceiver skips
                // releasing when no GL context exists.
                handleRemoveReceiver(receiver);
                if (Logger.isEnabled()) {
                    Logger.i("ConsumerDispatcher", "removed in this thread");
                }
            }
        }
        if (Logger.isEnabled()) {
            Logger.i("ConsumerDispatcher", "removeOutputReceiver cost time:" + (System.currentTimeMillis() - startTime));
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void removeParamListener(ParameterStore.ParamListener listener) {
        parameterStore.removeParamListener(listener);
    }

    public void clearParams() {
        parameterStore.clear();
    }

    public final void handleRemoveReceiver(OutputReceiver receiver) {
        Logger.i("ConsumerDispatcher", "handleRemoveOutputReceiver");
        // Returns at once if the receiver is not registered, so needsRefresh stays as it was.
        if (!outputReceivers.remove(receiver)) {
            Logger.i("ConsumerDispatcher", "handleRemoveOutputReceiver failed, it is not exist!");
            return;
        }
        needsRefresh = true;

        // With no GL context, the receiver is not released and the default EGL is not made
        // current.
        if (!glEngine.isGlCreated()) {
            if (Logger.isEnabled()) {
                Logger.i("ConsumerDispatcher", "the curr state is " + glEngine.getState() + ",it isn't required to release the output gl resource");
            }
        } else {
            if (eglListenerExists) {
                receiver.release();
            } else {
                if (Logger.isEnabled()) {
                    Logger.w("ConsumerDispatcher", "remove a receiver success,but eglEngineListener is not exists,do not notify outputReceiver to release gl resource");
                }
            }
            // the last receiver is gone
            if (outputReceivers.size() == 0) {
                // Once the list becomes empty, the engine's default EGL is made current.
                glEngine.makeDefaultEglCurrent();
            }
        }
    }

    public final void createGlResources() {
        // Each call makes a fresh EffectFrameData, then runs onGLResourceInit on every
        // GlResourceListener feature.
        effectFrameData = new EffectFrameData();
        if (renderGraph != null) {
            ArrayList<CameraFeature> features = renderGraph.getFeatures();
            for (int i = 0; i < features.size(); i++) {
                if (features.get(i) instanceof GlResourceListener) {
                    ((GlResourceListener) features.get(i)).onGLResourceInit();
                }
            }
        }
    }

    public final void handleAddReceiver(OutputReceiver receiver) {
        Logger.i("ConsumerDispatcher", "handleAddOutputReceiver");
        if (outputReceivers.contains(receiver)) {
            Logger.i("ConsumerDispatcher", "handleAddOutputReceiver failed, it was added!");
            return;
        }
        needsRefresh = true;
        outputReceivers.add(receiver);

        if (!glEngine.isGlCreated()) {
            if (Logger.isEnabled()) {
                Logger.i("ConsumerDispatcher", "the curr state is " + glEngine.getState() + ",it isn't required to release the output gl resource");
            }
        } else {
            if (eglListenerExists) {
                // Prepares with the engine's own EglCore, or with the shared core when that is
                // null.
                receiver.prepare(glEngine.getEglCore() == null ? glEngine.getSharedEglCore() : glEngine.getEglCore());
            } else {
                if (Logger.isEnabled()) {
                    Logger.w("ConsumerDispatcher", "add a receiver success,but eglEngineListener is not exists,do not notify outputReceiver to prepare gl resource");
                }
            }
        }
    }

    /**
     * Mirrors createGlResources: dispatchTexture becomes a no-op once effectFrameData is null, and
     * GlResourceListener features get their release callback.
     */
    public final void releaseGlResources() {
        effectFrameData = null;
        if (renderGraph != null) {
            ArrayList<CameraFeature> features = renderGraph.getFeatures();
            for (int i = 0; i < features.size(); i++) {
                if (features.get(i) instanceof GlResourceListener) {
                    ((GlResourceListener) features.get(i)).onGLResourceRelease();
                }
            }
        }
    }

    /**
     * Called from a field initializer. consumerStage is declared above stages, so it is already
     * assigned when it is added here.
     */
    public final List<FrameConsumer> createStages() {
        List<FrameConsumer> r = new ArrayList<>();
        TextureRouter route = new TextureRouter();
        r.add(route);
        route.addListener(new TextureRouter.RouterListener() {
            @Override
            public void onFrame(FrameContext xd) {
                // Frames without texture coordinate data skip the graph nodes.
                if (xd != null && xd.texCoords.data != null) {
                    processTextures(xd);
                }
            }
        });
        r.add(consumerStage);
        return r;
    }

    /**
     * Called by consumerStage after each accepted frame, with the frame's value holder and last
     * flag.
     */
    public interface FrameListener extends ListenerHost.LifecycleCallback {
        void onFrame(ValueHolder input, boolean last);
    }
}
