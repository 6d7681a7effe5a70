/*
 * Base for Flowable operators that wrap an upstream Flowable; the constructor throws
 * NullPointerException when the source is null.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.HasUpstreamPublisher;

public abstract class SourceOperator<T, R> extends Flowable<R> implements HasUpstreamPublisher<T> {

    public final Flowable<T> source;

    public SourceOperator(Flowable<T> source) {
      this.source=ObjectHelper.requireNonNull(source,"source is null");
    }

}
