/*
 * Holds a single immutable int code set at construction.
 */
package unnamed;

/**
 * An A/B group the app ships with, used while no codes were fetched.
 */
public class PresetGroup {
    public final int code;

    public PresetGroup(int code) {
        this.code = code;
    }
}
