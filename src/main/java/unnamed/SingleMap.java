/*
 * Maps the single success value of a source through a function that may throw. A subscription goes
 * straight to the source, wrapped in a MapObserver that forwards the disposable, applies the
 * mapper on success and passes errors downstream.
 */
package unnamed;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

public final class SingleMap<T, R> extends Single<R> {
    public final SingleSource<? extends T> source;
    public final ThrowingFunction<? super T, ? extends R> mapper;

    public SingleMap(SingleSource<? extends T> source, ThrowingFunction<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> observer) {
        source.subscribe(new MapObserver<>(observer, mapper));
    }

    public static final class MapObserver<T, R> implements SingleObserver<T> {
        public final SingleObserver<? super R> downstream;
        public final ThrowingFunction<? super T, ? extends R> mapper;

        public MapObserver(SingleObserver<? super R> downstream, ThrowingFunction<? super T, ? extends R> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            downstream.onSubscribe(disposable);
        }

        @Override
        public void onSuccess(T data) {
            R mapped;
            try {
                // A thrown exception or a null result becomes onError, while fatal errors are
                // rethrown by throwIfFatal. The return keeps onSuccess from also running after the
                // error.
                mapped = mapper.apply(data);
                ObjectHelper.requireNonNull(mapped, "The mapper function returned a null value.");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                onError(e);
                return;
            }
            downstream.onSuccess(mapped);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }
    }
}
