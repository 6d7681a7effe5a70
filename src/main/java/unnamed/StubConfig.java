/*
 * Declares a label setter and a setter and getter for an enabled flag.
 */
package unnamed;

public class StubConfig {
    public void setLabel(String label) {
        throw null;
    }

    public void setEnabled(boolean enabled) {
        throw null;
    }

    public boolean isEnabled() {
        throw null;
    }
}
