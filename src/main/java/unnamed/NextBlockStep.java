/*
 * Upload step that sends one block of the file and passes the response, with the block's byte
 * count, to the inherited handleResponse, which returns the next step.
 */
package unnamed;

import android.util.Pair;

import java.util.Locale;

public class NextBlockStep extends BlockUploadStep {

    public NextBlockStep(FileTransferTask fileTransferTask, long totalSize, int blockIndex, long curOffset) {
        super(fileTransferTask, totalSize, blockIndex, curOffset);
    }

    @Override
    public Pair<PuffApi.CallResponse, UploadStep> execute(RequestTask request) throws Exception {
        Pair<PuffApi.CallResponse, Long> result = uploadBlock2(request);
        return handleResponse(request, result);
    }

    private Pair<PuffApi.CallResponse, Long> uploadBlock2(RequestTask request) throws Exception {
        byte[] data;

        data = request.readBlock(getBlockIndex(), getTotalSize());//分块

        // The path carries the totalSize field, not the length of the block just read.
        String uploaded = String.format(Locale.ENGLISH, "/mkblk/%d", totalSize);

        String url = String.format("%s%s", request.getHost(), uploaded);

        long before = System.currentTimeMillis();
        PuffApi.CallResponse result = uploader.transferAsync(url, request.createBody(data), request.getCancellation(), request.getListener());
        long after = System.currentTimeMillis();
        // Throughput is recorded only for successful calls, using the byte count and the
        // wall-clock milliseconds spent in transferAsync.
        if (result != null && result.isSuccess()) {
            request.getStatistics().recordTransfer(data.length, (after - before), result.isSuccess());
        }

        // The second element is the number of bytes actually read for this block.
        return new Pair<>(result, (long) data.length);
    }
}
