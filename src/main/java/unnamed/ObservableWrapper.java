package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

public final class ObservableWrapper<T> extends SourceObserver<T, T> {

    public ObservableWrapper(ObservableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // Each observer is wrapped in a new ns1 before subscribing to source.
        source.subscribe(new ns1<>(observer));
    }
}
