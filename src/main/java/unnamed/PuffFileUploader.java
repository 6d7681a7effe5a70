package unnamed;

import android.util.Pair;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.error.FileSizeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ConcurrentHashMap;

public class PuffFileUploader extends UploadStrategy {

    public final PuffApi.Config config;
    /*
    按 taskId 缓存的上传器
     */
    public ConcurrentHashMap<String, UploadStrategy> tokenUploaders;

    public final FileTransferTask connector;

    /**
     * Volatile so the double-checked creation in getChunkUploader publishes a fully built
     * instance.
     */
    public volatile BackupUploader chunkUploader;

    public PuffFileUploader(PuffApi.Config config) {
        this.config = config;
        this.connector = new DefaultConnector(config);
        PuffLog.debugf("init Puff uploader with : %s", config);
    }

    @Override
    public FileTransferTask newCall() {
        return connector;
    }

    public final UploadStrategy getChunkUploader() {
        if (chunkUploader == null) {
            synchronized (this) {
                if (chunkUploader == null) {
                    chunkUploader = new BackupUploader(config, connector);
                }
            }
        }
        return chunkUploader;
    }


    /**
     * 执行上传
     *
     * @param config            Puff 配置对象
     * @param puff              Puff 信息封装对象
     * @param uploadStatistics  统计信息对象
     * @param command           某一taskId 上传任务的控制信息
     * @param cancellationCheck 取消检测
     * @param progressCallback  进度管理者
     * @return Puff Task 执行结果
     * @throws Exception 上传前会先检测文件，文件不合法时抛出对应异常
     */
    @Override
    public PuffApi.CallResponse execute(final PuffApi.Config config, final PuffBean puff, final PuffStatistics uploadStatistics, final PuffApi.Command command, final FileTransferTask.CancellationCheck cancellationCheck, final FileTransferTask.ProgressCallback progressCallback) throws Exception {
        UploadToken uploadToken = UploadToken.parse(command.token);
        File file = new File(puff.getFilePath());
        Pair<PuffApi.CallResponse, Exception> pair = checkFileAndToken(file, uploadToken, command);
        if (pair.second != null)
            throw pair.second;
        if (pair.first != null)
            return pair.first;
        // Files at or under the size threshold share one chunk uploader; larger files get a
        // per-task uploader keyed by the generated task id.
        return (file.length() <= this.config.getThresholdSize()
                ? getChunkUploader()
                : getTokenUploader(this.config.getBucketStorage().generate(puff.getModule(), file))).execute(this.config, puff, uploadStatistics, command, cancellationCheck, progressCallback);
    }


    public final UploadStrategy getTokenUploader(String taskId) {
        UploadStrategy resume;
        // The lock covers both lazy map creation and the get-then-put, so one task id never ends
        // up with two uploaders.
        synchronized (this) {
            if (tokenUploaders == null) {
                tokenUploaders = new ConcurrentHashMap<>();
            }
            resume = tokenUploaders.get(taskId);
            if (resume == null) {
                resume = new BlockUploader(config, connector);
                tokenUploaders.put(taskId, resume);
            }
        }
        return resume;
    }

    /**
     * check upload file and token, returns the error result and the file exception if any
     *
     * @param file        upload file
     * @param uploadToken upload token param
     * @param command     upload command holding the raw token
     * @return Puff error for upload check in
     */
    public static Pair<PuffApi.CallResponse, Exception> checkFileAndToken(final File file, UploadToken uploadToken, PuffApi.Command command) {

        PuffApi.CallResponse result = null;
        Exception exception = null;
        String errorMessage = null;

        // Checks run in order null, missing, empty; only the first failure is reported.
        if (file == null || !file.exists() || file.length() == 0) {
            if (file == null) {
                errorMessage = "Illegal Argument Exception ! 'file' is null!";
                exception = new IllegalArgumentException(errorMessage);
            } else if (!file.exists()) {
                errorMessage = "File Not Found Exception ! file path is :" + file.getPath();
                exception = new FileNotFoundException(errorMessage);
            } else {
                errorMessage = "File Size Exception ! file length is 0 ! file path is :" + file.getPath();
                exception = new FileSizeException(errorMessage);
            }
        }

        // A file error takes priority; the token is checked only when the file passes, and a bad
        // token yields a result but no exception, so execute returns that result.
        if (errorMessage != null) {
            result = CancelledResult.invalidFile(errorMessage);
        } else if (uploadToken == null || uploadToken == UploadToken.EMPTY) {
            errorMessage = "invalid token ! Puff.Token is (" + command.token + ")";
            result = CancelledResult.invalidToken(errorMessage);
        }
        return new Pair<>(result, exception);
    }

}
