package unnamed;

public abstract class BoundedBuffer<E> extends PowerOfTwoQueue<E> {

  /**
   * Creates a {@code BoundedBuffer} with the proposed capacity.
   *
   * @param minCapacity the proposed capacity
   */
  public BoundedBuffer(int minCapacity) {
    // The proposed capacity is forwarded unchanged to PowerOfTwoQueue.
    super(minCapacity);
  }
}
