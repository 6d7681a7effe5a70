package unnamed;

public abstract class SourceOperator<T, R> extends LoadTask<R> implements Operator<T> {

    public final LoadTask<T> source;

    public SourceOperator(LoadTask<T> source) {
      // Rejects a null source at construction rather than at subscription.
      this.source=ObjectHelper.requireNonNull(source,"source is null");
    }

}
