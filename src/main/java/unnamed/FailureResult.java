/*
 * Result that always reports failure and carries a required cause.
 */
package unnamed;

public final class FailureResult extends BaseResult {
    public final Throwable cause;

    public FailureResult(Context2 context2, TaskFuture taskFuture, Throwable th) {
        super(context2, taskFuture);
        // The base constructor has already run when a null cause throws NullPointerException here.
        if (th != null) {
            this.cause = th;
            return;
        }
        throw new NullPointerException("cause");
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }
}
