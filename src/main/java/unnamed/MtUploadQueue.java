/*
 * Static state shared by uploads: a duplicate-free list of beans waiting to upload again, guarded
 * by queueLock, and a lazily created FileRecorder under the app files directory that holds resume
 * records. clearUploadRecord deletes both records kept for a bean, and two helpers sort response
 * codes into auth failure and retryable.
 */
package unnamed;

import android.content.Context;

import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MtUploadQueue {
    //待重新上传队列
    public static final List<MtUploadBean> pendingUploads = new ArrayList<>();
    public static final Object queueLock = new Object();
    public static volatile Recorder recorder;
    public static final Object recorderLock = new Object();

    public static void addPending(MtUploadBean data) {
        synchronized (queueLock) {
            // contains uses MtUploadBean equality, so a bean equal to one already queued is not
            // added again.
            if (!pendingUploads.contains(data)) {
                pendingUploads.add(data);
            }
        }
    }

    public static boolean removePending(MtUploadBean data) {
        synchronized (queueLock) {
            // Returns false when the list is empty or the bean is absent.
            if (!pendingUploads.isEmpty()) {
                return pendingUploads.remove(data);
            }
        }
        return false;
    }

    public static void discardPending(MtUploadBean data) {
        synchronized (queueLock) {
            if (!pendingUploads.isEmpty()) {
                pendingUploads.remove(data);
            }
        }
    }

    /**
     * The batch is added under one hold of the lock, so other threads never see it half added;
     * each item is checked, which also drops duplicates within the batch.
     */
    public static void addAllPending(List<MtUploadBean> uploadDatas) {
        synchronized (queueLock) {
            for (MtUploadBean data : uploadDatas) {
                if (!pendingUploads.contains(data)) {
                    pendingUploads.add(data);
                }
            }
        }
    }

    public static void clearUploadRecords(List<MtUploadBean> uploadBeans) {
        if (uploadBeans != null && !uploadBeans.isEmpty()) {
            for (MtUploadBean data : uploadBeans) {
                clearUploadRecord(data);
            }
        }
    }

    public static void clearUploadRecord(MtUploadBean data) {
        // Triggers lazy creation; if that failed, recorder stays null and nothing is deleted.
        if (recorder == null) {
            getRecorder();
        }
        if (recorder != null) {
            // The two keys come from the same bean with different prefixes, and both records are
            // deleted.
            recorder.del(UploadIdKeyGenerator.buildKey("qiniu", data));
            recorder.del(UploadIdKeyGenerator.buildKey("meitu", data));
        }
    }

    public static Recorder getRecorder() {
        // Double-checked locking; because recorder is volatile, threads that skip the lock see the
        // finished instance. An IOException leaves recorder null, so a later call tries again.
        if (recorder == null) {
            synchronized (recorderLock) {
                if (recorder == null) {
                    try {
                        Context context = AppContext.getAppContext();
                        String recoderDir = context.getFilesDir() + "/QiniuAndroid";
                        MtUploadLogger.logDebug("MtUploadUtils", "recorderDir:" + recoderDir);
                        recorder = new FileRecorder(recoderDir);
                    } catch (IOException e) {
                        MtUploadLogger.logThrowable("MtUploadUtils", e);
                    }
                }
            }
        }
        return recorder;
    }

    public static boolean isUnauthorized(int code) {
        return 401 == code;
    }

    /**
     * 重试条件
     */
    public static boolean isRetryableError(int code) {
        // Only these listed codes are retried; every other code, 401 included, is not.
        return code == -1 || code == -1001 || code == -1003 || code == -1004 || code == -1005;
    }
}
