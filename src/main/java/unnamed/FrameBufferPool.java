/*
 * Pool of framebuffers: fetch one by size, return one, or empty all.
 */
package unnamed;

public interface FrameBufferPool {
    DrawingFbo getScaleBuffer(int width, int height);

    void releaseBuffer(DrawingFbo buffer);

    void clear();
}
