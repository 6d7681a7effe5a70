/*
 * Holds one EGL context on top of the config kept by EglConfig; it starts as EGL10.EGL_NO_CONTEXT,
 * clearEglContext returns it to that, and isNoContext tests for it by identity.
 */
package unnamed;

import androidx.annotation.NonNull;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class EglContextHolder extends EglConfig {
    public EGLContext eglContext;

    public EglContextHolder() {
        this.eglContext = EGL10.EGL_NO_CONTEXT;
    }

    public EGLContext getEglContext() {
        return eglContext;
    }

    public void setEglContext(@NonNull EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    public boolean isNoContext() {
        return eglContext == EGL10.EGL_NO_CONTEXT;
    }

    public void clearEglContext() {
        this.eglContext = EGL10.EGL_NO_CONTEXT;
    }
}
