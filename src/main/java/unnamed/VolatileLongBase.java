/*
 * Queue base keeping a long in field a, read and written through Unsafe at an offset found once at
 * class load: volatile reads, ordered stores and compare-and-swap.
 */
package unnamed;

public abstract class VolatileLongBase<E> extends TaskQueue<E> {
    // looked up by name for the Unsafe offset
    public long a;

    @Override
    public final long getValue() {
        return UnsafeHolder.UNSAFE.getLongVolatile(this, valueOffset);
    }

    public final void setValueOrdered(long value) {
        UnsafeHolder.UNSAFE.putOrderedLong(this, valueOffset, value);
    }

    public final boolean compareAndSetValue(long expected, long update) {
        return UnsafeHolder.UNSAFE.compareAndSwapLong(this, valueOffset, expected, update);
    }

    public static final long valueOffset;

    static {
        try {
            valueOffset = UnsafeHolder.UNSAFE.objectFieldOffset(VolatileLongBase.class.getDeclaredField("a"));
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
