/*
 * Volatile static flags, so a value set on one thread is seen by others.
 */
package unnamed;

/**
 * Process-wide switches of the account SDK, set through AccountSdk.setDebug and setReleaseMode.
 */
public class SdkFlags {
    public static volatile boolean debug;
    public static volatile boolean releaseMode;
}
