/*
 * Interceptor in an upload chain. intercept finds an uploader for the current command's config,
 * attaches it to the task, records chunk size, file key and mode in the task's statistics, and
 * then passes the task on. findUploader keeps one uploader per config string. Readers use the
 * volatile map without locking, and a writer holding the class-wide lock copies the map, adds the
 * new entry and publishes the copy. Before it creates an uploader, prepareTask fills in a missing
 * key-value cache or bucket storage on the config. createUploader recognises two config names and
 * returns null for any other name, which intercept turns into an error response.
 */
package unnamed;

import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.interceptor.PuffCommand;
import com.renvozo.puff.uploader.wrapper.QiniuUploader;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.util.HashMap;

public class UploaderRouter implements UploadInterceptor {

    /**
     * Replaced as a whole map, never changed in place, so unlocked readers always see a complete
     * map.
     */
    public volatile HashMap<String, PuffTransport> uploaderCache;

    public UploaderRouter() {
        uploaderCache = new HashMap<>();
    }


    /**
     * 负责获取及创建上传器
     */
    @Override
    public PuffApi.CallResponse intercept(Chain chain) throws Exception {
        PuffTask task = chain.getTask();
        PuffApi.Command command = task.currentItem();
        PuffTransport uploader = findUploader(command, task.getClient().getConfig());
        // No uploader means an unrecognised config name. The chain stops here with error code
        // -20004 and proceed is never called.
        if (uploader == null) {
            PuffApi.CallError error = new PuffApi.CallError("upload",
                    String.format("We can not find uploader for %s", command), -20004);
            return new PuffApi.CallResponse(error);
        }
        task.setSession(uploader);
        PuffStatistics result = task.getTaskInfo();
        result.chunkSize = command.config.getChunkSize();
        result.fileKey = command.key;
        // Mode is 1 only when the file size is strictly greater than the threshold. With a
        // threshold of 4 MB, a file of exactly 4 MB gives 0.
        result.mode = task.getBean().getFileSize() > command.config.getThresholdSize() ? 1 : 0;
        return chain.proceed(chain.getTask());
    }

    @Override
    public PuffApi.CallResponse recover(Throwable throwable) {
        // Returns the same error, code -20003, whatever the throwable is.
        PuffApi.CallError error = new PuffApi.CallError("upload",
                "Some error have occurred when we find uploader.", -20003);
        return new PuffApi.CallResponse(error);
    }

    /**
     * 获取上传器，按配置缓存
     */
    public final PuffTransport findUploader(PuffApi.Command command, PuffConfig client) throws Exception {
        String cacheKey = cacheKey(command.config);
        PuffTransport uploader = uploaderCache.get(cacheKey);
        if (uploader == null) {
            // The lock is on the class, so creation is serialized across all instances even though
            // each instance has its own cache.
            synchronized (UploaderRouter.class) {
                // The second lookup under the lock stops two threads that both missed from
                // creating two uploaders for the same key.
                uploader = uploaderCache.get(cacheKey);
                if (uploader == null) {
                    // prepareTask runs even when createUploader then returns null. A null result
                    // is not cached, so the next call for that key tries again.
                    prepareTask(client, command.config);
                    uploader = createUploader(command.config, client);
                    if (uploader != null) {
                        // Copy, add, then assign. Unlocked readers keep using the old map until
                        // the new reference is published, so no reader ever sees a HashMap in the
                        // middle of an update.
                        HashMap<String, PuffTransport> updated = new HashMap<>(uploaderCache);
                        updated.put(cacheKey, uploader);
                        uploaderCache = updated;
                    }
                }
            }
        }
        return uploader;
    }

    /**
     * 准备缓存与存储
     */
    public final void prepareTask(PuffConfig client, PuffApi.Config config) throws Exception {
        // The cache directory is the app cache dir plus "PuffCaches" plus the config name, so
        // configs with the same name share one directory.
        if (config.getKeyValueCache() == null) {
            File cacheDir = new File(new File(AppContext.getContext().getCacheDir(),
                    "PuffCaches"), config.name);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
                cacheDir.mkdir();
            }
            FileRecorder keyValueCache = new FileRecorder(cacheDir.getAbsolutePath());
            config.setKeyValueCache(keyValueCache);
        }

        if (config.getBucketStorage() == null) {
            BucketStorage bucketStorage = new BucketStorage(config.name);
            config.setBucketStorage(bucketStorage);
        }
    }

    /**
     * 生成上传器缓存key
     */
    public final String cacheKey(PuffApi.Config config) {
        // Two configs with equal toString output share one cached uploader.
        return config.toString();
    }

    /**
     * 创建上传器
     */
    public final PuffTransport createUploader(PuffApi.Config config, PuffConfig client) throws Exception {
        PuffTransport uploadTask = null;
        switch (config.name) {
            case "qiniu":
                uploadTask = new QiniuUploader();
                break;
            case "mtyun":
                uploadTask = new PuffUploadTask();
                break;
        }

        if (uploadTask != null) {
            // The uploader is started with the config, the client and listener()'s callback, which
            // is null in this class.
            uploadTask.upload(config, client, listener());
        }
        return uploadTask;
    }

    public PuffTransport.Callback listener() {
        return null;
    }

    /**
     * Does nothing here; intercept does all of this class's work.
     */
    @Override
    public void prepare(Chain chain, PuffCommand command) {

    }
}
