/*
 * One method receives each line's level, tag and message together.
 */
package unnamed;

/**
 * Takes the upload library's log lines in place of logcat.
 */
public interface LogPrinter {
    void print(int level, String tag, String message);
}
