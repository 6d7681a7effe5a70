/*
 * Mutable per-draw state holder whose public fields callers read and write directly.
 */
package unnamed;

import java.nio.FloatBuffer;

public class DrawState {
    public int[] indices;
    public int indexCount;
    public FloatBuffer vertexBuffer;
    public float[] vertices;
    public boolean dirty;
    public float[] textureCoords;
    public boolean visible;

    public float[] transform;

    /**
     * Starts as a reference to the shared constant array, so writing into it changes that shared
     * array.
     */
    public float[] identityMatrix = GlConstants.IDENTITY_MATRIX;
    public final MatrixHolder matrixState = new MatrixHolder();
    public final VectorBuffer primaryBuffer = new VectorBuffer();
    public final VectorBuffer secondaryBuffer = new VectorBuffer();
    public long timestamp;
}
