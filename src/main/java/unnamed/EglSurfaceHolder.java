/*
 * Wraps an EGL14 surface handle and reports that no surface is held by comparing the handle with
 * EGL_NO_SURFACE. Releasing only resets the field to that value.
 */
package unnamed;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class EglSurfaceHolder extends EglSurface {
    /**
     * Starts as EGL_NO_SURFACE, which isNoSurface treats as no surface.
     */
    public EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public EglSurfaceHolder() {
    }

    /**
     * Stores the given handle as is. Passing EGL_NO_SURFACE gives the same state as the
     * no-argument constructor.
     */
    public EglSurfaceHolder(EGLSurface surface) {
        this.surface = surface;
    }

    @Override
    public boolean isNoSurface() {
        return surface == EGL14.EGL_NO_SURFACE;
    }

    @Override
    public void releaseSurface() {
        surface = EGL14.EGL_NO_SURFACE;
    }

    public EGLSurface getSurface() {
        return surface;
    }
}
