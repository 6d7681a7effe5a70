/*
 * Builds a log tag from the current thread id, like "[Thread-12]".
 */
package unnamed;

public class ThreadLogTag {
    public static final Logger5 logger = new Logger5();

    public static String getThreadTag() {
        return "[Thread-" + Thread.currentThread().getId() + "]";
    }
}
