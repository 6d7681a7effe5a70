/*
 * Creates framebuffer objects: create allocates one framebuffer name under a shared lock and wraps
 * it, and createWithTexture pairs a new framebuffer with a new texture of the requested size.
 */
package unnamed;

import android.opengl.GLES20;

public class FboFactory {

    public static DrawingFbo create() {

        AudioLog.info("MTFboFactory", "create");
        int[] buf = new int[1];
        synchronized (LockHolder.LOCK) {
            GLES20.glGenFramebuffers(1, buf, 0);
        }
        AudioLog.info("MTFboFactory", "createFbo id:" + buf[0]);
        return new DrawingFbo(buf[0]);
    }

    public static DrawingFbo createWithTexture(int width, int height) {
        AttachedTexture texture = TextureFactory.createTexture(width, height);
        DrawingFbo fbo = create();
        boolean attached = fbo.attachTexture(texture);
        // When the attach fails it is retried once with a fresh texture of the same size; the
        // framebuffer is returned either way.
        if (!attached) {
            AudioLog.error("MTFboFactory", "attachTexture failed, try again");
            fbo.attachTexture(TextureFactory.createTexture(width, height));
        }
        return fbo;
    }
}
