/*
 * Holds two public flags, enable and pendingControl, with a getter for enable.
 */
package unnamed;

public abstract class CameraFlags {

    public boolean enable;

    public boolean pendingControl;

    public boolean isEnabled() {
        return enable;
    }
}
