/*
 * Uploads a file in blocks on a thread pool and records each block in BlockRecordStore so that an
 * interrupted upload can resume. When the stored records show every block done, it finishes the
 * upload with CompleteUploadStep. execute rebuilds the block list from stored records, or splits
 * the file afresh and calls uploadBlocks, and each block is queued through scheduleBlock. Worker
 * threads share completedCount, resultStack and the volatile needsRetry and cancelled flags.
 * nextResult polls completedCount until it equals the block count, then reads the flags. A retry
 * request discards the records, switches the task to backup and reruns all blocks, at most twice
 * per instance.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.error.FileSizeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BlockUploader extends UploadStrategy {
    public PuffApi.Config config;
    public FileTransferTask listener;
    /**
     * Counts reruns after a retry request. Only the constructor sets it to zero, so the limit of
     * two reruns covers every upload made through this instance.
     */
    public int backupCount;

    public BlockUploader(PuffApi.Config config, FileTransferTask listener) {
        backupCount = 0;
        lastBlockSize = 0;
        completedCount = new AtomicInteger(0);
        resultStack = new Stack<>();
        this.config = config;
        this.listener = listener;
        // The pool size comes from the constructor's config; blocks beyond that count wait in the
        // pool's queue.
        executor = Executors.newFixedThreadPool(config.getThreadCount());
    }

    @Override
    public FileTransferTask newCall() {
        return listener;
    }

    /**
     * lastBlockSize and the task's block count must be set before this runs, and pendingBlocks
     * must be non-null. Each block is stored as a record, given its offset and size on the task,
     * and queued. For example, a 10 MiB file with 4 MiB blocks gives three blocks at offsets 0, 4
     * and 8 MiB, with sizes 4, 4 and 2 MiB.
     */
    public final void uploadBlocks(final RequestTask task1) {
        int totalBlocks = task1.getBlockCount();
        for (int i = 0; i < totalBlocks; i++) {
            // Only the last block uses lastBlockSize, which is the full block size when the file
            // divides evenly.
            long blockSize = i == totalBlocks - 1 ? lastBlockSize : config.getMaxSingleSize();
            final BlockUploadStep firstStep = new NextBlockStep(listener, blockSize, i, i * config.getMaxSingleSize());
            BlockInfo blockInfo = new BlockInfo();
            blockInfo.key = task1.getUploadInfo().getFilePath();
            blockInfo.blockIndex = i;
            blockInfo.offset = firstStep.blockOffset;
            blockInfo.blockSize = firstStep.totalSize;
            blockInfo.token = task1.getToken();
            BlockRecordStore.insert(AppContext.getContext(), blockInfo);
            task1.setBlockOffset(blockInfo.blockIndex, blockInfo.offset);
            task1.setBlockSize(blockInfo.blockIndex, blockInfo.blockSize);
            pendingBlocks.add(blockInfo);
            scheduleBlock(task1, firstStep, blockInfo);
        }
    }

    /**
     * Runs one block's step chain on the pool. Each step's process returns a pair of a response
     * and the next step, and the chain stops at a null step or once either shared flag is set. A
     * failed response is pushed to resultStack. On success the record's retryCount becomes 1 if
     * the task reports the block fully uploaded, and 0 otherwise. The finally block counts the
     * block as finished even on an early return, so nextResult's count still reaches the total.
     */
    public final void scheduleBlock(final RequestTask task, final UploadStep firstStep, final BlockInfo blockInfo) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Once any block has asked for a retry or seen a cancel, later blocks skip
                    // their work but are still counted as finished.
                    if (BlockUploader.this.needsRetry) return;
                    if (BlockUploader.this.cancelled) return;
                    if (task.isRetryRequired()) {
                        BlockUploader.this.needsRetry = true;
                        return;
                    }
                    if (task.getCancellation().isCancelled()) {
                        BlockUploader.this.cancelled = true;
                        return;
                    }
                    Pair result = null;
                    for (UploadStep step = firstStep; step != null && !needsRetry && !cancelled;
                         step = (UploadStep) result.second) {
                        result = step.process(task);
                    }
                    // A null response is treated as neither success nor failure: nothing is pushed
                    // and the record is left as it was.
                    if (result == null || result.first == null || !((PuffApi.CallResponse) result.first).isSuccess()) {
                        if (!(result == null || result.first == null)) {
                            resultStack.push((PuffApi.CallResponse) result.first);
                        }
                    } else if (task.getUploadedSize(blockInfo.blockIndex) >= task.getBlockSize(blockInfo.blockIndex)) {
                        // retryCount 1 marks the block as done; execute does not reschedule such
                        // blocks when it resumes.
                        blockInfo.retryCount = 1;
                        BlockRecordStore.update(AppContext.getContext(), blockInfo);
                    } else {
                        blockInfo.retryCount = 0;
                        BlockRecordStore.update(AppContext.getContext(), blockInfo);
                    }
                } catch (Exception e) {
                    // a failed block still counts as finished
                    resultStack.push(new PuffApi.CallResponse(new PuffApi.CallError("upload", Log.getStackTraceString(e), -999)));
                } finally {
                    synchronized (completedCount) {
                        completedCount.addAndGet(1);
                    }
                }
            }
        });
    }

    /**
     * Blocks the caller, checking every 500 ms, until every block is counted. An interrupt is
     * printed and polling continues. A cancel takes precedence over a retry request, which takes
     * precedence over the completion check. Otherwise it returns the completion response if the
     * stored records show every block done, else the most recently pushed failure, or null when
     * there is none.
     */
    public final PuffApi.CallResponse nextResult(RequestTask task) {
        while (completedCount.get() != task.getBlockCount()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (cancelled) {
            PuffApi.CallError err1 = new PuffApi.CallError("userCancel", "Upload canceled", -999);
            return new PuffApi.CallResponse(err1);
        } else if (needsRetry) {
            // The stored records are dropped and the task is marked non-resumable before switching
            // to backup, so the rerun splits the file afresh and inserts new records.
            BlockRecordStore.clearRecords(AppContext.getContext(), task.getToken());
            task.setResumable(false);
            task.switchToBackup();
            // The first two retry requests rerun the upload (backupCount 0 and 1); the third
            // returns the "Backup limited" error.
            if (backupCount++ < 2) {
                // The flag and counter are cleared, the blocks are scheduled again and their
                // results are awaited.
                needsRetry = false;
                reset();
                uploadBlocks(task);
                return nextResult(task);
            } else {
                PuffApi.CallError err2 = new PuffApi.CallError("upload", "Backup limited", -999);
                return new PuffApi.CallResponse(err2);
            }
        }
        if (BlockRecordStore.countCompletedBlocks(AppContext.getContext(), task.getToken()) == task.getBlockCount()) {
            CompleteUploadStep step = new CompleteUploadStep(listener);
            Pair result = step.process(task);
            if (result.first != null && ((PuffApi.CallResponse) result.first).isSuccess()) {
                BlockRecordStore.completeRecords(AppContext.getContext(), task.getToken());
            }
            return (PuffApi.CallResponse) result.first;
        } else if (!resultStack.isEmpty()) {
            return this.resultStack.pop();
        } else {
            return null;
        }
    }

    /**
     * Must run before a round of blocks is scheduled, because workers increment completedCount;
     * execute and the retry path both call it first.
     */
    public final synchronized void reset() {
        this.completedCount.set(0);
        this.resultStack.clear();
    }

    /**
     * Sets statistics mode 2, logs the config and hands the upload to SingleUploadStrategy when
     * the thread count is below 1. Otherwise it builds a RequestTask in multiple mode, resumes or
     * splits the file, and waits in nextResult. Any throwable becomes an error response with code
     * -999. The finally block replaces the response with a user-cancel error when cancelled, even
     * after a success, and clears both flags so the next call starts clean.
     */
    @Override
    public PuffApi.CallResponse execute(PuffApi.Config config1, PuffBean object, PuffStatistics puffStatistics, PuffApi.Command command, FileTransferTask.CancellationCheck cancellationCheck, FileTransferTask.ProgressCallback callback) {
        if (puffStatistics != null) {
            puffStatistics.mode = 2;
        }
        PuffLog.info("Config:ThreadNumber=" + config1.getThreadCount());
        PuffLog.info("Config:blockSize=" + config1.getMaxSingleSize());
        PuffLog.info("Config:ChunkSize=" + config1.getChunkSize());
        PuffLog.info("Config:ConnectTimeOut=" + config1.getConnectTimeoutMillis());
        PuffLog.info("Config:ReadWriteTimeOut=" + config1.getWriteTimeoutMillis());
        if (config1.getThreadCount() < 1) {
            PuffLog.info(">>>> Single Upload Mode <<<<");
            SingleUploadStrategy singleUploadStrategy = new SingleUploadStrategy(listener);
            return singleUploadStrategy.execute(config1, object, puffStatistics, command, cancellationCheck, callback);
        }
        PuffLog.info(">>>> Multiple Upload Mode ! <<<< ");
        if (puffStatistics != null) {
            puffStatistics.threadCount = config1.getThreadCount();
        }
        PuffApi.CallResponse response = null;
        RequestTask task = new RequestTask(object, puffStatistics, command, this, cancellationCheck, callback);
        task.setMultipleMode(true);
        try {
            reset();
            // The stored records for the task's token decide between resuming and a fresh split; a
            // null result counts as no records.
            this.pendingBlocks = BlockRecordStore.queryBlocks(AppContext.getContext(), task.getToken());
            if (this.pendingBlocks == null) {
                this.pendingBlocks = new ArrayList<>();
            }
            if (!this.pendingBlocks.isEmpty()) {
                Exception exception = null;
                boolean clearKey = false;
                // A record with blockSize 0 invalidates every record, so all are discarded and the
                // file is split afresh. An empty path, a missing file or an empty file instead
                // stops the loop with an exception, which the outer catch turns into an error
                // response.
                for (BlockInfo blockInfo : this.pendingBlocks) {
                    if (blockInfo.blockSize == 0) {
                        clearKey = true;
                        break;
                    }
                    String path = blockInfo.key;
                    if (TextUtils.isEmpty(path)) {
                        clearKey = false;
                        exception = new FileNotFoundException("FileNotFoundException ! path is empty string !");
                        break;
                    }
                    File file = new File(path);
                    if (!file.exists()) {
                        clearKey = false;
                        exception = new FileNotFoundException("FileNotFoundException ! path is " + path);
                        break;
                    }
                    if (file.length() == 0) {
                        clearKey = false;
                        exception = new FileSizeException("FileSizeException ! path is " + path);
                        break;
                    }
                }
                if (clearKey) {
                    this.pendingBlocks.clear();
                    BlockRecordStore.clearRecords(AppContext.getContext(), task.getToken());
                }
                if (exception != null) {
                    throw exception;
                }
            }
            if (!this.pendingBlocks.isEmpty()) {
                for (final BlockInfo blockInfo : this.pendingBlocks) {
                    task.setBlockOffset(blockInfo.blockIndex, blockInfo.offset);
                    task.setBlockSize(blockInfo.blockIndex, blockInfo.blockSize);
                    // Blocks already marked done only add to completedCount, so nextResult still
                    // waits for the full block count.
                    if (blockInfo.retryCount != 1) {
                        final BlockUploadStep firstStep = new NextBlockStep(listener, blockInfo.blockSize, blockInfo.blockIndex, blockInfo.offset);
                        scheduleBlock(task, firstStep, blockInfo);
                    } else {
                        this.completedCount.addAndGet(1);
                    }
                }
                // The first stored block's size becomes the block size, and the last one's becomes
                // lastBlockSize.
                config1.setMaxSingleSize(this.pendingBlocks.get(0).blockSize);
                lastBlockSize = this.pendingBlocks.get(this.pendingBlocks.size() - 1).blockSize;
                // On resume the block count is the number of stored records, not a count derived
                // from the file size.
                task.setBlockCount(this.pendingBlocks.size());
            } else {
                final long dataSize = task.getFileSize();
                if (dataSize <= 0) {
                    throw new FileSizeException("FileSizeException ! The upload file size is " + dataSize);
                }
                long size = config.getMaxSingleSize();
                // A non-positive block size falls back to 4 MiB and is written back, so
                // uploadBlocks computes its offsets from the same value.
                if (size <= 0) {
                    size = 4 * 1024 * 1024;
                    config.setMaxSingleSize(size);
                }
                int blockCount;
                // For example, 8 MiB with 4 MiB blocks gives 2 blocks and a last size of 4 MiB; 9
                // MiB gives 3 blocks and a last size of 1 MiB.
                if (dataSize % size == 0) {
                    blockCount = (int) (dataSize / size);
                    lastBlockSize = size;
                } else {
                    blockCount = (int) (dataSize / size) + 1;
                    lastBlockSize = dataSize % size;
                }
                task.setBlockCount(blockCount);
                uploadBlocks(task);
            }
            response = this.nextResult(task);
            if (response != null && response.isSuccess()) {
                task.markSuccess();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            PuffApi.CallError callError = new PuffApi.CallError("upload", Log.getStackTraceString(throwable), -999);
            response = new PuffApi.CallResponse(callError);
        } finally {
            if (cancelled) {
                PuffApi.CallError error = new PuffApi.CallError("userCancel", "User Canceled", -999);
                response = new PuffApi.CallResponse(error);
            }
            cancelled = false;
            needsRetry = false;
            task.release();
        }
        return response;
    }

    public List<BlockInfo> pendingBlocks;
    /**
     * Size of the final block; every other block uses the configured block size.
     */
    public long lastBlockSize;
    public final ExecutorService executor;
    public final AtomicInteger completedCount;
    /**
     * Set by any worker and read by the other workers and by nextResult; volatile makes the change
     * visible across threads.
     */
    public volatile boolean needsRetry;
    public volatile boolean cancelled;
    /**
     * Holds failure responses pushed from worker threads; Stack's methods are synchronized, and
     * nextResult returns the latest one pushed.
     */
    public final Stack<PuffApi.CallResponse> resultStack;
}
