/*
 * An abstract queue base that is also a ClockUtils.ClockSource and leaves every queue operation to
 * subclasses.
 */
package unnamed;

import java.util.AbstractQueue;

public abstract class AbstractSafeQueue<E> extends AbstractQueue<E> implements ClockUtils.ClockSource {
}
