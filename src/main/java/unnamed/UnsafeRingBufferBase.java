/*
 * Keeps a ring buffer's E[] array, producer limit and index e. e is a plain long, but through
 * Unsafe getIndex reads it with volatile semantics and setIndex writes it with an ordered store.
 */
package unnamed;

import java.lang.reflect.Field;

public abstract class UnsafeRingBufferBase<E> extends TypedList<E> {

    @SuppressWarnings("WeakerAccess")
    public long producerLimit;

    @SuppressWarnings("WeakerAccess")
    public E[] buffer;

    @Override
    public final long getIndex() {
        return UnsafeAccess.unsafe.getLongVolatile(this, indexOffset);
    }

    public final void setIndex(long value) {
        UnsafeAccess.unsafe.putOrderedLong(this, indexOffset, value);
    }

    @SuppressWarnings("unused")
    public long e;
    /**
     * The offset is found by field name at class load; renaming e makes initialization fail.
     */
    public static final long indexOffset;
    static {
        try {
            Field field = UnsafeRingBufferBase.class.getDeclaredField("e");
            indexOffset = UnsafeAccess.unsafe.objectFieldOffset(field);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
