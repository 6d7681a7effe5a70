/*
 * Posts each existing file of an apm upload to the log collection server, one request per file.
 * Each file is retried until the server returns a URL or the attempts run out. The results list
 * holds one entry per stored file. Files that never stored are left out, so it can be shorter than
 * the input list.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Sends the files of an apm upload to the log collection server, each file on its own, tried up
 * to LogConfig.maxRetries times. The server answers {"url": ...} for a stored file. A file marked
 * auto-delete is removed once it was sent.
 */
public class ApmFileUploader {
    public final List<ApmFile> files;
    public final String tag;

    public ApmFileUploader(List<ApmFile> files, String tag) {
        this.files = files;
        this.tag = tag;
    }

    /**
     * Answers one result for each file sent: its tag, name and the address the server gave.
     */
    public ArrayList<JSONObject> upload(Context context, String uploadUrl, String info) {
        ArrayList<JSONObject> results = new ArrayList<>();
        // With uploads switched off, nothing is sent and the result is an empty list.
        if (!LogConfig.uploadEnabled) {
            return results;
        }
        for (ApmFile apmFile : files) {
            File file = apmFile.getUploadFile();
            // Missing files and directories are skipped without a result.
            if (file == null || !file.isFile()) {
                continue;
            }
            // name is the file actually sent, which may be the compressed copy, and type is this
            // uploader's tag.
            String url = Uri.parse(uploadUrl).buildUpon()
                    .appendQueryParameter("tag", apmFile.tag)
                    .appendQueryParameter("name", file.getName())
                    .appendQueryParameter("type", tag)
                    .build().toString();
            String stored = null;
            // At least one attempt is made even when maxRetries is 0 or negative. With maxRetries
            // 3 and the first send failing, a second send that stores the file ends the loop.
            for (int attempt = 0; stored == null && attempt < Math.max(1, LogConfig.maxRetries); attempt++) {
                stored = send(url, file);
            }
            if (stored != null) {
                // The result gives the original file's name, not the compressed copy's.
                results.add(JsonMap.wrap(new JSONObject()).put("tag", apmFile.tag).put("name", apmFile.file.getName()).put("url", stored).get());
                if (apmFile.autoDelete) {
                    // Only the original file is deleted; the compressed copy stays.
                    apmFile.file.delete();
                }
            }
        }
        return results;
    }

    /**
     * The stored file's address, or null when the server did not store it.
     */
    public String send(String url, File file) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // try-with-resources closes the response on every path.
        try (Response response = HttpClient.client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx code or a missing body means the file was not stored.
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            // An answer without "url" gives null, which counts as a failed attempt.
            return JsonMap.wrap(body.string()).getString("url", null);
        } catch (Exception e) {
            // Exceptions become null, so the caller retries; they are logged only in debug mode.
            if (ApmDebug.isEnabled()) {
                ApmDebug.error("apm file upload failed: " + file, e);
            }
            return null;
        }
    }
}
