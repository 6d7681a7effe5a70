/*
 * Pairs an upload name with its raw payload bytes.
 */
package unnamed;

/**
 * An apm payload kept for a later upload.
 */
public class ApmEntry {
    public final String name;
    public final byte[] data;

    public ApmEntry(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
