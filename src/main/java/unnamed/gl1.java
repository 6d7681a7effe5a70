package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Maps an al1 of Upstream to an fl1 of Downstream.
 */
public interface gl1<Upstream, Downstream>
{
    ObservableSource<Downstream> a(Observable<Upstream> upstream);
}
