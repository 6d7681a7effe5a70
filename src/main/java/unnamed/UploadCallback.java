/*
 * Receives upload progress and outcome events. Most report the task id, while onSuccess receives
 * only the save path, and progress arrives as an integer percent.
 */
package unnamed;

public interface UploadCallback {
    void onProgress(final String taskId, final int percent);

    void onProgressDetail(final String taskId, final int percent, final String savePath);

    void onSuccess(final String savePath);

    void onCancel(final String taskId, final int code);

    void onPause(final String taskId, final int code, final String msg);

    void onFailure(final String taskId, final String error);
}
