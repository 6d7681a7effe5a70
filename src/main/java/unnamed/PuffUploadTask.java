/*
 * Uploads a task through an UploadStrategy chosen in upload(PuffApi.Config, ...). That method must
 * be called before execute, which uses the stored upload and source fields. execute sets a default
 * User-Agent, runs the strategy with a CancelChecker and a ProgressReporter wrapping the same
 * task, and on success reports 100% for the current item. During transfer, ProgressReporter caps
 * progress at 95% and records the bytes written.
 */
package unnamed;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;

import java.util.Map;

public class PuffUploadTask implements PuffTransport {

    public UploadStrategy upload;
    public PuffApi.Config source;

    public PuffUploadTask() {
    }

    @Override
    public PuffApi.CallResponse execute(PuffTask task) throws Exception {
        addUserAgent(task);
        PuffApi.CallResponse taskResult = upload.execute(source, task.getBean(), task.getTaskInfo(), task.currentItem(), new CancelChecker(task), new ProgressReporter(task));
        // The final 100% report is sent only for a non-null successful result when a listener
        // exists. It passes the full file size as the completed amount, and failed results return
        // without it.
        if (taskResult != null && taskResult.isSuccess() && task.getListener() != null) {
            PuffBean bean = task.getBean();
            PuffApi.Command command = task.currentItem();
            task.getListener().onProgress(command.key, bean.getFileSize(), 100d);
        }
        return taskResult;
    }

    public final void addUserAgent(PuffTask task) {
        PuffOption puffOption = task.getBean().getPuffOption();
        Map<String, String> headers = puffOption.getHeaders();
        // A User-Agent header that is already set takes precedence; the option's agent is added
        // only when the header is missing.
        if (!headers.containsKey("User-Agent")) {
            headers.put("User-Agent", puffOption.getUserAgent());
        }
    }

    @Override
    public void upload(PuffApi.Config source, PuffConfig config, Callback callback) throws Exception {
        upload = UploadStrategy.create(source);
        this.source = source;
        if (callback != null) {
            FileTransferTask call = upload.newCall();
            // The callback gets onFinish only when the strategy's call is a DefaultConnector, and
            // it receives that connector's client. For any other call type, the callback is never
            // invoked.
            if (call instanceof DefaultConnector) {
                callback.onFinish(this, ((DefaultConnector) call).getClient());
            }
        }
    }

    public static class ProgressReporter implements FileTransferTask.ProgressCallback {

        public PuffTask task;

        public ProgressReporter(PuffTask task) {
            this.task = task;
        }

        @Override
        public void onProgress(long complete) {
            double progress = task.getBean().getProgress();
            // Held below 100% until the whole upload has finished
            progress = progress >= 0.95 ? 0.95 : progress;
            // The written-byte count is stored on the task's info before listeners are notified,
            // whether or not a listener exists.
            task.getTaskInfo().bytesWritten = complete;
            PuffApi.Command item = task.currentItem();
            if (task.getListener() != null) {
                // Converted to a percentage. For example, a bean progress of 0.4 is reported as
                // 40.0, while 0.97 is capped and reported as 95.0.
                task.getListener().onProgress(item.key, complete, progress * 100);
            }
        }
    }

    public static class CancelChecker implements FileTransferTask.CancellationCheck {

        public PuffTask task;

        public CancelChecker(PuffTask task) {
            this.task = task;
        }

        @Override
        public boolean isCancelled() {
            // Polled by the strategy so that cancelling the task stops the transfer.
            return task.isCancelled();
        }
    }
}
