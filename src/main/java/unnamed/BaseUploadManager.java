/*
 * Starts one upload per bean through the Qiniu UploadManager and reports its start, progress and
 * outcome to the bean's callback under the bean's id. The bean stays registered with the key
 * generator from just before the put until the completion handler runs.
 */
package unnamed;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.renvozo.mtuploader.bean.MtUploadBean;

import org.json.JSONObject;

/**
 * An upload engine over the Qiniu SDK's upload manager; the record of a resumable upload is
 * named by the key generator from the bean registered under the upload key.
 */
public class BaseUploadManager implements UploadEngine {
    public UploadManager engine;
    public Configuration options;
    public UploadIdKeyGenerator keyGenerator;

    public UploadIdKeyGenerator getKeyGenerator() {
        return keyGenerator;
    }

    public void setKeyGenerator(UploadIdKeyGenerator keyGenerator) {
        this.keyGenerator = keyGenerator;
    }

    @Override
    public Configuration getUploadParams() {
        return options;
    }

    @Override
    public void upload(final MtUploadBean bean, String key, String token) {
        keyGenerator.putBean(key, bean);
        final UploadCallback2 listener = bean.getCallback();
        final String uploadId = bean.getId();
        UpCompletionHandler completion = new UpCompletionHandler() {
            @Override
            public void complete(String uploadKey, ResponseInfo response, JSONObject json) {
                if (response.isOK()) {
                    listener.onSuccess(uploadId, json.toString());
                } else {
                    listener.onFail(uploadId, response.statusCode, response.toString());
                }
                // The bean is removed after both success and failure, using the key the SDK hands
                // back rather than the key passed in.
                keyGenerator.removeBean(uploadKey);
            }
        };
        // Progress is a fraction scaled to percent and truncated, so 0.456 becomes 45; the last
        // lambda is the cancellation signal, answered by MtUploadQueue.removePending(bean).
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                (progressKey, percent) -> listener.onProgress(uploadId, (int) (percent * 100)),
                () -> MtUploadQueue.removePending(bean));
        // onStart fires before put, so the callback sees the start before any progress or result.
        listener.onStart(uploadId);
        engine.put(bean.getFile(), key, token, completion, uploadOptions);
    }
}
