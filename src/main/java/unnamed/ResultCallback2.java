/*
 * Receives a gid info result; GidHelper passes null after clearing stored info.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(GidInfo result);
}
