/*
 * A single-method interface, so it can be written as a lambda.
 */
package unnamed;

/**
 * Receives the value of a script run by {@link JavascriptExecutor}.
 */
public interface JsCallback {
    void onResult(String value);
}
