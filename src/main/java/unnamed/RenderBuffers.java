/*
 * Mutable holder grouping a matrix, vertex positions and buffer, texture coordinates, indices,
 * counts and a ready flag.
 */
package unnamed;

import java.nio.FloatBuffer;

public class RenderBuffers {
    public final MatrixHolder matrix = new MatrixHolder();
    public float[] positions;
    public FloatBuffer vertexBuffer;
    public float[] texCoords;
    public int[] indices;
    public int size;
    public int count;
    public boolean ready;
}
