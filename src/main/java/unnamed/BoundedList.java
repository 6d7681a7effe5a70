/*
 * Abstract list base that only forwards a capacity to its superclass constructor.
 */
package unnamed;

abstract public class BoundedList<E> extends AbstractList<E>{

	public BoundedList(int capacity) {
		super(capacity);
	}
}
