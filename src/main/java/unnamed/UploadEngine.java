/*
 * The SDK Configuration comes from getUploadParams, and upload takes one bean with a key and token
 * that the caller has already chosen.
 */
package unnamed;

import com.qiniu.android.storage.Configuration;
import com.renvozo.mtuploader.bean.MtUploadBean;

/**
 * Uploads a bean's file under a key with a token of one cloud.
 */
public interface UploadEngine {
    Configuration getUploadParams();

    void upload(MtUploadBean bean, String key, String token);
}
