/*
 * Single-method sink that takes a tag and a message coming from the web view.
 */
package unnamed;

/**
 * The app's own log, which the web view may write to through {@link WebViewUtils#logToHost}.
 */
public interface HostLogger {
    void log(String tag, String message);
}
