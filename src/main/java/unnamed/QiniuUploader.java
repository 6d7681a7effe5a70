/*
 * Adapts the Qiniu SDK UploadManager to the UploadEngine interface, turning the SDK's completion,
 * progress and cancellation hooks into calls on the bean's UploadCallback2. getInstance shares one
 * uploader per JSON form of the token item, held through weak references in a static map guarded
 * by the class lock, so an uploader no longer referenced elsewhere can be collected and is later
 * rebuilt. The constructor builds the SDK Configuration from the bean, token item and this
 * instance's key generator, and keeps it for getUploadParams.
 */
package unnamed;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QiniuUploader implements UploadEngine {
    public static final Map<String, WeakReference<QiniuUploader>> uploaderCache = new HashMap<>();
    public volatile UploadManager uploader;
    public Configuration uploadParams;
    /**
     * Key generator handed to the configuration builder; it also holds beans by upload key from
     * upload until completion.
     */
    public UploadIdKeyGenerator config = new UploadIdKeyGenerator("qiniu");

    public QiniuUploader() {}

    public static QiniuUploader getInstance(MtUploadBean mtUploadBean, MtTokenItem in) {
        MtUploadLogger.logDebug("QnUploadManager", "host:"+in.getUrl());
        synchronized (QiniuUploader.class) {
            // Token items with the same JSON share an uploader even when beans differ; the bean
            // only shapes the Configuration of a newly created instance.
            String key = UploadConfigBuilder.toJsonConfig(in);
            WeakReference<QiniuUploader> uploaderRef = uploaderCache.get(key);
            QiniuUploader uploader = null;
            if (uploaderRef != null) {
                uploader = uploaderRef.get();
            }
            if (uploader == null) {
                uploader = new QiniuUploader(mtUploadBean, in);
                uploaderCache.put(key, new WeakReference<>(uploader));
            }
            return uploader;
        }
    }

    public QiniuUploader(MtUploadBean mtUploadBean, MtTokenItem in) {
        Configuration options = UploadConfigBuilder.buildUploadConfig(mtUploadBean, in, config);
        uploader = new UploadManager(options);
        uploadParams = options;
    }

    @Override
    public Configuration getUploadParams() {
        return uploadParams;
    }

    public UploadIdKeyGenerator getConfig() {
        return config;
    }

    public void setConfig(UploadIdKeyGenerator config) {
        this.config = config;
    }

    @Override
    public void upload(final MtUploadBean mtUploadBean, String key, String token) {
        MtUploadLogger.logDebug("QnUploadManager", "startUpload");
        // The bean stays registered under key until complete runs, which happens after the
        // listener has been notified.
        config.putBean(key, mtUploadBean);

        final UploadCallback2 listener = mtUploadBean.getCallback();
        final String uploadId = mtUploadBean.getId();
        UpCompletionHandler callback = new UpCompletionHandler() {
            @Override
            public void complete(String uploadKey, ResponseInfo response, JSONObject jsonObject) {

                // Success reports the SDK's JSON body as a string; failure reports the HTTP status
                // code and the response text.
                if (response.isOK()) {
                    listener.onSuccess(uploadId, jsonObject.toString());
                } else {
                    listener.onFail(uploadId, response.statusCode, response.toString());
                }

                // getConfig is read at completion time, so a generator set with setConfig after
                // the upload began receives this removal.
                getConfig().removeBean(uploadKey);
            }
        };
        UploadOptions uploadOption = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // The fraction is scaled and truncated: 0.456 becomes 45.
                        int progress = (int) (percent*100);
                        listener.onProgress(uploadId, progress);
                    }
                },
                new BeanCancelCheck(mtUploadBean));

        String path = mtUploadBean.getFile();

        // onStart runs before the SDK call, so it precedes any progress or completion callback
        // that call triggers.
        listener.onStart(uploadId);
        uploader.put(path, key, token, callback, uploadOption);
    }

    public class BeanCancelCheck implements UpCancellationSignal {

        public MtUploadBean bean;

        public BeanCancelCheck(MtUploadBean bean) {
            this.bean = bean;
        }

        @Override
        public boolean isCancelled() {
            // Cancellation is reported exactly when MtUploadQueue.removePending returns true for
            // this bean.
            return MtUploadQueue.removePending(bean);
        }
    }
}
