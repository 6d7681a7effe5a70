/*
 * Each method names the upload by its id; failures carry an error code and a message, and retries
 * carry the number of failures so far.
 */
package unnamed;

/**
 * Events of one upload of the upload service, keyed by the upload id.
 */
public interface UploadCallback2 {
    void onStart(String id);

    void onGetTokenError(String id, int errorCode, String message);

    void onProgress(String id, int progress);

    void onSuccess(String id, String result);

    void onRetry(String id, int failCount);

    void onFail(String id, int errorCode, String message);
}
