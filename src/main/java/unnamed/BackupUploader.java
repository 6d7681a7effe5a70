/*
 * Uploads a file to a primary host and, when that fails, once more to a backup host. Each attempt
 * builds a transfer request from the bean's options and the command's token and key, records the
 * tried host in the statistics' domain list, and hands the transfer to the FileTransferTask given
 * at construction. A failed primary attempt goes through retryWithBackup, which may wait for the
 * network through the option's callback and lets shouldRetry decide whether to try the backup. The
 * backup attempt itself is never retried, so there are at most two transfers per call.
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffOption;
import com.qiniu.android.utils.Crc32;

import java.io.File;
import java.io.IOException;

public class BackupUploader extends UploadStrategy {

    public final FileTransferTask uploader;
    public final PuffApi.Config hosts;

    public BackupUploader(PuffApi.Config hosts, FileTransferTask uploader) {
        this.uploader = uploader;
        this.hosts = hosts;
    }

    @Override
    public FileTransferTask newCall() {
        return uploader;
    }

    @Override
    public PuffApi.CallResponse execute(PuffApi.Config hosts,
                                                 PuffBean puffBean,
                                                 PuffStatistics uploadResult,
                                                 PuffApi.Command c,
                                                 FileTransferTask.CancellationCheck cancellation,
                                                 FileTransferTask.ProgressCallback callback) {
        // Uses the host config given at construction rather than the hosts argument, and always
        // starts on the primary url.
        return uploadToHost(puffBean, uploadResult, c, cancellation, callback, false);
    }

    public final PuffApi.CallResponse uploadToHost(PuffBean puffBean,
                                                            PuffStatistics uploadResult,
                                                            PuffApi.Command c,
                                                            FileTransferTask.CancellationCheck cancellation,
                                                            FileTransferTask.ProgressCallback callback, boolean isBackup) {
        FileTransferTask.TransferRequest request = buildRequest(puffBean, c, uploadResult);
        String host = isBackup ? this.hosts.backupUrl : this.hosts.url;
        // The host is recorded before the transfer, so a primary-then-backup attempt leaves both
        // in domainList in that order.
        uploadResult.domainList.add(host);
        PuffApi.CallResponse result = this.uploader.transfer(host, request, cancellation, callback);
        // Only a failed primary attempt is retried; the backup call passes isBackup true, which
        // ends the recursion after at most one retry.
        if (!result.isSuccess() && !isBackup) {
            result = retryWithBackup(result, puffBean, uploadResult, c, cancellation, callback);
        }
        return result;
    }

    public final PuffApi.CallResponse retryWithBackup(PuffApi.CallResponse result,
                                                               PuffBean puffBean,
                                                               PuffStatistics uploadResult,
                                                               PuffApi.Command c,
                                                               FileTransferTask.CancellationCheck cancellation,
                                                               FileTransferTask.ProgressCallback callback) {
        PuffOption puffOption = puffBean.getPuffOption();
        // without a network connection, only go on once the callback has brought it back
        if (result != null && CancelledResult.isCancelled(result.statusCode)) {
            if (!NetworkUtils6.isNetworkConnected()) {
                PuffOption.Callback callbackOption = puffOption.callback;
                if (callbackOption == null) {
                    callbackOption = new RetryDelay();
                }
                callbackOption.onTrigger();
                if (!NetworkUtils6.isNetworkConnected()) {
                    return result;
                }
            }
        }
        // shouldRetry decides from the result, the cancellation check and the host config whether
        // the backup host is tried; otherwise the primary result is returned unchanged.
        if (shouldRetry(result, cancellation, this.hosts)) {
            PuffLog.debugf("Go server backup upload for response [%s]", result);
            result = uploadToHost(puffBean, uploadResult, c, cancellation, callback, true);
        }
        return result;
    }

    public final FileTransferTask.TransferRequest buildRequest(PuffBean puffBean,
                                                               PuffApi.Command c,
                                                               PuffStatistics uploadResult) {
        PuffOption puffOption = puffBean.getPuffOption();
        File sourceFile = new File(puffBean.getFilePath());
        FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(sourceFile, null, sourceFile.length());
        request.cipher = uploadResult;
        // Headers and params from the option are copied in, and the params are added after token,
        // so an option param named token or key replaces the command's value.
        request.headers.putAll(puffOption.getHeaders());
        if (!TextUtils.isEmpty(c.key)) {
            request.extras.put("key", c.key);
            request.encoding = c.key;
        }
        request.encoding = sourceFile.getName();
        request.extras.put("token", c.token);
        request.extras.putAll(puffOption.getParams());
        // The checksum covers the whole file and is sent as a decimal string parameter.
        request.extras.put("crc32", computeCrc32(sourceFile, null));
        request.tag = puffOption.mimeType;
        // Without a MIME type in the options, the generic binary type is used.
        if (TextUtils.isEmpty(request.tag)) {
            request.tag = "application/octet-stream";
        }
        return request;
    }

    public final String computeCrc32(File file, byte[] body) {
        long crc = 0L;
        try {
            // A file takes precedence over the byte body; if reading fails the warning is logged
            // and crc stays 0, so "0" is returned.
            crc = file != null ? Crc32.file(file) : Crc32.bytes(body);
        } catch (IOException ex) {
            PuffLog.warn(ex);
        }
        return String.valueOf(crc);
    }

}
