/*
 * Progress callback that adds the request's already-uploaded size to each report before passing it
 * on.
 */
package unnamed;

/**
 * 进度转发器
 */
public class ProgressForwarder implements FileTransferTask.ProgressCallback {

    public FileTransferTask.ProgressCallback listener;
    public RequestTask request;

    public ProgressForwarder(RequestTask request, FileTransferTask.ProgressCallback listener) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onProgress(long total) {
        // 加上已上传的大小后转发
        long value = total + request.getUploadInfo().getUploadedSize();
        // For example, 200 reported with 1000 already uploaded forwards 1200; with a null listener
        // the value is dropped.
        if (listener != null) {
            listener.onProgress(value);
        }
    }
}
