/*
 * Two entry points: log for plain lines, error for a message paired with its throwable.
 */
package unnamed;

/**
 * Where the IM client writes its log lines; set through IMConfig.setLogger.
 */
public interface IMLogger {
    void log(String message);

    void error(String message, Throwable throwable);
}
