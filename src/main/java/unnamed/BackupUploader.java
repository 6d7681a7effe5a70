package unnamed;

import android.text.TextUtils;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffOption;

import java.io.File;
import java.io.IOException;

/**
 * Uploads a file to the primary host and, on failure, makes one more attempt against the backup
 * host from the config passed to the constructor.
 */
public class BackupUploader extends UploadStrategy {

    public final FileTransferTask uploader;
    public final UploadTaskContract.Config hosts;

    public BackupUploader(UploadTaskContract.Config hosts, FileTransferTask uploader) {
        this.uploader = uploader;
        this.hosts = hosts;
    }

    @Override
    public FileTransferTask newCall() {
        return uploader;
    }

    @Override
    public UploadTaskContract.TaskResult execute(UploadTaskContract.Config hosts,
                                                 PuffBean puffBean,
                                                 UploadResult uploadResult,
                                                 UploadTaskContract.Command c,
                                                 FileTransferTask.CancellationCheck cancellation,
                                                 FileTransferTask.ProgressCallback callback) {
        // Always starts on the primary host; the hosts argument is ignored in favour of the field
        // set at construction.
        return uploadToHost(puffBean, uploadResult, c, cancellation, callback, false);
    }

    public final UploadTaskContract.TaskResult uploadToHost(PuffBean puffBean,
                                                            UploadResult uploadResult,
                                                            UploadTaskContract.Command c,
                                                            FileTransferTask.CancellationCheck cancellation,
                                                            FileTransferTask.ProgressCallback callback, boolean isBackup) {
        FileTransferTask.TransferRequest request = buildRequest(puffBean, c, uploadResult);
        // Every attempt, primary and backup, is recorded in domainList, so a failed primary
        // followed by a backup leaves two entries in order.
        String host = isBackup ? this.hosts.backupHost : this.hosts.primaryHost;
        uploadResult.domainList.add(host);
        UploadTaskContract.TaskResult result = this.uploader.transfer(host, request, cancellation, callback);
        // Only a failed primary attempt falls back; a failed backup attempt returns as is, so
        // there is at most one retry.
        if (!result.isSuccess() && !isBackup) {
            result = retryWithBackup(result, puffBean, uploadResult, c, cancellation, callback);
        }
        return result;
    }

    public final UploadTaskContract.TaskResult retryWithBackup(UploadTaskContract.TaskResult result,
                                                               PuffBean puffBean,
                                                               UploadResult uploadResult,
                                                               UploadTaskContract.Command c,
                                                               FileTransferTask.CancellationCheck cancellation,
                                                               FileTransferTask.ProgressCallback callback) {
        PuffOption puffOption = puffBean.g();
        // without a network connection, only go on once the callback has brought it back
        if (result != null && CancelledResult.isCancelled(result.response)) {
            if (!NetworkUtils6.isNetworkConnected()) {
                PuffOption.b callbackOption = puffOption.g;
                if (callbackOption == null) {
                    callbackOption = new RetryDelay();
                }
                callbackOption.a();
                if (!NetworkUtils6.isNetworkConnected()) {
                    return result;
                }
            }
        }
        // Whether to try the backup is left to shouldRetry with the current result, the
        // cancellation check and the hosts.
        if (shouldRetry(result, cancellation, this.hosts)) {
            PuffLog.debugf("Go server backup upload for response [%s]", result);
            result = uploadToHost(puffBean, uploadResult, c, cancellation, callback, true);
        }
        return result;
    }

    public final FileTransferTask.TransferRequest buildRequest(PuffBean puffBean,
                                                               UploadTaskContract.Command c,
                                                               UploadResult uploadResult) {
        PuffOption puffOption = puffBean.g();
        File sourceFile = new File(puffBean.a());
        FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(sourceFile, null, sourceFile.length());
        request.cipher = uploadResult;
        request.headers.putAll(puffOption.c());
        if (!TextUtils.isEmpty(c.key)) {
            request.extras.put("key", c.key);
            request.encoding = c.key;
        }
        // This overwrites the key set just above, so encoding always ends up as the file name.
        request.encoding = sourceFile.getName();
        request.extras.put("token", c.token);
        request.extras.putAll(puffOption.b());
        // The checksum is sent as a decimal string; a read failure is logged and sends "0".
        request.extras.put("crc32", computeCrc32(sourceFile, null));
        request.tag = puffOption.b;
        // Falls back to a generic binary content type when the option gives none or an empty one.
        if (TextUtils.isEmpty(request.tag)) {
            request.tag = "application/octet-stream";
        }
        return request;
    }

    /**
     * Reads the file when one is given, otherwise the byte array; IO errors yield 0 rather than
     * throwing.
     */
    public final String computeCrc32(File file, byte[] body) {
        long crc = 0L;
        try {
            crc = file != null ? Crc32Util.compute(file) : Crc32Util.compute(body);
        } catch (IOException ex) {
            PuffLog.warn(ex);
        }
        return String.valueOf(crc);
    }

}
