/*
 * Window surface for an EGL core that may also own the Android Surface it was made from. The EGL
 * window surface is created first, and the Surface is kept only when the passed object is one.
 * releaseSurface releases that Surface only if releaseOnClose was set.
 */
package unnamed;

import android.view.Surface;

public class WindowSurface extends EglSurface2 {
    public Surface surface;
    public boolean releaseOnClose;

    public WindowSurface(EglCore eglCore, Object surface, boolean releaseOnClose) {
        super(eglCore);
        createWindowSurface(surface);
        if (surface instanceof Surface) {
            this.surface = (Surface) surface;
        }
        this.releaseOnClose = releaseOnClose;
    }

    public void releaseSurface() {
        if (Logger6.isEnabled()) {
            Logger6.log("BaseEglSurface", "[EGLLifecycle] Surface WindowSurface release:" + this);
        }
        releaseEglSurface();
        if (surface != null) {
            if (releaseOnClose) {
                surface.release();
            }
            // Clearing the reference stops a second call from releasing the Surface again.
            surface = null;
        }
    }
}
