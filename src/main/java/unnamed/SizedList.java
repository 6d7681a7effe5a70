/*
 * Passes the size to SizedBase unchanged and adds no behavior of its own.
 */
package unnamed;

public abstract class SizedList<E> extends SizedBase<E> {

    public SizedList(int size) {
        super(size);
    }
}
