package unnamed;

/**
 * A future that is already complete with a value. cause is always null and isSuccess is
 * always true.
 */
public final class SucceededFuture<V> extends io.netty.util.concurrent.CompleteFuture<V> {

    public final V value;

    public SucceededFuture(io.netty.util.concurrent.EventExecutor taskFuture, V value) {
        super(taskFuture);
        this.value = value;
    }

    @Override
    public V getNow() {
        return value;
    }

    @Override
    public Throwable cause() {
        return null;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }
}
