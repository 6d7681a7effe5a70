/*
 * Allocates 2D textures of one size and wraps each id with its width and height. It holds the
 * shared LockHolder lock during allocation, so calls from different threads are serialized.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TextureFactory {
    /**
     * 创建纹理
     *
     * @param width  纹理的宽
     * @param height 纹理的高
     */
    public static AttachedTexture createTexture(int width, int height) {
        // A single texture is the first entry of a one-element batch.
        return createTextures(1, width, height).get(0);
    }

    /**
     * 创建纹理
     *
     * @param count  纹理的数量
     * @param width  纹理的宽
     * @param height 纹理的高
     */
    public static List<AttachedTexture> createTextures(int count, int width, int height) {
        if (AudioLog.isEnabled()) {
            AudioLog.debug("MTTextureFactory", "createTextures thread:" +
                    Thread.currentThread().getName() + " count:" + count +
                    " width: " + width + " height:" + height);
        }
        List<AttachedTexture> attachedTextures = new ArrayList<>(count);
        // allocateTexture2D fills these ids, and the returned list keeps the array's order.
        int[] textureIds = new int[count];
        synchronized (LockHolder.LOCK) {
            GlUtils.allocateTexture2D(textureIds, width, height);
        }
        for (int i = 0; i < count; i++) {
            if (AudioLog.isEnabled()) {
                AudioLog.debug("MTTextureFactory", "createTexture id:" + textureIds[i]);
            }
            attachedTextures.add(new AttachedTexture(textureIds[i], width, height));
        }
        return attachedTextures;
    }
}
