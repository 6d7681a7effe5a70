/*
 * Receives progress as a current value against a maximum.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(int max, int progress);
}
