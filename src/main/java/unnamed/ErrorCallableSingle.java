/*
 * Observable that emits no items: on each subscription it asks the supplier for a Throwable and
 * signals it at once as an error.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.Callable;

public final class ErrorCallableSingle<T> extends Observable<T> {
    public final Callable<? extends Throwable> supplier;

    public ErrorCallableSingle(Callable<? extends Throwable> errorSupplier) {
        this.supplier = errorSupplier;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        Throwable error;

        try {
            // A null from the supplier becomes a NullPointerException with this message, which the
            // catch then delivers as the error.
            error = ObjectHelper.requireNonNull(supplier.call(),
                    "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable t) {
            error = t;
            // Fatal errors are rethrown here instead of being delivered.
            Exceptions.throwIfFatal(t);
        }

        EmptyDisposable.error(error, observer);
    }
}
