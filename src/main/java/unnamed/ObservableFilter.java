/*
 * Passes on only the items that satisfy a predicate, with operator fusion support from
 * BasicFuseableObserver. In normal mode onNext tests each item. In fused mode downstream pulls
 * through poll, which skips rejected items.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.observers.BasicFuseableObserver;

/**
 * Filters the items emitted by an ObservableSource.
 *
 * @param <T> the value type
 */
public final class ObservableFilter<T> extends SourceObserver<T, T> {
  public final Predicate<? super T> predicate;

  public ObservableFilter(ObservableSource<T> source, Predicate<? super T> predicate) {
    super(source);
    this.predicate = predicate;
  }

  @Override
  public void subscribeActual(Observer<? super T> t) {
    this.source.subscribe(new FilterObserver<T>(t, this.predicate));
  }

  public static final class FilterObserver<T> extends BasicFuseableObserver<T, T> {
    public final Predicate<? super T> predicate;

    public FilterObserver(Observer<? super T> actual, Predicate<? super T> predicate) {
      super(actual);
      this.predicate = predicate;
    }

    @Override
    public void onNext(T t) {
      // Mode 0 is unfused; otherwise onNext(null) only signals downstream that items are ready to
      // poll.
      if (this.sourceMode == 0) {
        boolean b;
        try {
          b = this.predicate.test(t);
        } catch (Throwable e) {
          // fail disposes upstream and routes the predicate's exception downstream as an error.
          fail(e);
          return;
        }
        if (b) {
          this.downstream.onNext(t);
        }
      } else {
        this.downstream.onNext(null);
      }
    }


    @Override
    public T poll() throws Exception {
      Object v;
      // Loops until it finds an accepted item or reaches null, which marks an empty queue; a
      // predicate exception propagates to the caller.
      do {
        v = qd.poll();
      } while (v != null && !predicate.test((T) v));

      return (T) v;
    }

    @Override
    public int requestFusion(int mode) {
      // Fusion is granted except across a thread boundary, which keeps the predicate off the
      // consumer's thread.
      return transitiveBoundaryFusion(mode);
    }
  }
}
