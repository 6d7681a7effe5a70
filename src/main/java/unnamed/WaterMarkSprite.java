/*
 * Draws a watermark bitmap with OpenGL ES 2.0 as a textured quad in one corner of the viewport.
 * create checks that the image, its bitmap and its size are present, and the constructor then
 * uploads the bitmap into a new 2D texture. draw computes the quad from the watermark's size
 * relative to the display and blends it over the frame. The vertex buffer is cached until the
 * display size changes. GL calls need a current context on the calling thread, and release deletes
 * the texture.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.FloatBuffer;

/**
 * 水印
 */
public class WaterMarkSprite {
    /**
     * The display size behind the cached vertex buffer. Starting at -1,-1 forces the first
     * computation.
     */
    public final VectorBuffer lastSize = new VectorBuffer(-1, -1);

    public int[] textureIds;

    public ImageHolder waterMark;

    /**
     * 顶点buffer
     */
    public FloatBuffer vertexBuffer;

    public WaterMarkSprite(@NonNull ImageHolder watermark) {
        this.waterMark = watermark;

        // textureIds is still null at this point in a new object, so a one-element array is
        // created.
        if (textureIds == null) {
            textureIds = new int[1];
        } else {
            GLES20.glDeleteTextures(1, textureIds, 0);
        }

        // When the object is built through create, a null image or bitmap has already been
        // rejected.
        Bitmap bitmap = waterMark == null ? null : waterMark.getBitmap();
        int cameraW = bitmap.getWidth();
        int cameraH = bitmap.getHeight();

        // Texture storage is sized to the bitmap first, and texImage2D then fills mip level 0 with
        // its pixels.
        GlUtils.allocateTexture2D(textureIds, cameraW, cameraH);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    public ImageHolder getWaterMark() {
        return waterMark;
    }

    public int[] getTextureIds() {
        return textureIds;
    }

    /**
     * 回收GL相关资源，该方法需要在GLThread中执行
     */
    public void release() {
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            // Setting the array to null makes a second release do nothing.
            textureIds = null;
        }
    }

    public void draw(@NonNull TextureProgram program, VectorBuffer displaySize) {
        // false keeps the watermark's stored corner.
        FloatBuffer textureBuffer = computeVertices(displaySize, false);
        int[] textureIds = getTextureIds();

        // The viewport covers the whole display, so the normalized coordinates from
        // computeVertices map onto it.
        GLES20.glViewport(0, 0, displaySize.width, displaySize.height);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending: the source color is added as it is, and the destination is
        // scaled by one minus the source alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        program.draw(textureBuffer,
                GlConstants.TEXTURE_COORDS,
                textureIds,
                GLES20.GL_TEXTURE_2D,
                0,
                GlConstants.VERTEX_MATRIX,
                GlConstants.TEXTURE_MATRIX);

        // Blending is turned off again so that later draws on this context are not blended.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Returns the cached buffer unless the display size has changed or no buffer exists yet.
     */
    public final FloatBuffer computeVertices(VectorBuffer displaySize, boolean flipAngle) {
        // 尺寸变化了或者顶点buffer为空时，需要重新计算顶点buffer
        if (lastSize.width != displaySize.width || lastSize.height != displaySize.height
                || vertexBuffer == null) {

            // The size is saved up front, so the next call with the same size reuses the buffer.
            lastSize.set(displaySize);
            float glStartX = -1.0f;
            float glStartY = -1.0f;

            ImageHolder info = getWaterMark();
            // Rotation selects a corner: 0 is top-left, 1 top-right, 2 bottom-right and 3
            // bottom-left. Any other value, including a negative one, throws. Flipping adds 2
            // modulo 4 to move to the opposite corner; for example, 3 becomes (3+2)%4 = 1,
            // top-right.
            int pos = info.getRotation();
            VectorBuffer offset = info.getMeta();

            if (flipAngle) {
                pos += 2;
                pos %= 4;
            }

            float rate;
            float glEndX;
            float glEndY;

            // glViewPort start point is at left-bottom, let pointer to the space
            rate = offset.width / (float)displaySize.width;
            // Normalized device coordinates span 2 units across, so the width fraction times 2 is
            // the quad's width, despite the name glEndX. For example, a 200 px watermark on a 1000
            // px display gives rate 0.2 and width 0.4. In a right-hand corner the quad starts at x
            // = 1 - 0.4 = 0.6.
            glEndX = 2 * rate;

            rate = offset.height / (float)displaySize.height;
            glEndY = 2 * rate;

            switch (pos) {
                case 0:
                    glStartY = 1 - glEndY;
                    break;
                case 1:
                    glStartX = 1 - glEndX;
                    glStartY = 1 - glEndY;
                    break;
                case 2:
                    glStartX = 1 - glEndX;
                    break;
                case 3:
                    break;
                default:
                    throw new RuntimeException("invalid water mark position");
            }
            float endX = glStartX + glEndX;
            float endY = glStartY + glEndY;

            // The vertices are ordered bottom-left, bottom-right, top-left, top-right.
            vertexBuffer = GlUtils.createFloatBuffer(new float[] {
                    glStartX, glStartY,
                    endX, glStartY,
                    glStartX, endY,
                    endX, endY
            });
        }
        return vertexBuffer;
    }

    @Nullable
    public static WaterMarkSprite create(ImageHolder waterMarkInfo) {
        if (waterMarkInfo == null) {
            AudioLog.log("WaterMarkSprite", "createWaterMarkSprite failed. water mark info is null!");
            return null;
        }
        if (waterMarkInfo.getBitmap() == null) {
            AudioLog.log("WaterMarkSprite", "createWaterMarkSprite failed. WaterMarkInfo#getWaterMarkSrc is null!");
            return null;
        }
        if (waterMarkInfo.getMeta() == null) {
            AudioLog.log("WaterMarkSprite", "createWaterMarkSprite failed. WaterMarkInfo#getDisplaySize is null!");
            return null;
        }
        return new WaterMarkSprite(waterMarkInfo);
    }
}
