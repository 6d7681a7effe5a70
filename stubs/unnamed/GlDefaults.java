// Stand-in for the camera library's GL defaults (part of the GL renderer, which can't run here):
// the full-frame quad and the identity matrix that the texture programs draw with.
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlDefaults {
    public static final FloatBuffer VERTEX_BUFFER = floats(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    public static final FloatBuffer TEXTURE_BUFFER = floats(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);
    public static final float[] MVP_MATRIX = GlConstants.IDENTITY;

    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
