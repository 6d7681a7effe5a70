/*
 * Reports device memory and storage as two-element String arrays holding total then free.
 * Placeholder text stays in place when a permission is missing, the source is absent or reading
 * fails. Memory values are copied as text from the first two lines of /proc/meminfo. Storage sizes
 * are computed from StatFs block counts and returned as decimal strings in KiB.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class StorageInfo {
    /**
     * 返回手机内存,内存,剩余空间内存，返回结果是长度为2的String数组，.
     * String[0] : total Mem; String[1]：Free Mem
     */
    public static String[] getMemInfo(Context context) {
        // 系统可用内存
        String[] memInfo = new String[] {
                "未知大小",          // 内存总大小
                "未知大小"          // 现有可用内存
        };
        // Declared outside the try so the finally block can close it on every path.
        BufferedReader localBufferedReader = null;
        try {
            // 先判断是否有权限
            if (!GidGuard.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return memInfo;
            }

            File meminfo = new File("/proc/meminfo");
            if (!meminfo.exists()) {
                return memInfo;
            }

            FileInputStream localFileInputStream = new FileInputStream(meminfo);
            InputStreamReader localInputStreamReader = new InputStreamReader(localFileInputStream, "UTF-8");
            localBufferedReader = new BufferedReader(localInputStreamReader);

            // 读取下面两行

            String tempStr = localBufferedReader.readLine();
            if (tempStr != null) {
                // The split has limit 2, so index 1 keeps everything after the first
                // colon-and-spaces, unit included. A line without such a separator throws, and the
                // catch leaves that entry as the placeholder.
                memInfo[0] = tempStr.split(":\\s+", 2)[1];
            }

            tempStr = localBufferedReader.readLine();
            if (tempStr != null) {
                memInfo[1] = tempStr.split(":\\s+", 2)[1];
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the reader and file stream beneath it.
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return memInfo;
    }

    /**
     * Returns total and available space of the data directory in KiB, or the placeholders when
     * either storage permission is missing or StatFs fails.
     */
    public static String[] getDataStorageSize(Context context) {
        String[] memInfo = new String[] {
                "未知大小",          // 内存总大小
                "未知大小"          // 现有可用内存
        };

        // 先判断是否有权限，否则 读取失败
        if (!GidGuard.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                !GidGuard.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return memInfo;
        }

        try{
            File sdcardDir = Environment.getDataDirectory();
            StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
            long sdBlockSize = sf.getBlockSize();

            //逻辑分区的block总数量
            long sdBlockCount = sf.getBlockCount();

            //返回此文件系统上当前可用的空闲块数
            long sdBlockFreeCount = sf.getAvailableBlocks();
            // Multiplied in long before dividing by 1024: blocks of 4096 bytes times 1,000,000
            // blocks give "4000000" KiB.
            memInfo[0] = (sdBlockSize * sdBlockCount / 1024) + "";
            memInfo[1] = (sdBlockSize * sdBlockFreeCount / 1024) + "";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return memInfo;
    }

    /**
     * Same KiB computation for external storage. An unmounted card gives one fixed message in both
     * entries, and any exception gives a different fixed message instead of the placeholders.
     */
    public static String[] getSdCardSize(Context context) {
        String[] memInfo = new String[] {
                "未知大小",          // 内存总大小
                "未知大小"          // 现有可用内存
        };

        // 先判断是否有权限，否则 读取失败
        if (!GidGuard.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                !GidGuard.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return memInfo;
        }

        try {
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                // 有SD卡
                //的到手机外存
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
                long sdBlockSize = sf.getBlockSize();

                //逻辑分区的block总数量
                long sdBlockCount = sf.getBlockCount();

                //返回此文件系统上当前可用的空闲块数
                long sdBlockFreeCount = sf.getAvailableBlocks();

                memInfo[0] = (sdBlockSize * sdBlockCount / 1024) + "";
                memInfo[1] = (sdBlockSize * sdBlockFreeCount / 1024) + "";
            } else {
                memInfo[0] = "没有SD卡";
                memInfo[1] = "没有SD卡";
            }
        } catch (Exception e) {
            e.printStackTrace();
            memInfo[0] = "没有SD卡权限";
            memInfo[1] = "没有SD卡权限";
        }

        return memInfo;
    }

}
