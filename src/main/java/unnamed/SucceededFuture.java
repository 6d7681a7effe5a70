package unnamed;

/**
 * A future that is already complete with a value. getException is always null and isSuccess is
 * always true.
 */
public final class SucceededFuture<V> extends AbstractFuture2<V> {

    public final V value;

    public SucceededFuture(TaskFuture taskFuture, V value) {
        super(taskFuture);
        this.value = value;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public Throwable getException() {
        return null;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }
}
