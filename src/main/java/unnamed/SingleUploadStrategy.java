/*
 * Implements a single-threaded upload. execute builds a RequestTask and splits the file into
 * blocks of the configured maximum single size. It then runs a chain of UploadStep objects, each
 * returning a response and the next step, until one returns no next step. The last response is
 * returned, and the task is released in a finally block, so its file closes on success or failure.
 */
package unnamed;

import android.util.Pair;

import com.renvozo.puff.PuffBean;

/**
 * Uploads the blocks of a file one after another on the calling thread, each through its own
 * step chain, and then joins them.
 */
public class SingleUploadStrategy extends UploadStrategy {

    public final FileTransferTask uploader;

    public SingleUploadStrategy(FileTransferTask uploader) {
        this.uploader = uploader;
    }

    @Override
    public FileTransferTask newCall() {
        return uploader;
    }

    @Override
    public PuffApi.CallResponse execute(PuffApi.Config config, PuffBean bean, PuffStatistics statistics, PuffApi.Command command, FileTransferTask.CancellationCheck cancel, FileTransferTask.ProgressCallback progress) {
        RequestTask task = new RequestTask(bean, statistics, command, this, cancel, progress);
        try {
            long blockSize = config.getMaxSingleSize();
            // Ceiling division: a 10 MB file with 4 MB blocks gives 3 blocks at offsets 0, 4 and 8
            // MB, with sizes 4, 4 and 2 MB; getMaxSingleSize must be positive or this divides by
            // zero.
            int blockCount = (int) ((task.getFileSize() + blockSize - 1) / blockSize);
            task.setBlockCount(blockCount);
            for (int i = 0; i < blockCount; i++) {
                task.setBlockOffset(i, i * blockSize);
                task.setBlockSize(i, Math.min(blockSize, task.getFileSize() - i * blockSize));
            }
            Pair<PuffApi.CallResponse, UploadStep> result = null;
            // The loop runs at least once, so result is set before it is read; an empty file has
            // no blocks, and the first step gets size 0 from valueOf.
            for (UploadStep step = new NextBlockStep(uploader, task.getBlockSize(0), 0, 0); step != null; step = result.second) {
                result = step.process(task);
            }
            return result.first;
        } finally {
            task.release();
        }
    }
}
