/*
 * A callback form of a finished backup upload that carries only the resulting url.
 */
package unnamed;

/**
 * Told the url of a file that a backup cloud took.
 */
public interface UploadListener {
    void onUploaded(String url);
}
