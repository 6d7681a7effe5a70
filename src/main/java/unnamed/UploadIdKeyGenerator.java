package unnamed;

import com.qiniu.android.storage.KeyGenerator;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds keys from bean fields rather than from the file. A bean must be registered with putBean
 * under the same upload id before gen is called.
 */
public class UploadIdKeyGenerator implements KeyGenerator {

    public Map<String, MtUploadBean> uploadBeans = new HashMap<>();
    public String keyPrefix;

    public UploadIdKeyGenerator(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public static String buildKey(String keyPrefix, MtUploadBean bean) {
        return keyPrefix + describeBean(bean);
    }

    public void putBean(String uploadId, MtUploadBean bean) {
        uploadBeans.put(uploadId, bean);
    }

    public void removeBean(String uploadId) {
        uploadBeans.remove(uploadId);
    }

    @Override
    public String gen(String uploadId, File file) {
        // An unregistered upload id gives null here, and describeBean then throws a
        // NullPointerException.
        MtUploadBean bean = uploadBeans.get(uploadId);
        String key = buildKey(keyPrefix, bean);
        MtUploadLogger.logDebug("UploadIdKeyGenerator", "keyGen :" + key);
        return key;
    }

    public static String describeBean(MtUploadBean bean) {
        // The three values are joined with no separator, so different field splits can produce the
        // same key.
        return bean.getClientId() + bean.getUploadKey() + bean.getId();
    }
}
