/*
 * Uploads one chunk of a block in a resumable chunked upload and decides which step runs after it.
 * execute reads the block bytes and posts them to the current host under a /bput path built from
 * the cached server context and blockOffset. It then passes the response to handleResponse. A
 * success counts only when the response carries a ctx and a crc32 equal to the block's expected
 * checksum; the ctx is then cached, the uploaded size is recorded, and nextStep picks the
 * following step. Some failures switch the task's host to the configured backup and return this
 * same step so it runs again.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.puff.PuffOption;

import java.util.Locale;

public class BlockUploadStep extends UploadStep {

    public final FileTransferTask uploader;
    public int blockIndex;
    public long blockOffset;
    public long totalSize;
    public BlockUploadStep(FileTransferTask uploader, long totalSize, int blockIndex, long blockOffset) {
        super();
        this.uploader = uploader;
        this.totalSize = totalSize;
        this.blockIndex = blockIndex;
        this.blockOffset = blockOffset;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    /**
     * Chooses the step after a verified chunk from the size the task has recorded as uploaded for
     * this block; a null result leaves no further step.
     */
    public UploadStep nextStep(RequestTask requestTask, Pair<PuffApi.CallResponse, Long> response) {
        UploadStep target;
        if (requestTask.isMultipleMode()) {
            long offset = requestTask.getUploadedSize(blockIndex);
            // Continues this block while bytes remain: with totalSize 100, blockOffset 0 and 40
            // uploaded, 0 + 40 != 100, so a new step resumes at offset 40.
            if (totalSize > offset && requestTask.getBlockOffset(blockIndex) + offset != totalSize) {
                target = new BlockUploadStep(uploader, totalSize, blockIndex, offset);
            } else {
                target = null;
            }
        } else {
            RequestTask task = requestTask;
            if (task.getUploadInfo().isComplete()) {
                target = new CompleteUploadStep(uploader);
            } else {
                long offset = task.getUploadedSize(blockIndex);
                // Once this block's recorded size reaches totalSize, moves to the next block index
                // at offset 0, using that block's own size from the task.
                if (offset >= totalSize) {
                    target = new NextBlockStep(uploader, task.getBlockSize(blockIndex + 1), blockIndex + 1, 0);
                } else {
                    target = new BlockUploadStep(uploader, totalSize, blockIndex, offset);
                }
            }
        }
        return target;
    }

    /**
     * True only when a non-empty backup URL differs from the current host, so after one switch to
     * the backup it turns false and no further switch happens.
     */
    public final boolean needsServerBackup(RequestTask task) {
        PuffApi.Config config = task.getCommand().config;
        return !TextUtils.isEmpty(config.backupUrl) && !config.backupUrl.equals(task.getHost());
    }

    /**
     * 上传分块
     */
    public final Pair<PuffApi.CallResponse, Long> uploadBlock(RequestTask task) throws Exception {
        // 查找对应的服务器端Server ctx
        String serverCtx = ContextCache.get(AppContext.getContext(), blockIndex, task.getToken());

        // 拼接分块上传接口地址
        String path = String.format(Locale.ENGLISH, "/bput/%s/%d", serverCtx, blockOffset);

        // 读取块数据
        byte[] block = task.readBlock(getBlockIndex(), totalSize);

        // 拼接分块上传地址
        String url = String.format("%s%s", task.getHost(), path);

        // 执行数据上传
        long s = System.currentTimeMillis();
        // The wall-clock time around this call is the duration passed to the transfer statistics.
        PuffApi.CallResponse result = uploader.transferAsync(url, task.createBody(block), task.getCancellation(), task.getListener());
        long e = System.currentTimeMillis();

        if (result != null && result.isSuccess()) {
            //跟踪上传速度
            task.getStatistics().recordTransfer(block.length, e - s, result.isSuccess());
        }

        // Returns the block length so handleResponse can add exactly that many bytes to the
        // uploaded totals.
        return new Pair<>(result, Long.valueOf(block.length));
    }

    @Override
    public Pair<PuffApi.CallResponse, UploadStep> execute(RequestTask task) throws Exception {
        return handleResponse(task, uploadBlock(task));
    }

    public Pair<PuffApi.CallResponse, UploadStep> handleResponse(RequestTask task, Pair<PuffApi.CallResponse, Long> response) throws Exception {
        final PuffOption option = task.getUploadInfo().getPuffOption();
        final PuffApi.CallResponse result = response.first;
        if (result.isSuccess()) {
            String ctx = result.response.getString("ctx");
            long crc = result.response.getLong("crc32");

            // A success is accepted only when ctx is present and the crc32 matches.
            if (ctx != null && crc == task.getBlockCrc(getBlockIndex())) {
                // 上传成功则更新分块上下文
                ContextCache.put(AppContext.getContext(), blockIndex, task.getToken(), ctx);
                // Updates both the upload info and the task's per-block count before nextStep,
                // which reads the task's count to pick the next step or offset.
                task.getUploadInfo().addUploadedSize(response.second.longValue());
                // 缓存断点续传上下文信息
                task.addUploadedSize(blockIndex, response.second.longValue());

                return new Pair<>(result, nextStep(task, response));
            } else {
                // ctx为null 上传crc不匹配, 需要重新上传
                PuffLog.warn(blockIndex + " response => " + result.response);
                PuffLog.warn(blockIndex + " 重新上传");

                // Retries a mismatch once on the backup host by returning this same step;
                // otherwise the -999 error ends with no next step.
                if (needsServerBackup(task)) {
                    task.setHost(task.getCommand().config.backupUrl);
                    return new Pair<>(result, this);
                }
                return new Pair<>(new PuffApi.CallResponse(new PuffApi.CallError("upload", "ctx or crc32 mismatch: " + result.response, -999)), null);
            }
        }

        // On a cancelled status with no network, triggers the option's callback, creating and
        // storing a RetryDelay on first use, and stops only if the network is still down
        // afterwards.
        if (CancelledResult.isCancelled(result.statusCode) && !NetworkUtils6.isNetworkConnected()) {
            boolean networkNotAvailable;
            PuffOption.Callback callback = option.callback;
            if (callback == null) {
                callback = new UploadStrategy.RetryDelay();
                option.callback = callback;
            }
            callback.onTrigger();
            networkNotAvailable = !NetworkUtils6.isNetworkConnected();
            if (networkNotAvailable) {
                return new Pair<>(result, null);
            }
        }

        final UploadStrategy strategy = task.getStrategy();
        // Sends other failures to the backup host only when the strategy allows a retry for this
        // response and configuration.
        if (needsServerBackup(task) && strategy.shouldRetry(result, task.getCancellation(), task.getCommand().config)) {
            PuffLog.debugf("Go server backup upload for response [%s]", result);
            task.setHost(task.getCommand().config.backupUrl);

            return new Pair<>(result, this);
        }

        return new Pair<>(result, null);
    }

    public long getTotalSize() {
        return totalSize;
    }
}
