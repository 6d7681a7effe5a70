/*
 * Receives HttpManager results. Statuses outside 2xx and transport failures go to onFailure, while
 * a 2xx body is streamed to filePath, with every write callback made on the thread that calls
 * handleResponse.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes a download (HttpManager.download) to a file, reporting its start, progress and end, or
 * the failure with the HTTP status (-1 when there was no answer).
 */
public abstract class FileDownloadCallback extends HttpCallHandler {
    public final String filePath;

    public FileDownloadCallback(String filePath) {
        this.filePath = filePath;
    }

    public abstract void onWriteStart(long offset, long totalLength);

    public abstract void onWriteProgress(long offset, long totalLength, long progressInBytes);

    public abstract void onWriteFinish(long offset, long totalLength, long progressInBytes);

    public abstract void onFailure(HttpRequest request, int statusCode, Exception exception);

    @Override
    public void handleFailure(HttpRequest request, Exception exception) {
        // No response arrived, so -1 takes the place of the missing status.
        onFailure(request, -1, exception);
    }

    @Override
    public void handleResponse(HttpResult result) {
        int status = result.getStatusCode();
        if (status < 200 || status >= 300) {
            onFailure(getRequest(), status, new IOException("HTTP " + status));
            return;
        }
        ResponseBody body = result.getSource();
        // contentLength is -1 when the server gave no length, and that value then reaches every
        // write callback as the total.
        long total = body.contentLength();
        long written = 0;
        onWriteStart(0, total);
        // The file is created or truncated; both streams are closed even when a read or a write
        // fails.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(filePath))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                written += read;
                // The offset is always 0 because each download writes the file from its start; the
                // progress is the running byte count.
                onWriteProgress(0, total, written);
            }
        } catch (IOException e) {
            // The status passed here is the successful HTTP code, so a listener tells write
            // failures apart from HTTP failures by the exception.
            onFailure(getRequest(), status, e);
            return;
        }
        onWriteFinish(0, total, written);
    }
}
