/*
 * Tracks one apm upload. The cancel flag and the current file uploader are volatile, so other
 * threads see changes. getInfo returns the step log gathered in info.
 */
package unnamed;

/**
 * One apm upload; while files are being sent it holds their uploader.
 */
public class ApmCall {
    public volatile boolean canceled;
    public volatile ApmFileUploader uploader;
    public final StringBuilder info = new StringBuilder();

    public boolean isCanceled() {
        return canceled;
    }

    public void setUploader(ApmFileUploader uploader) {
        this.uploader = uploader;
    }

    public void clearUploader() {
        uploader = null;
    }

    /**
     * What happened so far, one step a line.
     */
    public String getInfo() {
        return info.toString();
    }
}
