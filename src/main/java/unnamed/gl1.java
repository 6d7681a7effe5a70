package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Maps an Observable of Upstream to an ObservableSource of Downstream.
 */
public interface gl1<Upstream, Downstream>
{
    ObservableSource<Downstream> a(Observable<Upstream> upstream);
}
