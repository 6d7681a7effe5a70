/*
 * Holds the shared state of one block upload that an upload strategy and its steps read and
 * update: per-block offsets, sizes, bytes sent and the crc32 of the chunk just read, each in a map
 * keyed by block index. The strategy fills offsets and sizes first. Then readBlock pulls each
 * chunk from the block's offset plus its bytes sent, and addUploadedSize moves that point on. When
 * the host switches to the backup, the sent counts are cleared so every block starts again.
 * release must be called at the end to close the file that readBlock opens lazily.
 */
package unnamed;

import android.text.TextUtils;

import com.qiniu.android.utils.Crc32;
import com.renvozo.puff.PuffBean;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State of one block upload: the blocks (offset in the file, size, bytes sent, crc32 of the last
 * chunk read), the host in use, and the chunks read from the file.
 */
public class RequestTask {

    public final PuffBean bean;
    public final PuffStatistics statistics;
    public final PuffApi.Command command;
    public final UploadStrategy strategy;
    public final FileTransferTask.CancellationCheck cancellation;
    public final FileTransferTask.ProgressCallback progress;
    public final ChunkSizeController chunkSizeController;
    /**
     * The four maps are ConcurrentHashMaps, so different block indexes can be read and written
     * from separate threads without an outer lock.
     */
    public final Map<Integer, Long> blockOffsets = new ConcurrentHashMap<>();
    public final Map<Integer, Long> blockSizes = new ConcurrentHashMap<>();
    public final Map<Integer, Long> uploadedSizes = new ConcurrentHashMap<>();
    public final Map<Integer, Long> blockCrcs = new ConcurrentHashMap<>();
    public volatile String host;
    public volatile boolean multipleMode;
    /**
     * Starts true; together with a host other than the primary url it makes isRetryRequired answer
     * true.
     */
    public volatile boolean resumable = true;
    public volatile int blockCount;
    /**
     * Opened on the first readBlock and shared by all blocks; release closes it and sets it back
     * to null, so a later read reopens it.
     */
    public RandomAccessFile file;

    public RequestTask(PuffBean bean, PuffStatistics statistics, PuffApi.Command command, UploadStrategy strategy,
                       FileTransferTask.CancellationCheck cancellation, FileTransferTask.ProgressCallback progress) {
        this.bean = bean;
        this.statistics = statistics;
        this.command = command;
        this.strategy = strategy;
        this.cancellation = cancellation;
        this.progress = progress;
        // Every upload starts on the primary url; switchToBackup moves it to the backup url, and
        // setHost can set any host.
        this.host = command.config.url;
        this.chunkSizeController = new ChunkSizeController(command.config, bean.getFileSize());
    }

    public PuffBean getUploadInfo() {
        return bean;
    }

    public PuffApi.Command getCommand() {
        return command;
    }

    public String getToken() {
        return command.token;
    }

    public long getFileSize() {
        return bean.getFileSize();
    }

    public UploadStrategy getStrategy() {
        return strategy;
    }

    public FileTransferTask.CancellationCheck getCancellation() {
        return cancellation;
    }

    /**
     * Progress of a chunk, counted on top of what the whole upload has sent so far.
     */
    public FileTransferTask.ProgressCallback getListener() {
        // A new forwarder is made on each call, each wrapping the same progress callback given to
        // the constructor.
        return new ProgressForwarder(this, progress);
    }

    public ChunkSizeController getStatistics() {
        return chunkSizeController;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public boolean isMultipleMode() {
        return multipleMode;
    }

    public void setMultipleMode(boolean multipleMode) {
        this.multipleMode = multipleMode;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * A resumable upload whose host moved to the backup has to send every block again there,
     * since the contexts of the first host are no use on the second.
     */
    public boolean isRetryRequired() {
        // TextUtils.equals counts two nulls as equal, so a null host with a null primary url gives
        // false.
        return resumable && !TextUtils.equals(host, command.config.url);
    }

    /**
     * Starts over on the backup host.
     */
    public void switchToBackup() {
        host = command.config.backupUrl;
        // Clearing the sent counts makes readBlock start each block again at its own offset;
        // offsets and sizes are kept, so the block layout stays as it was.
        uploadedSizes.clear();
        bean.reset();
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public long getBlockOffset(int index) {
        return valueOf(blockOffsets, index);
    }

    public void setBlockOffset(int index, long offset) {
        blockOffsets.put(index, offset);
    }

    public long getBlockSize(int index) {
        return valueOf(blockSizes, index);
    }

    public void setBlockSize(int index, long size) {
        blockSizes.put(index, size);
    }

    public long getUploadedSize(int index) {
        return valueOf(uploadedSizes, index);
    }

    public void addUploadedSize(int index, long size) {
        // Adds to the running total: two calls of 1 MB each for block 2 leave getUploadedSize(2)
        // at 2 MB.
        uploadedSizes.put(index, getUploadedSize(index) + size);
    }

    public long getBlockCrc(int index) {
        return valueOf(blockCrcs, index);
    }

    /**
     * A block index that was never set reads as 0, so an unknown block looks like an empty block
     * at offset 0.
     */
    public static long valueOf(Map<Integer, Long> values, int index) {
        Long value = values.get(index);
        return value == null ? 0 : value;
    }

    /**
     * Reads the next chunk of a block, from where the block's sent bytes end; its crc32 is kept
     * to check the server's answer.
     */
    public synchronized byte[] readBlock(int index, long blockSize) throws IOException {
        // Example: block 1 with offset 4 MB and 1 MB already sent reads from 5 MB, and the
        // controller is asked for at most the 3 MB left of a 4 MB block.
        long sent = getUploadedSize(index);
        long offset = getBlockOffset(index) + sent;
        int size = chunkSizeController.nextChunkSize(offset, (int) (blockSize - sent));
        // A negative chunk size from the controller gives an empty array, so nothing is read.
        byte[] data = new byte[Math.max(0, size)];
        if (file == null) {
            // The method is synchronized with release, so the shared file is not closed or
            // repositioned between seek and readFully.
            file = new RandomAccessFile(bean.getFilePath(), "r");
        }
        file.seek(offset);
        // readFully throws EOFException when the file ends before the chunk is filled, so a file
        // shorter than its recorded size fails the read.
        file.readFully(data);
        // Each read overwrites the block's crc, so getBlockCrc gives the crc of the latest chunk.
        blockCrcs.put(index, Crc32.bytes(data));
        return data;
    }

    public FileTransferTask.TransferRequest createBody(byte[] data) {
        FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(null, data, 0);
        request.tag = "application/octet-stream";
        request.cipher = statistics;
        request.headers.putAll(bean.getPuffOption().getHeaders());
        // Put after the option headers, so this Authorization value replaces any Authorization
        // header the option carries.
        request.headers.put("Authorization", "UpToken " + command.token);
        return request;
    }

    public void markSuccess() {
        if (statistics != null) {
            // Reports the whole file size as written; a null statistics object is allowed and
            // skipped.
            statistics.bytesWritten = getFileSize();
        }
    }

    public synchronized void release() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            PuffLog.warn(e);
        }
        // Cleared even when close fails, so the next readBlock opens a fresh handle.
        file = null;
    }
}
