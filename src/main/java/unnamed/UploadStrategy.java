/*
 * Defines an upload strategy with three roles. newCall produces a FileTransferTask, execute
 * performs one upload given config, bean, statistics, command, a cancellation check and a progress
 * callback, and shouldRetry decides whether to try again. create always returns a
 * PuffFileUploader. RetryDelay is a PuffOption callback that blocks the calling thread while the
 * network is down.
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffOption;

public abstract class UploadStrategy {

    public abstract FileTransferTask newCall();

    public boolean shouldRetry(PuffApi.CallResponse response, FileTransferTask.CancellationCheck cancel, PuffApi.Config config) {
        // A null cancellation check counts as cancelled, so nothing is retried without one. While
        // the task is still live, a null response always leads to a retry.
        if (cancel != null && !cancel.isCancelled()) {
            if(response == null) {
                return true;
            } else {
                int statusCode = response.statusCode;
                // Transient errors, server errors, 200 and 406 are retried only when a backup url
                // is set; every other status is not retried.
                return !CancelledResult.isTransientError(statusCode) && !CancelledResult.isServerError(statusCode) && statusCode != 200 && statusCode != 406 ? false : !TextUtils.isEmpty(config.backupUrl);
            }
        } else {
            return false;
        }
    }
    /**
     * Declared to throw any Exception, so callers must handle failures of any type.
     */
    public abstract PuffApi.CallResponse execute(PuffApi.Config config, PuffBean bean, PuffStatistics statistics, PuffApi.Command request, FileTransferTask.CancellationCheck cancel, FileTransferTask.ProgressCallback progress) throws Exception;

    public static UploadStrategy create(PuffApi.Config config) {
        return new PuffFileUploader(config);
    }

    public static class RetryDelay implements PuffOption.Callback {
        public RetryDelay() {
        }

        // Waits up to six times 500 ms for the network to come back.
        @Override
        public void onTrigger() {
            if (!NetworkUtils6.isNetworkConnected()) {
                for(int retryTimes = 0; retryTimes < 6; ++retryTimes) {
                    try {
                        // The wait blocks for at most about 3 seconds in total. An interrupted or
                        // failed sleep is only logged, and the loop carries on.
                        Thread.sleep(500L);
                    } catch (Throwable e) {
                        PuffLog.warn(e);
                    }

                    if (NetworkUtils6.isNetworkConnected()) {
                        return;
                    }
                }
            }

        }
    }
}
