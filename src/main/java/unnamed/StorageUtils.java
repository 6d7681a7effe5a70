/*
 * Android storage helpers: free space on the primary external storage in KB, mount-state checks,
 * and a cache directory that prefers external storage and falls back to internal. The space checks
 * give -1 or false unless the storage is mounted for writing.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.renvozo.library.util.Debug.Debug;

import java.io.File;

public class StorageUtils {

    /**
     * @return 获取剩余空间: KB
     */
    public static long getExternalFreeSpace() {
        String externalStorage = Environment.getExternalStorageState();
        Debug.debug("StorageUtil", "External storage state=" + externalStorage);
        // The checking state and any state other than MEDIA_MOUNTED, read-only included, give -1,
        // as does a StatFs failure below.
        if (Environment.MEDIA_CHECKING.equals(externalStorage)) {
            return -1;
        }
        if (!Environment.MEDIA_MOUNTED.equals(externalStorage)) {
            return -1;
        }
        long size = -1;
        try {
            File directory = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(directory.getPath());
            long blocksSize = statFs.getBlockSize();
            long blocksCount = statFs.getBlockCount();
            long freeBlocksCount = statFs.getAvailableBlocks();
            // The product is taken in long. For example, 4096-byte blocks with 1000 available give
            // 4096000 bytes, returned as 4000 KB.
            long freeSpace = blocksSize * freeBlocksCount;
            size = freeSpace / 1024;
            Debug.debug("blocks size:" + blocksSize + ",blocks count:" + blocksCount + ",total size:" + (blocksSize * blocksCount) / 1024 + "KB");
            Debug.debug("available blocks count:" + freeBlocksCount + ",free space:" + freeSpace / 1024 + "KB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getCacheDirectory(Context context) {
        // Read-only external mounts also choose the external path.
        if (StorageUtils.isExternalStorageReadable()) {
            return getExternalCacheDir(context);
        } else {
            return context.getCacheDir().getPath();
        }
    }

    /**
     * StorageUtils.hasSpaceFor(0) => 无限空间, 建议使用 isExternalStorageReadable()
     *
     * @return true：有挂载并且剩余空间大于最小空间（默认 10M）
     */
    @Deprecated
    public static boolean hasMinimumSpace() {
        // 10 * 1024 KB is 10 MB.
        return hasSpaceFor(10 * 1024);
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();

        return state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    /**
     * @param minKb 所需空间:单位.KB
     * @return true：有挂载并且剩余空间大于需要的空间, minKb<=0：无限空间
     */
    public static boolean hasSpaceFor(int minKb) {
        // A minKb of 0 or less skips the space query, leaving only the mount-state check.
        if (minKb <= 0) {
            //no request space
        } else {
            long space = getExternalFreeSpace();
            // A result of -1 from getExternalFreeSpace is below any positive minKb, so unmounted
            // or unreadable storage fails here.
            if (space < minKb) {
                return false;
            }
        }
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getExternalCacheDir(Context context) {
        if (context == null) {
            return null;
        }

        File directory = context.getExternalCacheDir();
        // When the system gives no external cache dir, the path is built as
        // Android/data/<package>/cache under the external storage root. The mkdirs result is not
        // checked.
        if (directory == null) {
            directory = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + context.getApplicationInfo().packageName + "/cache/");
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }

        return directory != null ? directory.getPath() : null;
    }

}
