// Stand-in for the camera library's GL renderer, which can't run here (no GL). It keeps what the
// real renderer is given and hands each preview frame to the nodes as the renderer would: the
// processors get the frame to detect on, the texture nodes the frame being rendered, and the output
// receivers the frame's texture once they are ready to draw. Nothing is drawn.
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.library.camera.nodes.observer.NodesGLStatusObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.AbsNodesAsyncProvider;
import unnamed.DetectFrameData;
import unnamed.EglCore;
import unnamed.FeatureManager;
import unnamed.FrameContext;
import unnamed.GestureTarget;
import unnamed.GlListener;
import unnamed.GlobalParam;
import unnamed.NodesTextureProvider;
import unnamed.OutputReceiver;
import unnamed.ParameterStore;
import unnamed.RenderFrameData;

public class MTCameraRenderManager implements GestureTarget {
    private static int nextTextureId = 1;

    public final MTRenderFpsManager fpsManager;
    public final boolean enabled;
    public final float scale;
    public final List<OutputReceiver> outputReceivers = new ArrayList<>();
    public final List<ParameterStore.ParamBundle> renderers = new ArrayList<>();
    private final GlobalParam globalParam = new GlobalParam();
    private FeatureManager server;
    private EglCore eglCore;
    private SurfaceTexture surfaceTexture;
    private int textureId;
    /** The render engine's threads: both run on the main looper here. */
    public final EngineProxy mtEngineProxy = new EngineProxy();
    private final GlEngineHolder glEngineHolder = new GlEngineHolder();

    /** A thread of the engine: g() tells whether the caller is on it, b() queues work on it. */
    public static class EngineThread {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public boolean g() {
            return Looper.myLooper() == handler.getLooper();
        }

        public void b(Runnable runnable) {
            handler.post(runnable);
        }
    }

    /** The render thread (renderEngineProvider) and the shared worker thread (a()). */
    public static class EngineProxy {
        public final EngineThread renderEngineProvider = new EngineThread();
        private final EngineThread shared = new EngineThread();

        public EngineThread a() {
            return shared;
        }
    }

    /** The GL engine, told to its listeners when its resource thread is ready and released. */
    public static class GlEngine {
        private final List<GlListener> listeners = new ArrayList<>();

        public void addGlListener(GlListener listener) {
            listeners.add(listener);
        }
    }

    public static class GlEngineHolder {
        public final GlEngine glEngine = new GlEngine();
    }

    public GlEngineHolder getGlEngineHolder() {
        return glEngineHolder;
    }

    MTCameraRenderManager(Builder builder) {
        fpsManager = builder.fpsManager;
        enabled = builder.enabled;
        scale = builder.scale;
    }

    public static Builder d() {
        return new Builder();
    }

    public static class Builder {
        private MTRenderFpsManager fpsManager;
        private boolean enabled;
        private float scale = 1f;

        public Builder a(MTRenderFpsManager fpsManager) {
            this.fpsManager = fpsManager;
            return this;
        }

        public Builder a(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder a(float scale) {
            this.scale = scale;
            return this;
        }

        public MTCameraRenderManager a() {
            return new MTCameraRenderManager(this);
        }
    }

    @Override
    public void bindServer(FeatureManager server) {
        this.server = server;
    }

    /** Adds an output receiver. */
    public void a(OutputReceiver receiver) {
        outputReceivers.add(receiver);
    }

    /** Adds renderers to the render chain. */
    public void a(ParameterStore.ParamBundle... bundles) {
        renderers.addAll(Arrays.asList(bundles));
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /** The camera starts its preview: the GL resources are made. */
    public void start(FeatureManager server) {
        this.server = server;
        textureId = nextTextureId++;
        surfaceTexture = new SurfaceTexture(textureId);
        eglCore = new EglCore();
        for (OutputReceiver receiver : outputReceivers) {
            receiver.prepareGlContext(eglCore);
        }
        for (GestureTarget node : server.nodes) {
            if (node instanceof NodesGLStatusObserver) {
                ((NodesGLStatusObserver) node).onGLResourceInit();
            }
        }
        for (GlListener listener : new ArrayList<>(glEngineHolder.glEngine.listeners)) {
            listener.onGlResourceThreadPrepared(eglCore);
        }
    }

    /** The camera stops its preview: the GL resources are released. */
    public void stop() {
        if (eglCore == null) {
            return;
        }
        for (GestureTarget node : server.nodes) {
            if (node instanceof NodesGLStatusObserver) {
                ((NodesGLStatusObserver) node).onGLResourceRelease();
            }
        }
        for (GlListener listener : new ArrayList<>(glEngineHolder.glEngine.listeners)) {
            listener.onRelease();
        }
        for (OutputReceiver receiver : outputReceivers) {
            receiver.releaseGlContext();
        }
        surfaceTexture.release();
        surfaceTexture = null;
        eglCore = null;
    }

    /** One NV21 preview frame of the given size and orientation. */
    public void renderFrame(byte[] nv21, int width, int height, int orientation) {
        if (eglCore == null) {
            return;
        }
        DetectFrameData detectFrame = new DetectFrameData();
        detectFrame.yuvData.data = nv21;
        detectFrame.yuvData.width = width;
        detectFrame.yuvData.height = height;
        detectFrame.yuvData.orientation = orientation;
        RenderFrameData renderFrame = new RenderFrameData();
        renderFrame.yuvData.data = nv21;
        renderFrame.yuvData.width = width;
        renderFrame.yuvData.height = height;
        renderFrame.yuvData.orientation = orientation;
        renderFrame.drawingFbo.width = height;
        renderFrame.drawingFbo.height = width;
        renderFrame.drawingFbo.attachTexture.textureId = textureId;
        for (GestureTarget node : new ArrayList<>(server.nodes)) {
            if (node instanceof AbsNodesAsyncProvider && ((AbsNodesAsyncProvider) node).isRequiredProcess()) {
                AbsNodesAsyncProvider provider = (AbsNodesAsyncProvider) node;
                Object result = provider.process(detectFrame, new HashMap<String, Object>());
                provider.send(result, renderFrame);
                provider.recycle(detectFrame);
            }
            if (node instanceof NodesTextureProvider && ((NodesTextureProvider) node).isRequiredProcessTexture()) {
                ((NodesTextureProvider) node).processTexture(renderFrame);
            }
        }
        FrameContext frameContext = new FrameContext();
        frameContext.drawingFbo.width = renderFrame.drawingFbo.width;
        frameContext.drawingFbo.height = renderFrame.drawingFbo.height;
        frameContext.frameFlag = orientation;
        for (OutputReceiver receiver : outputReceivers) {
            if (receiver.isReadyToDraw()) {
                receiver.onOutputTexture(globalParam, frameContext, textureId);
            }
        }
    }
}
