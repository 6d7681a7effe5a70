/*
 * Sends a file or byte array as a form upload and retries once on a recoverable failure. upload
 * builds the form fields (key, token, extra parameters, optional CRC32) and an UploadTask2, wraps
 * progress so it never passes 95%, and hands both to HttpUploader with an UploadCallback.
 * UploadCallback decides from the response whether to report, cancel or retry. A retry goes to the
 * zone's fallback host when one exists and reports through ResultCallback, which never retries, so
 * this class issues at most one retry. Completion is recorded as 1.0 only on success.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.json.JSONObject;

public final class FileUploader {
  public static final class UploadCallback implements JsonHandler {
    private final UploadOptions2 uploadOptions;
    private final ResultCallback4 listener;
    private final String key;
    private final UploadParams params;
    private final UploadOptions options;
    private final HttpUploader httpUploader;
    private final UploadTask2 task;
    private final ProgressListener progress;

    UploadCallback(UploadOptions2 uploadOptions, ResultCallback4 listener, String key,
        UploadParams params, UploadOptions options, HttpUploader httpUploader,
        UploadTask2 task, ProgressListener progress) {
      this.uploadOptions = uploadOptions;
      this.listener = listener;
      this.key = key;
      this.params = params;
      this.options = options;
      this.httpUploader = httpUploader;
      this.task = task;
      this.progress = progress;
    }

    @Override
    public void handle(JsonResponse resp, JSONObject response) {
      // A network error while the device reports no connectivity notifies the network listener and
      // ends with the original result instead of retrying.
      if (resp.isNetworkError() && !NetworkChecker.isAvailable()) {
        uploadOptions.networkListener.onUnavailable();
        if (!NetworkChecker.isAvailable()) { // 再次确认网络不可用
          listener.handleResult(key, resp, response);
          return;
        }
      }
      // Success overwrites the progress, which was capped at 0.95, with 1.0.
      if (resp.isSuccess()) {
        uploadOptions.progressRecorder.record(key, 1.0D);
        listener.handleResult(key, resp, response);
      } else if (uploadOptions.cancelToken.isCancelled()) {
        // Cancellation replaces the server result with a cancelled response and passes no JSON
        // body.
        resp = JsonResponse.cancelled(params);
        listener.handleResult(key, resp, null);
      } else if (resp.isFinal() || !resp.isRetryable() || !params.canRetry()) {
        listener.handleResult(key, resp, response);
      } else {
        // The retry reports through ResultCallback, so a second failure goes straight to the
        // listener.
        JsonHandler callback = new ResultCallback(this);
        // The primary host comes from the token. This branch is only reached with a retryable
        // response, so the fallback host is used whenever the zone returns one.
        URI uri0 = options.zone.lookup(params.token).uri;
        URI uri = options.zone.lookupFallback(params.token) != null &&
            (resp.isHostFailure() || resp.isRetryable())
            ? options.zone.lookupFallback(params.token).uri : uri0;
        httpUploader.upload(uri.toString(), task, params, progress, callback, uploadOptions.cancelToken);
      }
    }

    public class ResultCallback implements JsonHandler {
      private final UploadCallback uploadCallback;

      ResultCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
      }

      @Override
      public void handle(JsonResponse resp, JSONObject response) {
        // Only success bumps recorded progress to 1.0; every outcome is passed to the listener
        // unchanged.
        if (resp.isSuccess()) {
          uploadCallback.uploadOptions.progressRecorder.record(uploadCallback.key, 1.0D);
        }
        uploadCallback.listener.handleResult(uploadCallback.key, resp, response);
      }
    }
  }

  public static void upload(HttpUploader httpUploader, UploadOptions options, File file, String key,
      UploadParams params, ResultCallback4 listener, UploadOptions2 opts) {
    // Null data makes the file the only content source.
    upload(null, file, key, params, listener, opts, httpUploader, options);
  }

  public static void upload(byte[] data, final File file, final String key, UploadParams params,
      ResultCallback4 listener, UploadOptions2 opts, HttpUploader httpUploader, final UploadOptions options) {
    FormBuilder form = new FormBuilder();
    UploadTask2 task = new UploadTask2();

    // The task name defaults to the key, or "?" without one, and a real file's name overrides
    // both; the "key" field is sent only for a non-null key.
    if (key != null) {
      form.add("key", key);
      task.fileName = key;
    } else {
      task.fileName = "?";
    }
    if (file != null) {
      task.fileName = file.getName();
    }
    form.add("token", params.token);
    // Null options fall back to defaults; opts1 is then shared by the progress listener, the task
    // region and the callback.
    final UploadOptions2 opts1 = opts != null ? opts : UploadOptions2.defaults();
    form.addAll(opts1.extraParams);
    // CRC32 comes from the file when present, else from data; an IOException leaves it at 0, and
    // that 0 is still sent.
    if (opts1.crc32Enabled) {
      long crc32 = 0L;
      if (file != null) {
        try {
          crc32 = Crc32Util.computeFile(file);
        } catch (IOException e) {
          e.printStackTrace();
        }
      } else {
        crc32 = Crc32Util.computeBytes(data);
      }
      form.add("crc32", "" + crc32);
    }
    final ProgressListener progress = new ProgressListener() {
      @Override
      public void onProgress(int current, int total) {
        // Example: 990 of 1000 bytes gives 0.99, which is recorded as 0.95, so the last 5% waits
        // for the success callback.
        double percent = (double) current / (double) total;
        if (percent > 0.95D) {
          percent = 0.95D;
        }
        opts1.progressRecorder.record(key, percent);
      }
    };

    task.data = data;
    task.file = file;
    task.region = opts1.region;
    task.form = form;
    JsonHandler callback =
        new UploadCallback(opts1, listener, key, params, options, httpUploader, task, progress);
    // The first attempt always targets the primary host looked up from the token.
    httpUploader.upload(
        options.zone.lookup(params.token).uri.toString(), task, params, progress, callback, opts1.cancelToken);
  }
}
