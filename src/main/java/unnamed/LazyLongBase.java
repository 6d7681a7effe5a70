/*
 * Queue base holding a volatile long in field a, updated through a static field updater:
 * setValueLazy does an ordered store and compareAndSetValue an atomic swap.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public abstract class LazyLongBase<E> extends AbstractSafeQueue<E> {
    // looked up by name by the field updater
    public volatile long a;

    @Override
    public final long getValue() {
        return a;
    }

    public final void setValueLazy(long value) {
        VALUE_UPDATER.lazySet(this, value);
    }

    public final boolean compareAndSetValue(long expected, long update) {
        return VALUE_UPDATER.compareAndSet(this, expected, update);
    }

    public static final AtomicLongFieldUpdater<LazyLongBase> VALUE_UPDATER = AtomicLongFieldUpdater.newUpdater(LazyLongBase.class, "a");
}
