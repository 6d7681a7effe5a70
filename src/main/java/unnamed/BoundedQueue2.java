/*
 * A bounded queue on BoundedQueue3's buffer and indices, where producers claim a slot by a CAS on
 * the producer index and then publish the element with an ordered store. offer caches a producer
 * limit so that it reads the consumer index only when the cached limit is passed. poll advances
 * the consumer index with a plain store and no CAS, so only one thread may call poll at a time.
 * Because claiming and storing are separate steps, a reader can see a claimed slot that is still
 * null and must spin until the element appears.
 */
package unnamed;

public class BoundedQueue2<E> extends BoundedQueue3<E> {

  public BoundedQueue2(int capacity) {
      super(capacity);
  }

  @Override
  public boolean offer(E e) {
      if (null == e) {
          throw new NullPointerException();
      }
      final E[] buffer = this.buffer;
      final long currProducerIndex = mask;
      long capacity = loadProducerLimit();
      long producerIndex;
      for (;;) {
          producerIndex = loadProducerIndex();
          // Past the cached limit, the limit is recomputed as consumer index + mask + 1; e.g. mask
          // 7 and consumer 3 give limit 11, so producer index 11 means eight items are pending and
          // offer returns false.
          if (producerIndex >= capacity) {
              // recompute the limit from the consumer index
              long bufferCapacity = loadConsumerIndex();
              capacity = bufferCapacity + currProducerIndex + 1;
              if (producerIndex >= capacity) {
                  // it is full
                  return false;
              }
              storeProducerLimit(capacity);
          }
          // A successful CAS reserves producerIndex for this thread alone; a lost race rereads the
          // index and repeats the limit check.
          if (casProducerIndex(producerIndex, producerIndex + 1)) {
              break;
          }
          // failed => retry
      }
      // add the element to the queue
      final long offset = OffsetCalculator.calcElementOffset(producerIndex, currProducerIndex);
      BitConstants.storeOrdered(buffer, offset, e);
      return true;
  }

  @Override
  public E peek() {
      final E[] buffer = this.buffer;
      long consumerIndex = plainConsumerIndex();
      long offset = calcElementOffset(consumerIndex);
      E e = BitConstants.loadVolatile(buffer, offset);
      // A null slot whose index equals the producer index means the queue is empty; otherwise a
      // producer has claimed the slot but not stored yet, so the loop spins.
      if (null == e) {
          // 队列为空, 直接返回
          if (consumerIndex == loadProducerIndex()) {
              return null;
          }
          do {
              e = BitConstants.loadVolatile(buffer, offset);
          } while (null == e);
      }
      return e;
  }

  @Override
  public E poll() {
      long consumerIndex = plainConsumerIndex();
      long offset = calcElementOffset(consumerIndex);
      final E[] buffer = this.buffer;
      E e = BitConstants.loadVolatile(buffer, offset);
      // Same emptiness test as peek: null with equal indices returns null, otherwise the loop
      // waits for the in-flight store.
      if (null == e) {
          // 队列为空
          if (consumerIndex == loadProducerIndex()) {
              return null;
          }
          do {
              e = BitConstants.loadVolatile(buffer, offset);
          } while (null == e);
      }
      // The slot is cleared before the consumer index advances, so a producer that recomputes its
      // limit from that index finds the slot free.
      BitConstants.store(buffer, offset, null);
      storeConsumerIndex(consumerIndex + 1);
      return e;
  }

}
