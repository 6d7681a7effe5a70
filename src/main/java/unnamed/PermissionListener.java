/*
 * Callback pair signalled on activation and on deactivation.
 */
package unnamed;

public interface PermissionListener {

    void onActivated();

    void onDeactivated();
}
