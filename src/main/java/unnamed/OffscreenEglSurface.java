package unnamed;

/**
 * Off-screen EGL surface.
 */
public class OffscreenEglSurface extends EglSurfaceBase {

    /**
     * Creates an off-screen surface of the given size.
     */
    public OffscreenEglSurface(EglCore eglCore, int width, int height) {
        super(eglCore);

        // Width and height go straight to setSize with no validation here.
        setSize(width, height);
    }

    /**
     * Releases any resources associated with the surface.
     */
    public void release() {
        // Logging is optional, and destroy runs either way.
        if(AudioLog.isEnabled()) {
            AudioLog.debug("BaseEglSurface", "[EGLLifecycle] Surface OffscreenSurface release:" + this);
        }
        destroy();
    }
}
