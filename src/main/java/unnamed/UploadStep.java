/*
 * The returned pair lets a caller loop: call process, keep the response, and go on with the second
 * element until it is null. process keeps any exception from execute out of that loop.
 */
package unnamed;

import android.util.Pair;

/**
 * One request of a block upload; it answers with the response and the step that follows (null
 * ends the chain).
 */
public abstract class UploadStep {

    public abstract Pair<PuffApi.CallResponse, UploadStep> execute(RequestTask task) throws Exception;

    /**
     * Runs the step; an exception becomes an error response that ends the chain.
     */
    public Pair<PuffApi.CallResponse, UploadStep> process(RequestTask task) {
        try {
            return execute(task);
        } catch (Exception e) {
            PuffLog.warn(e);
            // CancelledResult picks the code from the exception, and the message is the
            // exception's toString.
            PuffApi.CallError error = new PuffApi.CallError("upload", e.toString(), CancelledResult.getErrorCode(e));
            return new Pair<>(new PuffApi.CallResponse(error), null);
        }
    }
}
