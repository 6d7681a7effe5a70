/*
 * Already-completed future that always reports failure: getNow gives null, isSuccess gives false,
 * and cause gives the throwable passed at construction.
 */
package unnamed;

import io.netty.util.concurrent.CompleteFuture;
import io.netty.util.concurrent.EventExecutor;

/**
 * 失败的任务
 */
public final class FailedFuture<V> extends CompleteFuture<V> {

    public final Throwable cause;

    /**
     * 构造FailedFuture
     * @param executor 执行器
     * @param cause 造成失败的cause
     */
    public FailedFuture(EventExecutor executor, Throwable cause) {
        super(executor);
        // A null cause is rejected up front, so cause() never returns null.
        if (cause == null) {
            throw new NullPointerException("cause");
        }
        this.cause = cause;
    }

    @Override
    public V getNow() {
        return null;
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public Throwable cause() {
        return cause;
    }
}
