/*
 * Creates upload managers that wrap a Qiniu UploadManager configured from an upload bean and token
 * item, and shares them through getInstance.
 */
package unnamed;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传管理器
 *
 */
public class MtUploadManager extends BaseUploadManager {

    public static final Map<String, WeakReference<MtUploadManager>> instances = new HashMap<>();

    public MtUploadManager(MtUploadBean uploadBean, MtTokenItem tokenItem) {
        setKeyGenerator(new UploadIdKeyGenerator("meitu"));
        Configuration options = UploadConfigBuilder.buildUploadConfig(uploadBean, tokenItem, getKeyGenerator());
        engine = new UploadManager(options);
        this.options = options;
    }

    /**
     * 通过host创建manager实例
     */
    public static MtUploadManager getInstance(MtUploadBean uploadBean, MtTokenItem tokenItem) {
        MtUploadLogger.logDebug("MtUploadManager", "host:" + tokenItem.getUrl());
        // Managers are cached per JSON form of the token item under the class lock, which also
        // guards the HashMap. Weak references let an unused manager be collected, after which a
        // new one is built and stored over the stale entry. uploadBean is not part of the key, so
        // a cached manager keeps the bean it was built with.
        synchronized (MtUploadManager.class) {
            String jsonConfig = UploadConfigBuilder.toJsonConfig(tokenItem);
            WeakReference<MtUploadManager> weakReference = instances.get(jsonConfig);
            MtUploadManager uploadManager = (weakReference == null) ? null : weakReference.get();
            if (uploadManager == null) {
                uploadManager = new MtUploadManager(uploadBean, tokenItem);

                //实例用TokenItem当key来缓存
                instances.put(jsonConfig, new WeakReference<>(uploadManager));
            }
            return uploadManager;
        }
    }
}
