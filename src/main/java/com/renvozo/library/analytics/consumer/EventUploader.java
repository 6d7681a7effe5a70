package com.renvozo.library.analytics.consumer;

import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.library.analytics.sdk.content.PrivacyControl;

import unnamed.EventEncryptor;
import unnamed.EventDataAssembler;
import unnamed.EventDatabase;
import unnamed.Logger;
import unnamed.HttpClient;
import unnamed.AnalyticsManager;
import unnamed.SdkConfig;
import unnamed.EventResultCallback;
import unnamed.TaskExecutor;
import unnamed.GidGuard;
import unnamed.DataBuilder;

/**
 * Uploads stored events on a background thread, driven by platform state messages that are only
 * acted on when the main message queue goes idle.
 */
public class EventUploader implements EventResultCallback, MessageQueue.IdleHandler {
    private static final String TAG = "EventUploader";
    public final UploadCallback callback;
    /**
     * Pending platform message, init valued as -1 means empty now.
     */
    public int pendingType = -1;
    /**
     * Pending force upload status.
     */
    public boolean pendingForce = false;
    /**
     * Cache the upload thread, <strong>only one upload runs at the same time</strong>.
     */
    public Thread uploadThread;
    /**
     * Cache the last upload system time, used to check the upload interval.
     */
    public long lastUploadTime;

    /**
     * Outcome code of the latest post; "5XX_OR_RW_TIMEOUT" here switches the next upload checks to
     * the stricter strategy.
     */
    public String lastResult = "T";

    public enum POST_RESULT {
        SUCCEEDED,// Post complete, success
        FAILED,// Post complete, failed
        FAILED_AND_TRASH// Post complete, failed, and trash data
    }

    /**
     * Constructor with upload callback.
     *
     * @param callback the callback to be invoked when upload task finished, may be null.
     */
    public EventUploader(UploadCallback callback) {
        this.callback = callback;
        TaskExecutor.register(this);
    }

    /**
     * Cache the platform state message and handle it later when the message queue becomes idle.
     * A pending 101 or 102 message is never replaced, and a 103 message marks the upload as forced.
     */
    @Override
    public void onPlatformState(int eventType) {
        // While a 101 or 102 is pending it is kept, so a later message cannot downgrade it before
        // the idle pass runs; the force flag is sticky until cleared.
        if (pendingType != 101 &&
                pendingType != 102) {
            pendingForce |= eventType == 103;
            pendingType = eventType;
        }
    }

    /**
     * Performs the pending upload check once the message queue becomes idle, then clears the pending state.
     */
    @Override
    public boolean queueIdle() {
        // The pending state is cleared even when the guards below block the upload, so a blocked
        // message is dropped rather than retried.
        if (pendingType != -1) {
            AnalyticsManager manager = AnalyticsManager.getInstance();
            if (!manager.isGdprEnabled() &&
                    GidGuard.check(manager, EventUploader.TAG) &&
                    manager.isPrivacyControlEnabled(PrivacyControl.C_GID) &&
                    !TextUtils.isEmpty(manager.getPageTracker().getGidInfoAndRefresh(manager, false).getId())) {
                tryUpload(pendingType, pendingForce);
            }
        }
        pendingType = -1;

        pendingForce = false;
        // Returning true keeps this handler registered for every later idle pass.
        return true;
    }

    public final void tryUpload(int type, boolean force) {
        // The upload in-progress, give up to perform upload.
        if (uploadThread != null) {
            return;
        }

        // After a 5xx or read timeout, the stricter upload strategy is used.
        final boolean waitingForStrategy = "5XX_OR_RW_TIMEOUT".equals(lastResult);
        // Types 101 and 102 upload right away even under the stricter strategy; a forced request
        // does so only when that strategy is not active.
        if (type == 101 ||
                type == 102 ||
                (force && !waitingForStrategy)) {
            Logger.debug(TAG, "Start upload with type:%s, force:%s", type, force);
            startUploadThread();
            return;
        }

        final AnalyticsManager manager = AnalyticsManager.getInstance();

        // If immediate debug mode, and not waiting for strategy, upload asap
        if (manager.isImmediateDebug() && !waitingForStrategy) {
            Logger.debug(TAG, "Start upload in immediateDebugMode");
            startUploadThread();
            return;
        }

        final SdkConfig config = manager.getAppListManager();
        // Under the stricter strategy the gap is fixed at 60000 ms and the configured interval is
        // ignored.
        final int gap = waitingForStrategy ? 60000 : config.getUploadInterval(60000);
        final long now = System.currentTimeMillis();
        // First check the time since the last upload.
        final long duration = now - lastUploadTime;
        // With lastUploadTime still 0 the duration is the whole epoch time, so the first check
        // always starts an upload.
        if (duration > gap) {
            Logger.debug(TAG, "Start upload with time:[%s, %s]", duration, gap);
            startUploadThread();
            return;
        }

        // Then check the number of stored events.
        final int size = config.getUploadBatchSize(20);
        // Literal "event_persistent=0" excludes the persistent events.
        final long count = EventDatabase.count(manager.getAppContext(), "event_persistent=0", null);
        // Below the batch size nothing is sent until the time gap has passed.
        if (count < size) {
            return;
        }

        if (!waitingForStrategy) {
            Logger.debug(TAG, "Start upload with size:[%s, %s]", count, size);
            startUploadThread();
            return;
        }

        // Otherwise, only start upload at every 10th event.
        if (count % 10 == 0) {
            Logger.debug(TAG, "Start upload for 5xx strategy with size:[%s, %s]", count, size);
            startUploadThread();
        }
    }

