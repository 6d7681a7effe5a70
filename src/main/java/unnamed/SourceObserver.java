/*
 * Base for an Observable of U that keeps an upstream source of T and is also a TypedCallback of T.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public abstract class SourceObserver<T, U> extends Observable<U> implements TypedCallback<T> {

    public final ObservableSource<T> source;

    public SourceObserver(ObservableSource<T> source) {
        this.source = source;
    }

}
