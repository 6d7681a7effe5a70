/*
 * Declares only abstract members: subclasses supply readiness, GL context setup and release around
 * an EglCore, handling of each texture id with a boolean result, and a name.
 */
package unnamed;

/**
 * Receives each rendered frame's texture, on the renderer's GL thread, once it is ready to draw.
 */
public abstract class OutputReceiver {

    public abstract boolean isReadyToDraw();

    public abstract void prepareGlContext(EglCore eglCore);

    public abstract void releaseGlContext();

    public abstract boolean onOutputTexture(GlobalParam renderTexturePrograms, FrameContext textureInfo, int textureId);

    public abstract String getName();
}
