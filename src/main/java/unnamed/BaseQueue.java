/*
 * Keeps a volatile long counter in field e, seeded from the constructor argument that is also
 * passed to LinkedNode. setCounter writes it through the field updater with lazySet, and
 * getCounter reads it directly.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public abstract class BaseQueue<E> extends LinkedNode<E> {

  public static final AtomicLongFieldUpdater<BaseQueue> counterUpdater =
      AtomicLongFieldUpdater.newUpdater(BaseQueue.class, "e");
  // looked up by name through counterUpdater
  public volatile long e;

  /**
   * @param initialCounter the initial count
   */
  public BaseQueue(int initialCounter) {
    super(initialCounter);
    e = initialCounter;
  }

  public final void setCounter(long size) {
    counterUpdater.lazySet(this, size);
  }

  public final long getCounter() {
    return e;
  }
}
