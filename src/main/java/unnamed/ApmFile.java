/*
 * Holds the original file and an optional compressed copy. getUploadFile picks what is sent.
 * Auto-delete removes the original file once the upload succeeds.
 */
package unnamed;

import java.io.File;

/**
 * A file sent with an apm report, under a tag. Before the upload it is compressed; an auto-delete
 * file is removed once it was uploaded.
 */
public class ApmFile {
    public final String tag;
    public final File file;
    /**
     * Null until compressed.
     */
    public File compressedFile;
    public boolean autoDelete;

    public ApmFile(String tag, File file) {
        this.tag = tag;
        this.file = file;
    }

    public void setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
    }

    /**
     * The file to send: the compressed copy once there is one.
     */
    public File getUploadFile() {
        return compressedFile != null ? compressedFile : file;
    }
}
