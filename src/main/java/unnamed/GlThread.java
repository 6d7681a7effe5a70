/*
 * Runs GL work on an Android Handler and tracks it with a state string: startThread creates a
 * thread and moves THREAD_QUITED to THREAD_RUNNING, prepare builds an EglCore with a 1x1 pbuffer
 * and moves to GL_CREATED, releaseEglCore tears that down back to THREAD_RUNNING, and
 * releaseThread returns to THREAD_QUITED. shareThreadAndEglCore instead borrows an owner's handler
 * and EglCore and leaves the state at THREAD_QUITED. prepare and releaseEglCore post their work,
 * so a handler must exist first. Listeners hear each transition, and ones added or removed
 * mid-life are replayed the events they missed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class GlThread implements GlEngine {

    /**
     * thread name
     */
    public final String tag;

    // EglCore handed over by the owner in shareThreadAndEglCore
    public EglCore sharedEglCore;
    /**
     * Built by prepare on the GL thread and released by releaseEglCore; listeners receive it
     * through onEglCoreCreated.
     */
    public EglCore eglCore;
    /**
     * A 1x1 pbuffer made current right after the EglCore is built, so the context has a surface
     * bound without any window; makeDefaultEglCurrent rebinds it.
     */
    public PbufferSurface offscreenSurface;
    /**
     * Non-null only while this object owns its thread; after shareThreadAndEglCore or
     * releaseThread it is null and isOnGlThread falls back to comparing the handler's Looper.
     */
    public HandlerThreadHelper handlerThread = null;
    public Handler handler = null;

    /**
     * Guarded by its own monitor; the broadcast loops hold that lock while calling listeners, so
     * those callbacks run with the list locked.
     */
    public final List<GlListener> listeners = new ArrayList<>();
    public StubConfig releaseCallback;

    /**
     * One of THREAD_QUITED, THREAD_RUNNING or GL_CREATED; volatile because startThread,
     * releaseThread and shareThreadAndEglCore write it on the caller's thread while posted tasks
     * read and write it on the GL thread.
     */
    public volatile String state = "THREAD_QUITED";

    public GlThread(String threadName) {
        tag = threadName;
    }

    @Override
    public void makeDefaultEglCurrent() {
        // Only GL_CREATED guarantees the pbuffer exists; EGL binds a context to the calling
        // thread, so this must run on the GL thread to affect its rendering.
        if (!"GL_CREATED".equals(state)) {
            AudioLog.error(getTag(),
                    "call syncMakeDefaultEglCurrent, state error! the curr state is " + state);
            return;
        }

        if (offscreenSurface != null) {
            offscreenSurface.makeCurrent();
        }
    }

    public void shareThreadAndEglCore(Handler owner, EglCore ownerEglCore) {
        if (AudioLog.isDebugEnabled()) {
            AudioLog.debug(getTag(),
                    "[LifeCycle]shareThreadAndEglCore");
        }

        // Stops this object's own thread first so later posted work goes only to the owner's
        // handler; the state stays THREAD_QUITED, so a prepare posted afterwards reports
        // onPrepareStateError instead of building a core.
        if (handlerThread != null) {
            handlerThread.stopThread();
        }
        state = "THREAD_QUITED";
        sharedEglCore = ownerEglCore;
        handlerThread = null;
        handler = owner;
    }

    @Override
    public void addListener(@NonNull final GlListener listener) {
        // With no thread running, the list is changed directly on the caller's thread and no
        // lifecycle events are replayed.
        if ("THREAD_QUITED".equals(state)) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        } else {
            // Otherwise the add runs on the GL thread, where state is rechecked because it may
            // have changed since posting; the listener then gets onThreadStarted and, if GL is up,
            // beforeEglCoreCreated and onEglCoreCreated, the same order a listener present from
            // the start sees.
            post2(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        if (!listeners.contains(listener)) {
                            listeners.add(listener);
                        }
                    }

                    if (!"THREAD_QUITED".equals(state) && listener instanceof GlLifecycleListener) {
                        ((GlLifecycleListener) listener).onThreadStarted(handler);
                    }

                    if ("GL_CREATED".equals(state)) {
                        listener.beforeEglCoreCreated();
                        listener.onEglCoreCreated(eglCore);
                    }
                }
            });
        }
    }

    @Override
    public void removeListener(@NonNull final GlListener listener) {
        // While alive, removal is posted and first sends the teardown the listener would otherwise
        // miss, onEglCoreRelease before onThreadQuit, the reverse of startup; a listener not in
        // the list gets no callbacks.
        if (!"THREAD_QUITED".equals(state)) {
            post2(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        if (listeners.contains(listener)) {
                            if ("GL_CREATED".equals(GlThread.this.state)) {
                                listener.onEglCoreRelease();
                            }

                            if (!"THREAD_QUITED".equals(GlThread.this.state)
                                    && listener instanceof GlLifecycleListener) {
                                ((GlLifecycleListener) listener).onThreadQuit();
                            }
                            listeners.remove(listener);
                        }
                    }
                }
            });
        } else {
            synchronized (listeners) {
                if (listeners.contains(listener)) {
                    listeners.remove(listener);
                }
            }
        }
    }

    @Override
    public void runOnGlThread(Runnable runnable) {
        // Running inline when already on the GL thread avoids queuing behind pending tasks, so the
        // work finishes before this call returns.
        if (isOnGlThread()) {
            runnable.run();
        } else {
            post2(runnable);
        }
    }

    @Override
    public void post2(Runnable runnable) {
        // Needs a handler: after releaseThread it is null and this throws NullPointerException;
        // only startThread or shareThreadAndEglCore supply one.
        getHandler().post(runnable);
    }

    public void setState(final String nextState) {
        // Called from a task on the GL thread this applies at once, so in prepare the state is
        // already GL_CREATED when onEglCoreCreated runs; from another thread the change is queued.
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                AudioLog.info(GlThread.this.getTag(),
                        "[LifeCycle]engine state change to " + nextState + " from " + state);
                state = nextState;
            }
        });
    }

    @Override
    public EglCore getEglCore() {
        return eglCore;
    }

    @Override
    public EglCore getSharedEglCore() {
        return sharedEglCore;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public boolean isThreadAlive() {
        return !"THREAD_QUITED".equals(state);
    }

    @Override
    public boolean isGlCreated() {
        return "GL_CREATED".equals(state);
    }

    @Override
    public boolean isOnGlThread() {
        // An owned thread is asked directly; when sharing the owner's handler, its Looper is
        // compared with the current thread's.
        if (handlerThread != null) {
            return handlerThread.isCurrentThread();
        }
        return (handler != null && handler.getLooper() == Looper.myLooper());
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public final void attachHandler() {
        // start handler after start thread
        handlerThread.startThread();
        handler = handlerThread.getHandler();
        // State becomes THREAD_RUNNING only after handler is set, and the volatile write publishes
        // handler, so a thread that sees THREAD_RUNNING can post.
        state = "THREAD_RUNNING";
    }

    public void startThread() {
        // Only from THREAD_QUITED, so a second call while running logs and keeps the existing
        // thread instead of creating another.
        if ("THREAD_QUITED".equals(state)) {
            handlerThread = new HandlerThreadHelper(tag);
            handlerThread.createThread(); // create thread

            attachHandler();

            // onThreadStarted is delivered on the calling thread, not the GL thread, and receives
            // the handler just attached.
            synchronized (listeners) {
                int size = listeners.size();
                for (int i = 0; i < size; ++i) {
                    if (listeners.get(i) instanceof GlLifecycleListener) {
                        ((GlLifecycleListener) listeners.get(i)).onThreadStarted(handler);
                    }
                }
            }
            if (AudioLog.isDebugEnabled()) {
                AudioLog.debug(getTag(), "[LifeCycle]thread started");
            }
        } else {
            if (AudioLog.isDebugEnabled()) {
                AudioLog.error(getTag(), "[LifeCycle]onCreate,but state is " + state);
            }
        }
    }

    public void releaseThread() {
        if (AudioLog.isDebugEnabled()) {
            AudioLog.debug(getTag(), "[LifeCycle]release egl thread start");
        }
        if (!"THREAD_RUNNING".equals(state)) {
            if (AudioLog.isDebugEnabled()) {
                AudioLog.error(getTag(),
                        "[LifeCycle]try release egl thread error, current state is " + state);
            }
        }
        // State changes before the thread stops, so add and remove calls made meanwhile take the
        // direct path instead of posting.
        state = "THREAD_QUITED";

        // This only stops the thread; the EglCore and pbuffer are freed by releaseEglCore, which
        // has to be posted while the handler still exists.
        if (handlerThread != null) {
            handlerThread.stopThread();
            handlerThread = null;
        }
        handler = null;
        synchronized (listeners) {
            int size = listeners.size();
            for (int i = 0; i < size; ++i) {
                if (listeners.get(i) instanceof GlLifecycleListener) {
                    ((GlLifecycleListener) listeners.get(i)).onThreadQuit();
                }
            }
        }
        if (AudioLog.isDebugEnabled()) {
            AudioLog.debug(getTag(), "[LifeCycle]release egl thread end");
        }
    }

    public void releaseEglCore() {
        post2(new Runnable() {
            @Override
            public void run() {
                if (AudioLog.isDebugEnabled()) {
                    AudioLog.debug(getTag(), "[LifeCycle]release eglCore");
                }

                // Outside GL_CREATED nothing is released and listeners get onReleaseStateError,
                // for example on a second releaseEglCore after the state is already back at
                // THREAD_RUNNING.
                if (!"GL_CREATED".equals(state)) {
                    AudioLog.error(getTag(),
                            "[LifeCycle]the curr state is " + state + ", try pause error!");
                    synchronized (listeners) {
                        int size = listeners.size();
                        for (int i = 0; i < size; ++i) {
                            if (listeners.get(i) instanceof GlLifecycleListener) {
                                ((GlLifecycleListener) listeners.get(i)).onReleaseStateError();
                            }
                        }
                    }
                    return;
                }

                StubConfig nc = releaseCallback;

                if (nc != null) {
                    nc.isEnabled();
                    throw null;
                }

                // Listeners are told before the pbuffer and core are destroyed, so they can free
                // their GL objects while the context still works.
                synchronized (listeners) {
                    int size = listeners.size();
                    for (int i = 0; i < size; ++i) {
                        listeners.get(i).onEglCoreRelease();
                    }
                }

                if (nc != null) {
                    nc.isEnabled();
                    throw null;
                }

                if (offscreenSurface != null) {
                    offscreenSurface.release();
                    offscreenSurface = null;
                }

                if (eglCore != null) {
                    eglCore.release();
                }
                // Dropping sharedEglCore and returning to THREAD_RUNNING lets prepare build a
                // fresh core later on the same thread.
                sharedEglCore = null;
                state = "THREAD_RUNNING";

                if (AudioLog.isDebugEnabled()) {
                    AudioLog.debug(getTag(), "[LifeCycle]release eglCore end");
                }
                synchronized (listeners) {
                    int size = listeners.size();
                    for (int i = 0; i < size; ++i) {
                        if (listeners.get(i) instanceof GlLifecycleListener) {
                            ((GlLifecycleListener) listeners.get(i)).onEglCoreReleaseEnd();
                        }
                    }
                }
            }
        });
    }

    public interface GlAction {
        void execute();
    }

    public void notifyCreateFailed() {
        synchronized (listeners) {
            int size = listeners.size();
            for (int i = 0; i < size; ++i) {
                if (listeners.get(i) instanceof GlLifecycleListener) {
                    ((GlLifecycleListener) listeners.get(i)).onEglCoreCreateFailed();
                }
            }
        }
    }

    public void notifyPreCreate() {
        synchronized (listeners) {
            int size = listeners.size();
            for (int i = 0; i < size; ++i) {
                listeners.get(i).beforeEglCoreCreated();
            }
        }
    }

    public void notifyEglCoreChanged(EglCore newEglCore) {
        synchronized (listeners) {
            int size = listeners.size();
            for (int i = 0; i < size; ++i) {
                listeners.get(i).onEglCoreCreated(newEglCore);
            }
        }
    }

    public void setReleaseCallback(StubConfig nc) {
        releaseCallback = nc;
    }

    public void prepare(final EglConfig config) {
        post2(new Runnable() {
            @Override
            public void run() {
                // Only THREAD_RUNNING proceeds, so preparing twice without a release, or in the
                // THREAD_QUITED state left by shareThreadAndEglCore, ends in onPrepareStateError.
                if ("THREAD_RUNNING".equals(state)) {
                    if (AudioLog.isDebugEnabled()) {
                        AudioLog.debug(getTag(), "[LifeCycle]beforeCreateEGLCore");
                    }
                    notifyPreCreate();

                    // created turns true only after build, pbuffer creation and makeCurrent all
                    // succeed; an exception in any of them calls notifyCreateFailed and leaves the
                    // state at THREAD_RUNNING.
                    boolean created = false;
                    try {
                        EglCore.EglCoreBuilder builder = new EglCore.EglCoreBuilder();
                        builder.setConfig(config);
                        eglCore = builder.build();
                        offscreenSurface = new PbufferSurface(eglCore, 1, 1);
                        offscreenSurface.makeCurrent();
                        created = true;
                    } catch (Exception e) {
                        if (AudioLog.isDebugEnabled()) {
                            AudioLog.debug(getTag(), "[LifeCycle]create eglCore fail", e);
                        }

                        notifyCreateFailed();
                    } finally {
                        if (created) {
                            if (AudioLog.isDebugEnabled()) {
                                AudioLog.debug(getTag(), "[LifeCycle]create eglCore success");
                            }
                            setState("GL_CREATED");

                            // Listeners get this object's own core, or sharedEglCore when its own
                            // is null.
                            notifyEglCoreChanged((eglCore == null) ? sharedEglCore : eglCore);
                        }
                    }
                } else {
                    if (AudioLog.isDebugEnabled()) {
                        AudioLog.error(getTag(), "try to prepare but state is " + state);
                    }

                    synchronized (listeners) {
                        int size = listeners.size();
                        for (int i = 0; i < size; ++i) {
                            if (listeners.get(i) instanceof GlLifecycleListener) {
                                ((GlLifecycleListener) listeners.get(i)).onPrepareStateError();
                            }
                        }
                    }
                }
            }
        });
    }
}
