/*
 * Holds a ring buffer's array, producer limit and index e. getIndex reads e as a volatile, and
 * setIndex writes it with lazySet, an ordered store without a full fence.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;

public abstract class AtomicRingBufferBase<E> extends TypedArrayList<E> {

    @SuppressWarnings("WeakerAccess")
    public long producerLimit;

    @SuppressWarnings("WeakerAccess")
    public AtomicReferenceArray<E> buffer;

    @Override
    public final long getIndex() {
        return e;
    }

    public final void setIndex(long value) {
        indexUpdater.lazySet(this, value);
    }

    // Looked up by name through the field updater below.
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    public volatile long e;
    /**
     * The updater needs e to stay a volatile long; renaming or retyping it fails class
     * initialization.
     */
    public static final AtomicLongFieldUpdater<AtomicRingBufferBase> indexUpdater = AtomicLongFieldUpdater.newUpdater(AtomicRingBufferBase.class, "e");
}
