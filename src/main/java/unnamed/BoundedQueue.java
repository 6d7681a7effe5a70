/*
 * Abstract queue that only forwards its capacity to BaseQueue's constructor.
 */
package unnamed;

public abstract class BoundedQueue<E> extends BaseQueue<E> {

    public BoundedQueue(int capacity) {
        super(capacity);
    }

}
