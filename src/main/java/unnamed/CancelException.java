/*
 * A cancellation result that offers a shared INSTANCE for the plain case, or a new instance that
 * wraps a cause.
 */
package unnamed;

public final class CancelException extends Result {
    public static final CancelException INSTANCE = new CancelException();

    public CancelException() {
    }

    public CancelException(Throwable cause) {
        super(cause);
    }
}
