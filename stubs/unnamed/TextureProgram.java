// Stand-in for the camera library's GL texture program (part of the GL renderer, which can't run
// here): drawing does nothing.
package unnamed;

import java.nio.FloatBuffer;

public class TextureProgram {
    public final int type;

    public TextureProgram(int type) {
        this.type = type;
    }

    public void draw(FloatBuffer vertexBuffer, FloatBuffer textureBuffer, int[] textureIds, int textureTarget,
                     int frameBuffer, float[] mvpMatrix, float[] textureMatrix) {
    }

    public void release() {
    }
}
