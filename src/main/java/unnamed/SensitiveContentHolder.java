/*
 * Holds one BufferContent behind a reference count. content() refuses access once the count is
 * zero or less, and deallocate wipes the buffer with SensitiveBufferCleaner when the sensitive
 * flag is set, then releases it. The retain and touch overrides only narrow the return type to
 * this class.
 */
package unnamed;

import io.netty.util.IllegalReferenceCountException;

public class SensitiveContentHolder extends AbstractRefCountedBuffer implements BufferHolder {

    public final BufferContent buffer;
    public final boolean sensitive;

    public SensitiveContentHolder(BufferContent buffer, boolean sensitive) {
        this.buffer = Preconditions2.requireNonNull(buffer, "content");
        this.sensitive = sensitive;
    }

    @Override
    public BufferContent content() {
        int refCnt = refCnt();
        if (refCnt <= 0) {
            // For example, after the final release the count is 0, and Netty's
            // IllegalReferenceCountException is thrown carrying that count.
            throw new IllegalReferenceCountException(refCnt);
        }
        return buffer;
    }

    @Override
    public void deallocate() {
        if (sensitive) {
            // Cleaning runs before buffer.release(), while this holder still holds its reference
            // to the buffer.
            SensitiveBufferCleaner.clean(buffer);
        }
        buffer.release();
    }

    @Override
    public boolean isSensitive() {
        return sensitive;
    }

    @Override
    public ReferenceCounted touch(Object hint) {
        // The hint goes to the wrapped buffer's touch, not to this holder.
        touchContent(hint);
        return this;
    }

    @Override
    public SensitiveContentHolder retain() {
        return (SensitiveContentHolder) super.retain();
    }

    @Override
    public SensitiveContentHolder touch() {
        return (SensitiveContentHolder) super.touch();
    }

    @Override
    public SensitiveContentHolder retain(int increment) {
        return (SensitiveContentHolder) super.retain(increment);
    }

    public SensitiveContentHolder touchContent(Object hint) {
        buffer.touch(hint);
        return this;
    }
}
