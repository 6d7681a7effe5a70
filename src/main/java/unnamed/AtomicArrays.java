/*
 * Static helpers that wrap AtomicReferenceArray access and creation, plus one bit-mask helper.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

import io.netty.util.internal.shaded.org.jctools.queues.atomic.AtomicQueueUtil;

public final class AtomicArrays {
    public static <E> E get(AtomicReferenceArray<E> array, int index) {
        return AtomicQueueUtil.lvRefElement(array, index);
    }

    public static <E> void lazySet(AtomicReferenceArray array, int index, Object newValue) {
        array.lazySet(index, newValue);
    }

    public static <E> AtomicReferenceArray<E> create(int capacity) {
        return new AtomicReferenceArray(capacity);
    }

    public static int length(AtomicReferenceArray<?> array) {
        return array.length();
    }

    /**
     * The cast binds before the shift: the masked long is truncated to its low 32 bits, then
     * arithmetically shifted right by one. Example: flag 6, bits 3 gives 2, then 1.
     */
    public static int intersectHalf(long flag, long bits) {
        return (int) (flag & bits) >> 1;
    }
}
