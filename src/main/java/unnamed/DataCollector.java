/*
 * A single callback; implementers receive each gid change together with its status.
 */
package unnamed;

/**
 * The app's listener of gid changes: told the new gid (null once it is lost) and its status.
 */
public interface DataCollector {
    void onGidChanged(String gid, int status);
}
