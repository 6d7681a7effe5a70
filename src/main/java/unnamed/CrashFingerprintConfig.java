/*
 * A mutable static flag, false unless some code sets it.
 */
package unnamed;

/**
 * Whether the crash fingerprint code logs what it does.
 */
public final class CrashFingerprintConfig {
    public static boolean debug = false;
}
