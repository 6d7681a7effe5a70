// Stand-in for the camera library's EGL surface (part of the GL renderer, which can't run here): a
// window surface is valid from its creation until it is released; swapping buffers shows nothing.
package unnamed;

public class EglSurface2 {
    public final EglCore eglCore;
    private Object windowSurface;

    public EglSurface2(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public void createWindowSurface(Object surface) {
        windowSurface = surface;
    }

    public boolean isValid() {
        return windowSurface != null;
    }

    /**
     * Binds no EGL context in this stub and only reports whether a window surface is held, whereas
     * an EGL surface's makeCurrent would make its context current.
     */
    public boolean makeCurrent() {
        return isValid();
    }

    public boolean swapBuffers() {
        return isValid();
    }

    public void releaseEglSurface() {
        windowSurface = null;
    }
}
