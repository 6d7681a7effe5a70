/*
 * One-method contract that turns an Observable of one type into an ObservableSource of another.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Maps an Observable of Upstream to an ObservableSource of Downstream.
 */
public interface ObservableTransformer<Upstream, Downstream>
{
    ObservableSource<Downstream> apply(Observable<Upstream> upstream);
}
