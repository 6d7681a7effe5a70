/*
 * Abstract file transfer with a blocking and an asynchronous variant, both returning a
 * PuffApi.CallResponse. The caller provides a TransferRequest holding a file or byte data, a
 * cancellation check for the implementation to poll, and a progress callback that receives the
 * amount done so far.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class FileTransferTask {
    public abstract PuffApi.CallResponse transfer(String url, TransferRequest request, CancellationCheck cancel, ProgressCallback progress);

    public abstract PuffApi.CallResponse transferAsync(String url, TransferRequest request, CancellationCheck cancel, ProgressCallback progress);

    public interface CancellationCheck {
        public boolean isCancelled();
    }

    public interface ProgressCallback {
        public void onProgress(long done);
    }

    public static class TransferRequest {
        public final File file;
        public final byte[] data;
        public String tag;
        /**
         * Extras and headers start as empty mutable maps, so callers can put into them without a
         * null check.
         */
        public Map<String, Object> extras = new HashMap<String, Object>();
        public Map<String, String> headers = new HashMap<String, String>();
        public PuffStatistics cipher;
        /**
         * Starts as "?" until the caller sets an encoding.
         */
        public String encoding = "?";

        public TransferRequest(File file, byte[] data, long offset) {
            super();
            this.file = file;
            this.data = data;
        }
    }

}
