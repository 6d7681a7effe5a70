/*
 * Callback taking a URL and a file name through accept.
 */
package unnamed;

public interface DownloadApkListener {
    void accept(String url, String fileName);
}
