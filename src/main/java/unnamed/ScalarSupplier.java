/*
 * Callable whose call declares no checked exception, returning one value.
 */
package unnamed;

import java.util.concurrent.Callable;

public interface ScalarSupplier<T> extends Callable<T> {

    @Override
    T call();
}