    /**
     * Create upload thread, and submit to cache & start to run.
     */
    public final void startUploadThread() {
        final long now = System.currentTimeMillis();
        uploadThread = new UploadThread(now);
        try {
            // If start throws, the field is reset so later checks are not blocked forever.
            uploadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            uploadThread = null;
        }
    }

    public final void uploadEvents(long currentTS) {
        final AnalyticsManager manager = AnalyticsManager.getInstance();
        final EventEncryptor encryptor = new EventEncryptor(manager);
        // The assembler hands out successive data blocks for this timestamp until it returns null
        // or an empty array.
        final DataBuilder assembler = new EventDataAssembler(currentTS, manager);

        byte[] data = assembler.buildOnceData();

        // Start loop and post data, until no data is left or a post failed.
        while (data != null && data.length > 0) {
            Logger.info(TAG, "Teemo want upload data len:" + data.length);
            byte[] finalData = null;
            try {
                finalData = encryptor.encrypt(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // A block that fails to encrypt ends the loop; it stays stored and is tried again on
            // the next upload.
            if (finalData == null || finalData.length == 0) {
                break;
            }
            POST_RESULT result = post(manager, finalData);
            if (result == POST_RESULT.FAILED) {
                // Failed to post, retry it next time automatically.
                break;
            } else if (result == POST_RESULT.FAILED_AND_TRASH) {
                // Invalid upload, trash it.
                assembler.clearUploadedEvents();
            }
            data = assembler.buildOnceData();
        }
    }

    public final POST_RESULT post(AnalyticsManager manager, byte[] data) {
        String result = sendRequest(manager, data);
        // "T" means accepted; "P", "F" and "H" each get exactly one resend, and any other code
        // fails without a resend.
        if ("T".equals(result)) {
            lastResult = "T";
            return POST_RESULT.SUCCEEDED;
        }

        if ("P".equals(result)) {
            // Second test.
            String secondResult = sendRequest(manager, data);
            if ("T".equals(secondResult)) {
                lastResult = "T";
                return POST_RESULT.SUCCEEDED;
            } else if ("P".equals(secondResult)) {
                lastResult = "P";
                // Two "P" answers in a row make the block be trashed rather than retried.
                return POST_RESULT.FAILED_AND_TRASH;
            } else {
                // The second code is recorded, so a "5XX_OR_RW_TIMEOUT" on the resend also
                // switches on the stricter strategy.
                lastResult = secondResult;
                return POST_RESULT.FAILED;
            }
        }

        if ("F".equals(result) || "H".equals(result)) {
            // Second test.
            String secondResult = sendRequest(manager, data);
            if ("T".equals(secondResult)) {
                lastResult = "T";
                return POST_RESULT.SUCCEEDED;
            } else if ("P".equals(secondResult)) {
                lastResult = "P";
                return POST_RESULT.FAILED_AND_TRASH;
            } else {
                lastResult = secondResult;
                return POST_RESULT.FAILED;
            }
        }

        lastResult = result;
        return POST_RESULT.FAILED;
    }

    public final String sendRequest(AnalyticsManager manager, byte[] data) {
        final long start = System.currentTimeMillis();
        Logger.debug(TAG, "Post: request data len:" + data.length);

        String fullUrl = manager.getUploadUrl();
        final HttpClient.Result response = HttpClient.create(fullUrl).post(fullUrl, data);
        // Notify outside that we have finished upload task, with the total time it took.
        notifyCallback(start, response);

        // Error code 3 is reported as a connect timeout, which does not trigger the stricter
        // strategy.
        if (!response.isCompleted() || response.getErrorCode() == 3) {
            Logger.error(TAG, "Post: connect timeout");
            return "CONNECTION_TIMEOUT";
        }

        // The two status will trigger the stricter upload strategy.
        String responseData = null;
        if (response.getHttpCode() / 100 == 5 || response.getErrorCode() == 4) {
            Logger.error(TAG, "Post: 5xx or read timeout");
            return "5XX_OR_RW_TIMEOUT";
        }

        byte[] readData = response.getBody();
        // An empty body is treated like a 5xx, so it also switches on the stricter strategy.
        if (readData == null || readData.length == 0) {
            Logger.error(TAG, "Post: http response data is null or empty. http-code:" + response.getHttpCode());
            return "5XX_OR_RW_TIMEOUT";
        }
        // Any other body text is passed back as the result code.
        responseData = new String(readData);
        Logger.info(TAG, "Post: http response code:%s result:%s", response.getHttpCode(), responseData);
        return responseData;
    }

    public final void notifyCallback(long startTime, @NonNull HttpClient.Result response) {
        if (callback != null) {
            callback.onUploadFinished(System.currentTimeMillis() - startTime, response);
        }
    }

    /**
     * Told of every upload request with the time it took and its result.
     */
    public interface UploadCallback {
        void onUploadFinished(long duration, HttpClient.Result result);
    }

    public class UploadThread extends Thread {
        public long uploadTime;

        public UploadThread(long time) {
            uploadThread = this;
            uploadTime = time;
            setName("Teemo-EventUploader");
        }

        @Override
        public void run() {
            try {
                uploadEvents(uploadTime);
                // Updated only when uploadEvents returns without throwing, so a failed run leaves
                // the interval check open.
                lastUploadTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                uploadThread = null;
            }
        }
    }
}
