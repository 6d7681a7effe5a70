package unnamed;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class EglSurfaceHolder extends EglSurface {
    /**
     * Starts as EGL_NO_SURFACE, which isEmpty treats as no surface.
     */
    public EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public EglSurfaceHolder() {
    }

    public EglSurfaceHolder(EGLSurface surface) {
        this.surface = surface;
    }

    @Override
    public boolean isEmpty() {
        return surface == EGL14.EGL_NO_SURFACE;
    }

    @Override
    public void clearSurface() {
        surface = EGL14.EGL_NO_SURFACE;
    }

    public EGLSurface getSurface() {
        return surface;
    }
}
