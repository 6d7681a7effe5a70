/*
 * Unlike UploadListener, the url comes back as the return value of upload itself.
 */
package unnamed;

import java.io.File;

/**
 * Uploads a file under a key to a backup cloud and gives its url.
 */
public interface Uploader {
    String upload(String key, File file);
}
