package unnamed;

/**
 * Debug switch of the APM client.
 */
public class ApmDebug {

    public static boolean enabled;

    public static void enable() {
        enabled = true;
    }
}
