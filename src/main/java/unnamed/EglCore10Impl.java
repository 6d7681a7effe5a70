/*
 * Sets up and owns an EGL display, config and rendering context through the EGL10 interface, then
 * creates, binds, swaps and destroys surfaces against them. The constructor initializes the
 * display and tries a version 3 context when flag bit 2 is set; if that is not requested or yields
 * no context, it builds a version 2 one. Either way it records the config that later surface
 * creation reuses. The overloads taking EglSurface or EglConfig unwrap EglSurfaceWrapper and
 * EglContextHolder objects and delegate to the raw EGL methods. release unbinds and destroys the
 * context and terminates the display, while finalize only logs a warning if the display is still
 * set.
 */
package unnamed;

import android.annotation.TargetApi;
import android.util.Log;

import com.renvozo.library.renderarch.gles.exception.MTEglCheckRuntimeException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglCore10Impl extends EglCore {

    /**
     * The six size fields are written by chooseConfig and then compared by selectConfig, so they
     * hold the most recent request and chooseConfig must run first.
     */
    public int alphaSize;
    /**
     * One-element buffer that every getConfigAttrib call reuses for its query result instead of
     * allocating a new array.
     */
    public int[] configValue;
    public int blueSize;
    public int depthSize;
    public EGL10 egl;
    /**
     * Config of the context that was kept; both surface-creation methods pass it to EGL, so they
     * need a constructed, unreleased core. release sets it to null.
     */
    public EGLConfig eglConfig;
    public int greenSize;
    public int redSize;
    public int stencilSize;

    /**
     * EGL_NO_DISPLAY marks a core that is not initialized or already released; release and
     * finalize both test for it.
     */
    public EGLDisplay display;
    public EglContextHolder eglContext;

    public EglCore10Impl(EGLContext sharedContext, int flags) {
        this.display = EGL10.EGL_NO_DISPLAY;
        this.eglContext = new EglContextHolder();
        this.configValue = new int[1];
        if (this.display != EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("EGL already set up");
        } else {
            if (sharedContext == null) {
                // A null shared context is replaced so EGL is asked for a context that shares with
                // nothing.
                sharedContext = EGL10.EGL_NO_CONTEXT;
            }

            this.egl = (EGL10) EGLContext.getEGL();
            this.display = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (this.display == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("unable to get EGL14 display");
            } else {
                int[] version = new int[2];
                if (!this.egl.eglInitialize(this.display, version)) {
                    this.display = null;
                    throw new RuntimeException("unable to initialize EGL14");
                } else {
                    EGLConfig config;
                    EGLContext context;
                    // flag 2 requests a GLES 3 context, falling back to GLES 2
                    if ((flags & 2) != 0) {
                        config = this.chooseConfig(this.egl, this.display, true, 3);
                        if (config != null) {
                            int[] attribList = new int[]{12440, 3, 12344};
                            context = this.egl.eglCreateContext(this.display, config, sharedContext, attribList);
                            // The version 3 context is adopted only if eglGetError returns 12288
                            // right after creation; any other code leaves the holder empty, so the
                            // version 2 path below runs.
                            if (this.egl.eglGetError() == 12288) {
                                this.eglConfig = config;
                                this.eglContext.setEglContext(context);
                            }
                        }
                    }

                    // Version 2 is the required fallback. Failure to create it is reported through
                    // checkEglError, and a missing context throws.
                    if (this.eglContext.isNoContext()) {
                        // Version 2 requests go through appendRecordableAttribs, which adds the
                        // recordable pair to the attribute list.
                        config = this.chooseConfig(this.egl, this.display, true, 2);
                        if (config == null) {
                            throw new RuntimeException("Unable to find a suitable EGLConfig");
                        }

                        int attribList[] = new int[]{12440, 2, 12344};
                        context = this.egl.eglCreateContext(this.display, config, sharedContext, attribList);
                        // checkEglError throws only for code 12293 and merely logs other codes, so
                        // the null and EGL_NO_CONTEXT check that follows is what rejects a failed
                        // creation.
                        this.checkEglError("eglCreateContext");
                        if (context == null || context == EGL10.EGL_NO_CONTEXT) {
                            throw new RuntimeException("Unable to create EGLContext");
                        }
                        this.eglConfig = config;
                        this.eglContext.setEglContext(context);
                    }

                    int[] clientVersion = new int[1];
                    // Reads back the client version of whichever context was kept; the value is
                    // used only in the debug log.
                    this.egl.eglQueryContext(this.display, this.eglContext.getEglContext(), 12440, clientVersion);
                    if (Logger6.isEnabled()) {
                        Logger6.debug("EglCore10Impl", "EGLContext created, client version " + clientVersion[0]);
                    }

                }
            }
        }
    }

    public EglCore10Impl(EglConfig sharedContext, int flags) {
        // The EglConfig argument must be an EglContextHolder or the cast throws
        // ClassCastException; null passes through and becomes EGL_NO_CONTEXT in the main
        // constructor.
        this(sharedContext == null ? null : ((EglContextHolder) sharedContext).getEglContext(), flags);
    }

    public final int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
        // When the query fails the default is returned; selectConfig passes 0, so an unreadable
        // attribute counts as size 0.
        return egl.eglGetConfigAttrib(display, config, attribute, this.configValue) ? this.configValue[0] : defaultValue;
    }

    public int querySurfaceAttrib(EGLSurface surface, int attribute) {
        int[] value = new int[1];
        // The success result of eglQuerySurface is not checked; if the query writes nothing, the
        // fresh array's 0 is returned.
        this.egl.eglQuerySurface(this.display, surface, attribute, value);
        return value[0];
    }

    @Override
    public int querySurfaceAttrib(EglSurface surface, int attribute) {
        return this.querySurfaceAttrib(((EglSurfaceWrapper) surface).getSurface(), attribute);
    }

    public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, boolean withDepth, int version) {
        this.redSize = 8;
        this.greenSize = 8;
        this.blueSize = 8;
        this.alphaSize = 0;
        this.depthSize = withDepth ? 16 : 0;
        this.stencilSize = 0;
        // Attributes are key and value pairs, and the final element ends the list;
        // appendRecordableAttribs depends on that element being last.
        int[] attribList = new int[]{12324, this.redSize, 12323, this.greenSize, 12322, this.blueSize, 12321, this.alphaSize, 12325, this.depthSize, 12326, this.stencilSize, 12344};
        attribList = this.appendRecordableAttribs(attribList, version);
        int[] numConfigs = new int[1];
        // The first call passes no array and only counts matches, the second fills an array of
        // that size. Each failure throws IllegalArgumentException, so this method never returns
        // null.
        if (egl.eglChooseConfig(display, attribList, null, 0, numConfigs)) {
            int count = numConfigs[0];
            if (count > 0) {
                EGLConfig[] configs = new EGLConfig[count];
                if (egl.eglChooseConfig(display, attribList, configs, count, numConfigs)) {
                    EGLConfig config = this.selectConfig(egl, display, configs);
                    if (config != null) {
                        return config;
                    } else {
                        throw new IllegalArgumentException("No config chosen");
                    }
                } else {
                    throw new IllegalArgumentException("eglChooseConfig#2 failed");
                }
            } else {
                throw new IllegalArgumentException("No configs match configSpec");
            }
        } else {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
    }

    /**
     * Returns the first config in EGL's order whose depth and stencil are at least the requested
     * sizes and whose red, green, blue and alpha equal them exactly, or null if none does. For a
     * request of 8/8/8/0 with depth 16, a config with RGB 8, alpha 0 and depth 24 is taken, while
     * one with alpha 8 is skipped.
     */
    public final EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        EGLConfig[] candidates = configs;
        int count = configs.length;

        for (int index = 0; index < count; ++index) {
            EGLConfig config = candidates[index];
            int depth = this.getConfigAttrib(egl, display, config, 12325, 0);
            int stencil = this.getConfigAttrib(egl, display, config, 12326, 0);
            if (depth >= this.depthSize && stencil >= this.stencilSize) {
                int red = this.getConfigAttrib(egl, display, config, 12324, 0);
                int green = this.getConfigAttrib(egl, display, config, 12323, 0);
                int blue = this.getConfigAttrib(egl, display, config, 12322, 0);
                int alpha = this.getConfigAttrib(egl, display, config, 12321, 0);
                if (red == this.redSize && green == this.greenSize && blue == this.blueSize && alpha == this.alphaSize) {
                    return config;
                }
            }
        }

        return null;
    }

    @Override
    public EglConfig getContext() {
        return this.eglContext;
    }

    @Override
    public EglSurface createOffscreenSurface(int width, int height) {
        // The pbuffer's width and height go to EGL as attributes; the result is wrapped so callers
        // hold an EglSurface.
        return new EglSurfaceWrapper(this.createPbufferSurface(width, height));
    }

    @Override
    public EglSurface createWindowSurface(Object surface) {
        return new EglSurfaceWrapper(this.createWindowSurfaceRaw(surface));
    }

    /**
     * Code 12288 means no error. Only 12293 throws MTEglCheckRuntimeException; every other code is
     * logged and the caller carries on.
     */
    public void checkEglError(String msg) {
        int error = this.egl.eglGetError();
        if (error != 12288) {
            if (error == 12293) {
                throw new MTEglCheckRuntimeException(error, msg + ": EGL error: 0x" + Integer.toHexString(error));
            }

            Log.e("EglCore10Impl", "checkEglError:" + error + " msg:" + msg + ": EGL error: 0x" + Integer.toHexString(error));
        }

    }

    @Override
    @TargetApi(18)
    public void setPresentationTime(EglSurface surface, long nsecs) {
    }

    public boolean makeCurrent(EGLSurface surface) {
        // The missing display is only logged; eglMakeCurrent is still called with it.
        if (this.display == EGL10.EGL_NO_DISPLAY && Logger6.isEnabled()) {
            Logger6.debug("EglCore10Impl", "NOTE: makeCurrent w/o display");
        }

        // The same surface is bound as both draw and read target, together with the current
        // context.
        return this.egl.eglMakeCurrent(this.display, surface, surface, this.eglContext.getEglContext());
    }

    @Override
    public boolean makeCurrent(EglSurface surface) {
        return this.makeCurrent(((EglSurfaceWrapper) surface).getSurface());
    }

    // for version 2, inserts the recordable attribute before the list terminator
    public final int[] appendRecordableAttribs(int[] attribs, int version) {
        // Only version 2 lists change. With the 13-element list from chooseConfig, the result has
        // 15 elements: the first 12 are copied, the recordable pair fills positions 12 and 13, and
        // the terminator moves to 14.
        int[] result = attribs;
        if (version == 2) {
            int length = attribs.length;
            result = new int[length + 2];
            System.arraycopy(attribs, 0, result, 0, length - 1);
            result[length - 1] = 12352;
            result[length] = 4;
            result[length + 1] = 12344;
        }

        return result;
    }

    public EGLSurface createPbufferSurface(int width, int height) {
        int[] attribList = new int[]{12375, width, 12374, height, 12344};
        // Uses the config chosen in the constructor; checkEglError then throws only for code
        // 12293.
        EGLSurface surface = this.egl.eglCreatePbufferSurface(this.display, this.eglConfig, attribList);
        this.checkEglError("eglCreatePbufferSurface");
        // Only null counts as failure here, whereas the window path also rejects EGL_NO_SURFACE.
        if (surface != null) {
            return surface;
        } else {
            throw new RuntimeException("surface was null");
        }
    }

    public EGLSurface createWindowSurfaceRaw(Object nativeWindow) {
        // nativeWindow is passed to EGL unchanged with no attribute list, so its accepted types
        // are whatever EGL accepts.
        EGLSurface surface = this.egl.eglCreateWindowSurface(this.display, this.eglConfig, nativeWindow, null);
        this.checkEglError("eglCreateWindowSurface");
        if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
            return surface;
        } else {
            throw new RuntimeException("surface was null");
        }
    }

    @Override
    public void release() {
        if (Logger6.isEnabled()) {
            Logger6.info("EglCore10Impl", "[EGLLifecycle] EglCore release:" + this);
        }

        // The context is unbound before it is destroyed, then the display is terminated; the check
        // skips this when already released, so calling release twice does not touch EGL again.
        if (this.display != EGL10.EGL_NO_DISPLAY) {
            this.egl.eglMakeCurrent(this.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (!this.egl.eglDestroyContext(this.display, this.eglContext.getEglContext()) && Logger6.isEnabled()) {
                Logger6.error("EglCore10Impl", "display:" + this.display + " context: " + this.eglContext + " tid=" + Long.toString(Thread.currentThread().getId()));
            }

            this.egl.eglTerminate(this.display);
        }

        // State is reset in every case, which is what finalize later checks to decide whether to
        // warn.
        this.display = EGL10.EGL_NO_DISPLAY;
        this.eglContext.clearEglContext();
        this.eglConfig = null;
    }

    public boolean destroySurface(EGLSurface surface) {
        return this.egl.eglDestroySurface(this.display, surface);
    }

    @Override
    public boolean destroySurface(EglSurface surface) {
        return this.destroySurface(((EglSurfaceWrapper) surface).getSurface());
    }

    public boolean swapBuffers(EGLSurface surface) {
        return this.egl.eglSwapBuffers(this.display, surface);
    }

    @Override
    public boolean swapBuffers(EglSurface surface) {
        return this.swapBuffers(((EglSurfaceWrapper) surface).getSurface());
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // It only warns and frees nothing, so release must be called explicitly.
            if (this.display != EGL10.EGL_NO_DISPLAY && Logger6.isEnabled()) {
                StringBuilder message = new StringBuilder();
                message.append("[EGLLifecycle] EglCore WARNING: EglCore was not explicitly released -- state may be leaked:");
                message.append(this);
                Logger6.info("EglCore10Impl", message.toString());
            }
        } finally {
            super.finalize();
        }

    }
}
