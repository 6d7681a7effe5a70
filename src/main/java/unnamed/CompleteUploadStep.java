/*
 * Finishes a block upload with one plain-text request to the task's host. The request path carries
 * the file size and the URL-safe Base64 of the command's key, and the body lists every block's
 * stored context. The step returns no next step, so the chain stops here.
 */
package unnamed;

import android.util.Pair;

import com.qiniu.android.utils.UrlSafeBase64;

import java.util.Locale;

/**
 * Last step of a block upload: asks the server to join the uploaded blocks, by their contexts in
 * block order, into the file stored under the command's key.
 */
public class CompleteUploadStep extends UploadStep {

    public final FileTransferTask uploader;

    public CompleteUploadStep(FileTransferTask uploader) {
        this.uploader = uploader;
    }

    @Override
    public Pair<PuffApi.CallResponse, UploadStep> execute(RequestTask task) throws Exception {
        StringBuilder contexts = new StringBuilder();
        for (int i = 0; i < task.getBlockCount(); i++) {
            if (i > 0) {
                contexts.append(',');
            }
            // With three blocks the body reads c0,c1,c2, each context fetched from the Block table
            // by its index and the task's token.
            contexts.append(ContextCache.get(AppContext.getContext(), i, task.getToken()));
        }
        String path = String.format(Locale.ENGLISH, "/mkfile/%d/key/%s", task.getFileSize(),
                UrlSafeBase64.encodeToString(task.getCommand().key));
        FileTransferTask.TransferRequest request = task.createBody(contexts.toString().getBytes("UTF-8"));
        request.tag = "text/plain";
        PuffApi.CallResponse response = uploader.transferAsync(task.getHost() + path, request, task.getCancellation(), null);
        return new Pair<>(response, null);
    }
}
