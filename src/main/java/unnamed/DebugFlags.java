/*
 * Global mutable switches for test, debug and log modes, all off by default.
 */
package unnamed;

public class DebugFlags {
    public static boolean testEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean logEnabled = false;
}
