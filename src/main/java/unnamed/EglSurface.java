/*
 * Abstract handle whose subclasses report an absent surface and release the one they hold.
 */
package unnamed;

/**
 * An EGL surface handle of a GL core (EglSurfaceWrapper for EGL10, EglSurfaceHolder for EGL14).
 */
public abstract class EglSurface {

    public abstract boolean isNoSurface();

    public abstract void releaseSurface();
}
