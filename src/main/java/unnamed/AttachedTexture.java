/*
 * Wraps one OpenGL texture id with its width and height and frees it once. release deletes the
 * texture while holding the shared LockHolder lock, then drops the id array. After that isValid
 * turns false, and a later release only logs and returns.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * OpenGL 纹理。
 * 使用时记住调用 release 释放。
 */
public class AttachedTexture {
    public int[] textureIds = new int[1];
    public int width;
    public int height;

    public AttachedTexture(int textureId, int width, int height) {
        textureIds[0] = textureId;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return textureIds[0];
    }

    public int getWidth() {
        return width;
    }

    public boolean isValid() {
        return textureIds != null;
    }

    public void release() {
        if (AudioLog.isEnabled()) {
            AudioLog.debug("MTTexture", "release thread name:" + Thread.currentThread().getName() + " this:" + this);
        }
        if (!isValid()) {
            if (AudioLog.isEnabled()) {
                AudioLog.error("MTTexture", "error! it has been released thread name:" + Thread.currentThread().getName() + " this:" + this);
                return;
            }
            return;
        }
        // Deletion holds LockHolder.LOCK, so it cannot overlap any other code synchronized on that
        // same object.
        synchronized (LockHolder.LOCK) {
            GLES20.glDeleteTextures(this.textureIds.length, this.textureIds, 0);
        }
        // Nulling the array is the only thing that marks the texture released, because isValid
        // checks just this field.
        this.textureIds = null;
    }
}
