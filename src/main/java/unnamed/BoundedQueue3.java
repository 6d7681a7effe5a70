/*
 * Abstract queue that passes its int argument straight to the BaseBoundedQueue constructor.
 */
package unnamed;

public abstract class BoundedQueue3<E> extends BaseBoundedQueue<E> {
    public BoundedQueue3(int i) {
        super(i);
    }
}
