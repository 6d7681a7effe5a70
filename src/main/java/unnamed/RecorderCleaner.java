/*
 * Deletes upload recorder files in a QiniuAndroid folder under the external cache directory,
 * either all of them or only expired ones, and logs how long it took. isExpired counts a file as
 * expired once its last-modified time is over 48 hours old.
 */
package unnamed;

import java.io.File;
import java.util.Date;

public class RecorderCleaner {

    public static final String cachePath;

    static {
        cachePath = AppContext.getContext().getExternalCacheDir() + "/QiniuAndroid";
    }

    /**
     * 是否过期了（超过48小时）
     */
    public static boolean isExpired(File file) {
        // 48 × 3600 × 1000 = 172,800,000 ms. The long suffix keeps the product from overflowing
        // int.
        return file.lastModified() + 48 * 3600 * 1000L < new Date().getTime();
    }

    /**
     * 清除过期的或全部的记录
     */
    public static void clearRecorders(boolean cleanupIfExpired) {
        long startTime = System.currentTimeMillis();
        FileCleaner.clean(cachePath, cleanupIfExpired);
        long endTime = System.currentTimeMillis();
        String costTims = String.valueOf(endTime - startTime);
        String msg = cleanupIfExpired ? "clear expired recorders cost:" + costTims : "cleaer all the recorders cost:" + costTims;
        MtUploadLogger.logDebug("MtRecorderManager", msg);
    }
}
