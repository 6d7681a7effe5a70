/*
 * Renderer callbacks; the prepared call hands over the EGL core of the resource thread.
 */
package unnamed;

/**
 * Told of the renderer's GL engine: its resource thread is ready, released or reset.
 */
public interface GlListener {
    void onGlResourceThreadPrepared(EglCore core);

    void onRelease();

    void onReset();
}
