/*
 * Gives a future that is already complete: isDone is always true, both await methods return at
 * once after an interrupt check, and cancel never succeeds. Each listener is passed straight to
 * DefaultPromise.notifyListener with the executor fixed at construction, which getExecutor
 * returns.
 */
package unnamed;

import io.netty.util.concurrent.DefaultPromise;

import java.util.concurrent.TimeUnit;

public abstract class AbstractFuture2<V> extends AbstractFuture<V> {
	public final TaskFuture executor;
	public AbstractFuture2(TaskFuture executor){
		this.executor = executor;
	}

    @Override
    public AsyncResult<V> addListener(FutureListener<? extends AsyncResult<? super V>> listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }

        // The listener is not stored for later; it is handed on for notification at once, since
        // the result counts as already available, and the stored executor decides where it runs.
        DefaultPromise.notifyListener(getExecutor(), this, listener);
        return this;
    }

    @Override
    public AsyncResult<V> await() throws InterruptedException {
        // Thread.interrupted also clears the interrupt flag, so a pending interrupt is consumed
        // and reported here; otherwise nothing is waited for.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        return this;
    }

	
    /**
     * 获取执行回调的线程池
     */
    public TaskFuture getExecutor() {
		return this.executor;
	}

    @Override
    public boolean await(long timeout, TimeUnit unit) throws InterruptedException  {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        return true;
    }
    
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isDone() {
		return true;
	}
}
