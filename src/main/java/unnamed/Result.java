/*
 * Base for outcomes that either succeed, with a null failure, or carry a non-null Throwable given
 * at construction. toString prints the subclass name followed by "(SUCCESS)" or by the failure in
 * parentheses.
 */
package unnamed;

public abstract class Result {

    public final Throwable failure;

    public Result() {
        this.failure = null;
    }


    public Result(Throwable failure) {
        // A failed result must carry a cause; Preconditions2 checks it under the name "cause" so
        // that a null failure can only mean success.
        Preconditions2.requireNonNull(failure, "cause");
        this.failure = failure;
    }

    /**
     * Returns the {@code Throwable} instance describing the error, or {@code null} if this is a
     * success.
     */
    public final Throwable getFailure() {
        return this.failure;
    }

    @Override
    public String toString() {
        Throwable cause = getFailure();
        // For a subclass named Saved, a success prints "Saved(SUCCESS)" and a failure prints
        // something like "Saved(java.io.IOException: disk full)".
        return cause == null ? getClass().getSimpleName() + "(SUCCESS)" : getClass().getSimpleName()
                                                                          + "("
                                                                          + cause
                                                                          + ")";
    }
}
