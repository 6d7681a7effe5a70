/*
 * Object that exposes a buffer handle and can release itself.
 */
package unnamed;

public interface Releasable {
    void release();

    BufferHandle getBuffer();
}
