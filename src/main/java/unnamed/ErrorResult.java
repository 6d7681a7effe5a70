/*
 * Holds an error message and its causing Throwable. The constructor stores both as given, with no
 * null check.
 */
package unnamed;

public final class ErrorResult {
    public final String message;
    public final Throwable cause;

    public ErrorResult(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }
}
