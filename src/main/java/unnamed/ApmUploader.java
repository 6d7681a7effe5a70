/*
 * Uploads APM data, with optional files, through an UploadTask that runs on TaskExecutor2 for
 * `upload` or on the calling thread for `uploadSync`. The task checks cancellation and the GDPR
 * flag, then compresses and uploads the files through an ApmFileUploader held by the ApmCall, and
 * deletes the compressed copies afterwards. afterUpload then reports file counts, builds a payload
 * with DataProcessor and sends it with DataUploader, caching the payload when that fails. Both
 * upload methods refuse to start unless the constructor's library load succeeded.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.DataProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApmUploader extends Apm {

    /**
     * Loading happens once here. `upload` and `uploadSync` check `isLibLoaded` on every call and
     * stop with libraryNotLoaded when the load failed.
     */
    public ApmUploader(Context context) {
        DataProcessor.loadLibrariesOnce(context);
    }

    @Override
    public void upload(String params, byte[] fileHandler, List<ApmFile> fileNames, Apm.Callback callback) {
        // Nothing is queued in this case; only the callback, when present, learns of the failure.
        if (!DataProcessor.isLibLoaded()) {
            if (callback != null) {
                callback.onComplete(false, ApmResults.libraryNotLoaded());
            }

            return;
        }

        if (fileHandler == null) {
            fileHandler = "".getBytes();
        }

        ApmCall task = new ApmCall();
        TaskExecutor2.execute(new UploadTask(task, params, fileHandler, fileNames, callback));
    }

    @Override
    public ApmResponse uploadSync(String params, byte[] fileNames, List<ApmFile> fileHandler, Apm.Callback callback) {
        // Unlike `upload`, this path returns libraryNotLoaded without calling the callback.
        if (!DataProcessor.isLibLoaded()) {
            return ApmResults.libraryNotLoaded();
        }

        if (fileNames == null) {
            fileNames = "".getBytes();
        }

        ApmCall task = new ApmCall();
        UploadTask uploadTask = new UploadTask(task, params, fileNames, fileHandler, callback);
        // `run()` swallows any Throwable from doRun, so if doRun fails before assigning `result`,
        // getResult returns null.
        uploadTask.run();

        return UploadTask.getResult(uploadTask);
    }

    public String getFileTag() {
        // A null or empty tag falls back to "apm"; this is the tag handed to ApmFileUploader.
        return TextUtils.isEmpty(tag) ? "apm" : tag;
    }

    public class UploadTask implements Runnable {
        public ApmCache cacheStore;
        /**
         * Set by the first afterUpload call on a task that is not canceled, so a second call takes
         * the canceled branch instead of reporting and uploading again.
         */
        public boolean afterUploadDone = false;
        public Apm.Callback callback;
        public List<ApmFile> files;
        public ApmResponse result;
        public byte[] data;
        public ApmCall task;
        public String name;

        public UploadTask(ApmCall task, String name, byte[] data, List<ApmFile> files, Apm.Callback callback) {
            this.task = task;
            this.name = name;
            this.data = data;
            this.files = files;
            this.cacheStore = ApmCache.getInstance();
            this.callback = callback;
        }

        public static ApmResponse getResult(UploadTask uploadTask) {
            return uploadTask.result;
        }

        @Override
        public void run() {
            // The thread carries an apm_ prefix only while the task runs, so pool-1-thread-2
            // becomes apm_pool-1-thread-2. The finally block restores the old name even when doRun
            // throws.
            String before = Thread.currentThread().getName();

            try {
                Thread.currentThread().setName("apm_" + before);
                doRun();
            } catch (Throwable e) {
                ApmDebug.error("doRun", e);
            } finally {
                Thread.currentThread().setName(before);
            }
        }

        /**
         * The callback sees onStart first, then onStartUploadFile once compression finishes. The
         * early cancel exit, the GDPR exit and the cancel after compression each set `result` and
         * send onComplete(false, ...).
         */
        public void doRun() {
            if (ApmDebug.isEnabled()) {
                ApmDebug.debug("apm start. " + Integer.toHexString(this.hashCode()));
            }

            if (this.callback != null) {
                this.callback.onStart();
            }

            // Cancellation is checked before any work, so a task canceled before it ran compresses
            // and sends nothing.
            if (this.task.isCanceled()) {
                if (ApmDebug.isEnabled()) {
                    ApmDebug.debug("apm canceled. 0");
                }

                this.result = ApmResults.canceled();
                if (this.callback != null) {
                    this.callback.onComplete(false, this.result);
                }
                return;
            }

            // When the context reports GDPR, the upload stops with gdprBlocked before any file is
            // touched.
            if (ApmUploader.this.apmContext.isGdpr()) {
                if (ApmDebug.isEnabled()) {
                    ApmDebug.debug("apm isGDPR. canceled. 1");
                }

                this.result = ApmResults.gdprBlocked();
                if (this.callback != null) {
                    this.callback.onComplete(false, this.result);
                }
                return;
            }

            // A null or empty file list skips compression and goes straight to afterUpload with no
            // file results.
            if (this.files != null && this.files.size() != 0) {
                if (ApmDebug.isEnabled()) {
                    ApmDebug.debug("apm file compress start... filesize=" + this.files.size());
                }

                List<File> fileList = FileCompressor.compress(this.files, true, this.task);
                // A cancel during compression completes with canceled and deletes the compressed files.
                if (this.task.isCanceled()) {
                    this.result = ApmResults.canceled();
                    if (fileList != null) {
                        for (File file : fileList) {
                            file.delete();
                        }
                    }
                    if (this.callback != null) {
                        this.callback.onComplete(false, this.result);
                    }
                    return;
                }

                if (this.callback != null) {
                    this.callback.onStartUploadFile(this.files);
                }

                ApmFileUploader service = new ApmFileUploader(this.files, getFileTag());
                if (ApmDebug.isEnabled()) {
                    ApmDebug.debug("apm file mid 01...");
                }

                // The task holds the uploader only while the upload runs, and it is cleared as
                // soon as `upload` returns.
                this.task.setUploader(service);
                if (ApmDebug.isEnabled()) {
                    ApmDebug.debug("apm file mid 02...");
                }

                // If the task is canceled between compression and this check, the upload and
                // afterUpload are skipped, but the compressed files are still deleted below.
                if (!this.task.isCanceled()) {
                    ArrayList<JSONObject> jsons = service.upload(ApmUploader.this.uploadContext, ApmUploader.this.uploadSettings, this.task.getInfo());
                    this.task.clearUploader();
                    if (ApmDebug.isEnabled()) {
                        ApmDebug.debug("apm file mid 03...");
                    }

                    this.result = this.afterUpload(jsons, this.task);
                    if (ApmDebug.isEnabled()) {
                        ApmDebug.debug("apm file mid 04...");
                    }
                }

                if (fileList != null) {
                    for (int i = 0; i < fileList.size(); ++i) {
                        File file = fileList.get(i);
                        file.delete();
                        if (ApmDebug.isEnabled()) {
                            ApmDebug.debug("apm file delete " + file.getPath());
                        }
                    }
                }
            } else {
                // With no files, afterUpload sends data only when uploadWithoutFile is set.
                this.result = this.afterUpload(null, this.task);
            }

            if (ApmDebug.isEnabled()) {
                ApmDebug.debug("apm run() end. " + Integer.toHexString(this.hashCode()));
            }
        }

        /**
         * Runs the data stage after the file stage and returns the response that doRun stores as
         * `result`. fileTaskType holds the file upload results and may be null.
         */
        public ApmResponse afterUpload(ArrayList<JSONObject> fileTaskType, ApmCall task) {
            int fileSize;
            if (ApmDebug.isEnabled()) {
                ApmDebug.debug("apm afterUpload start...");
            }

            if (!this.afterUploadDone && !task.isCanceled()) {
                this.afterUploadDone = true;
                if (this.files != null && this.callback != null) {
                    // The second count is the size of the JSON results, with null counting as 0.
                    // For example, 3 files with 2 results gives onUploadFileComplete(3, 2).
                    if (fileTaskType == null) {
                        fileSize = 0;
                    } else {
                        fileSize = fileTaskType.size();
                    }

                    if (ApmDebug.isEnabled()) {
                        ApmDebug.debug("apm onUploadFileComplete fileSize=" + this.files.size() + " successCount=" + fileSize);
                    }

                    this.callback.onUploadFileComplete(this.files.size(), fileSize);
                }

                // && binds tighter than ||, so data is sent when uploadWithoutFile is set or when
                // at least one file result exists.
                if (ApmUploader.this.uploadWithoutFile || fileTaskType != null && !fileTaskType.isEmpty()) {
                    ApmUploader.this.uploadHandler.onFileResults(fileTaskType);
                    // The payload combines this task's name and data with the file results through
                    // DataProcessor.
                    byte[] payload = this.processData(fileTaskType);
                    DataUploader uploader = new DataUploader(ApmUploader.this.uploadHandler);
                    ApmResponse uploadResult = uploader.upload(ApmUploader.this.apmContext, task, payload, fileTaskType, this.callback);
                    // The payload is stored under this task's name only when caching is enabled
                    // and the response is non-null and unsuccessful.
                    this.saveToCache(uploadResult, payload);
                    if (ApmDebug.isEnabled()) {
                        ApmDebug.debug("apm afterUpload end...");
                    }

                    return uploadResult;
                } else {
                    // With neither the flag nor any file results, no data upload happens and the
                    // callback gets a failed completion.
                    ApmResponse response = new ApmResponse();
                    response.setInfo(task.getInfo());
                    response.setInfo("upload without file : false");
                    if (ApmDebug.isEnabled()) {
                        ApmDebug.debug("apm onComplete, " + response.getInfo());
                    }

                    if (this.callback != null) {
                        this.callback.onComplete(false, response);
                    }

                    return response;
                }
            } else {
                // Reached when the task was canceled or afterUpload already ran. The canceled
                // result still carries the task info and any file results.
                ApmResponse canceledResult = ApmResults.canceled();
                canceledResult.setInfo(task.getInfo());
                canceledResult.setFileResults(fileTaskType);
                if (ApmDebug.isEnabled()) {
                    ApmDebug.debug("apm canceled. 2");
                }

                if (this.callback != null) {
                    this.callback.onComplete(false, canceledResult);
                }

                return canceledResult;
            }
        }

        public byte[] processData(ArrayList<JSONObject> fileHandler) {
            return DataProcessor.process(ApmUploader.this.apmContext, this.name, this.data, fileHandler);
        }

        /**
         * Keeps the payload of an unsuccessful upload when caching is enabled.
         */
        public void saveToCache(ApmResponse result, byte[] data) {
            if (ApmUploader.this.getUploadConfig().isCacheEnabled() && result != null && !result.isSuccess()) {
                this.cacheStore.save(this.name, data);
            }

        }
    }
}
