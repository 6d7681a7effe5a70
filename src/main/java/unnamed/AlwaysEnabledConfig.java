/*
 * Config variant whose isEnabled check returns true unconditionally.
 */
package unnamed;

public class AlwaysEnabledConfig extends BaseConfigs.Config {
    public static boolean enabled;

    @Override
    public boolean isEnabled() {
        return true;
    }
}
