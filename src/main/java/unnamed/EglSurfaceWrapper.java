/*
 * Adapts a javax EGL10 surface handle to EglSurface, with EGL_NO_SURFACE meaning empty both by
 * default and after release.
 */
package unnamed;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Holds an EGLSurface created elsewhere.
 */
public class EglSurfaceWrapper extends EglSurface {
    public EGLSurface surface = EGL10.EGL_NO_SURFACE;

    public EglSurfaceWrapper() {
    }

    public EglSurfaceWrapper(EGLSurface eglSurface) {
        this.surface = eglSurface;
    }

    @Override
    public boolean isNoSurface() {
        return EGL10.EGL_NO_SURFACE == surface;
    }

    @Override
    public void releaseSurface() {
        // Only forgets the handle; the EGL surface itself is not destroyed here.
        this.surface = EGL10.EGL_NO_SURFACE;
    }

    public EGLSurface getSurface() {
        return surface;
    }
}
