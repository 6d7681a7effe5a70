/*
 * Moves legacy analytics values into the KeyValueStore once: device identifiers from an encoded
 * static file, the last upload time from an old SharedPreferences or per-app-key file, and a
 * not-first-launch flag. migrateLegacyParams drives the steps and sets IS_MIGRATED at the end, so
 * later calls return at once. The read helpers return null for a missing directory, a missing file
 * or unreadable content, and each migrate step skips what it doesn't find. readJsonFile decodes
 * each file with xorBytes before parsing it as JSON.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONObject;

/**
 * 参数迁移兼容，将旧数据迁移到新的键值存储中
 * 参数：
 * 1、设备信息: .analytics/static.data
 * 2、lastUploadTime
 * 3、是否首次启动
 */
public final class ParamsMigrationHelper {

    /**
     * 执行数据迁移
     */
    public static void migrateLegacyParams(AnalyticsManager analyticsManager) {
        KeyValueStore kvStore = analyticsManager.getDispatcher();
        if (kvStore.get(ConfigKeys.IS_MIGRATED)) {
            // 已经完成迁移
            return;
        }
        SharedPreferences sharedPreferences = kvStore.getPrefs();
        // Second guard: an older "IsMigrated" flag in the store's own preferences is copied into
        // the store without rerunning any step.
        if (sharedPreferences.getBoolean("IsMigrated", false)) {
            //SP 中已标记迁移，这里只同步标记当前包不需要数据迁移
            kvStore.put(ConfigKeys.IS_MIGRATED,true);
            return;
        }
        Logger.debug("ParamsMigrationHelper", "Migrated SP Start");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 基础参数数据migrate
        JsonMap.JsonWrapper oldData = readOldStaticData();
        if (oldData != null) {
            migrateStaticParams(oldData, kvStore);
        }
        // 基础参数 lastUploadTime migrate
        SharedPreferences oldSP = TeemoConfig.StorageUtils.getSharedPreferencesIfExists(analyticsManager.getAppContext(),
                analyticsManager.getAppKey());
        oldData = readOldDataFile(analyticsManager.getAppKey());
        migrateUploadTime(oldSP, oldData, kvStore);
        // 是否首次打开标记
        if (oldSP != null) {
            //存在oldSP表示当前APP不是第一次打开，标记为非首次启动
            editor.putBoolean("ApkFirstLaunch", false).apply();
            Logger.debug("ParamsMigrationHelper", "Migrated SP STORE_LAUNCH_APK_FIRST is False[OldSP is Exists]");
        }

        // Set only after every step, so an exception thrown by any step leaves the flag unset and
        // the whole migration runs again on the next call.
        kvStore.put(ConfigKeys.IS_MIGRATED,true);
    }

    /***
     * 读取外部存储目录下旧的静态参数文件
     */
    @Nullable
    public static JsonMap.JsonWrapper readOldStaticData() {
        String externalStorageDir = TeemoConfig.StorageUtils.getExternalStorageDir();
        if (TextUtils.isEmpty(externalStorageDir)) {
            return null;
        }

        File dataFile = new File(externalStorageDir, ".analytics/static.data");
        if (!dataFile.exists()) {
            return null;
        }
        JSONObject jsonObject = readJsonFile(dataFile);
        if (jsonObject == null) {
            return null;
        }
        JsonMap.JsonWrapper reader = JsonMap.wrap(jsonObject);
        return reader;
    }

    @Nullable
    public static JsonMap.JsonWrapper readOldDataFile(String appKey) {
        String externalStorageDir = TeemoConfig.StorageUtils.getExternalStorageDir();
        if (TextUtils.isEmpty(externalStorageDir)) {
            return null;
        }

        // One file per app key, e.g. appKey "abc" reads ".analytics/abc.data" under the external
        // storage directory.
        File dataFile = new File(externalStorageDir, ".analytics/" + appKey + ".data");
        if (!dataFile.exists()) {
            return null;
        }
        JSONObject jsonObject = readJsonFile(dataFile);
        if (jsonObject == null) {
            return null;
        }
        JsonMap.JsonWrapper reader = JsonMap.wrap(jsonObject);
        return reader;
    }

    public static void migrateUploadTime(@Nullable SharedPreferences oldSP, @Nullable JsonMap.JsonWrapper oldDataFile, KeyValueStore kvStore) {
        // -1 means not found: the old SharedPreferences value wins and the file is read only when
        // that gives -1. A stored value of -1 cannot be told apart from a missing one.
        long lastUploadTime = -1;
        if (oldSP != null) {
            lastUploadTime = oldSP.getLong("last_upload_data_time", -1);
        }
        if (lastUploadTime == -1) {
            if (oldDataFile != null) {
                lastUploadTime = oldDataFile.getLong("last_upload_data_time", -1);
                if (lastUploadTime != -1) {
                    Logger.debug("ParamsMigrationHelper", "Migrated SP lastUploadTimeWithOldSD[%s]", lastUploadTime);
                }
            }
        } else {
            Logger.debug("ParamsMigrationHelper", "Migrated SP lastUploadTimeWithOldSP[%s]", lastUploadTime);
        }
        // An existing LAST_UPLOAD_TIME is never overwritten with -1.
        if (lastUploadTime != -1) {
            //必须有迁移才更新
            kvStore.put(ConfigKeys.LAST_UPLOAD_TIME,lastUploadTime);
        }
    }

    public static void migrateStaticParams(JsonMap.JsonWrapper oldData, KeyValueStore kvStore) {
        if (oldData == null) {
            return;
        }
        // Each identifier is put even when the file lacks its key, in which case null is passed to
        // the store.
        String imei = oldData.getString("static_imei", null);
        kvStore.put(ConfigKeys.IMEI,imei);
        String iccid = oldData.getString("static_iccid", null);
        kvStore.put(ConfigKeys.ICCID,iccid);
        String androidId = oldData.getString("static_android_id", null);
        kvStore.put(ConfigKeys.ANDROID_ID, androidId);
        String advertisingId = oldData.getString("static_advertising_id", null);
        kvStore.put(ConfigKeys.ADVERTISING_ID, advertisingId);
        Logger.debug("ParamsMigrationHelper", "Migrated Params imei[%s] iccid[%s] androidId[%s] ads[%s]", imei, iccid, androidId, advertisingId);
    }

    public static JSONObject readJsonFile(File dataFile) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(dataFile);
            // The buffer is sized from available() and filled by a single read; an empty file
            // yields null.
            int size = in.available();
            if (size <= 0) {
                return null;
            }
            byte[] buffer = new byte[size];
            // 读取不到数据则返回null
            if (in.read(buffer) == -1) {
                return null;
            }
            // 字节转换
            buffer = xorBytes(buffer);
            // 转为字符串
            String json = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null returns inside try.
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * 字节异或操作
     *
     * @param srcBytes 目标字节数组
     * @return 异或后的字节数组
     */
    public static byte[] xorBytes(byte[] srcBytes) {
        // Each full 4-byte block is read as a little-endian int and XORed with a fixed constant; a
        // tail of 1 to 3 bytes is XORed as a byte, a short, or a short then a byte. XOR undoes
        // itself, so one call both encodes and decodes. The input array is changed in place and
        // returned; an empty array comes back unchanged.
        int total = srcBytes.length;
        // 按int的字节长度计算，即4个字节为单位，分几次异或操作
        // e.g. 11 => int_time = 2(8 bytes) and remainder=3
        int int_time = total / 4, remainder = total % 4;

        // create a byte-buffer
        final ByteBuffer originalByteBuf = ByteBuffer.wrap(new byte[4]);
        // set endian order
        originalByteBuf.order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < int_time; i++) {
            // set the mark
            originalByteBuf.mark();
            // copy 4 bytes data from source bytes
            originalByteBuf.put(srcBytes, i * 4, 4);
            // reset with mark position
            originalByteBuf.reset();
            final int result = originalByteBuf.getInt() ^ 0x3AB9347C;
            // reset and put result
            originalByteBuf.reset();
            originalByteBuf.putInt(result);
            // copy the bytes array from [ByteBuffer backingArray] to source bytes
            System.arraycopy(originalByteBuf.array(), 0, srcBytes, i * 4, 4);
            // clear the buffer
            originalByteBuf.clear();
        }
        // E.g. 11 bytes: blocks at 0 and 4, then the 3-byte tail from index 8 is handled as a
        // short over bytes 8 and 9 and a byte at 10.
        if (remainder > 0) {
            // xor with remaining bytes(remainder)
            int start_pos = int_time * 4;
            // clear the buffer
            originalByteBuf.clear();
            originalByteBuf.mark();
            originalByteBuf.put(srcBytes, start_pos, remainder);
            originalByteBuf.reset();
            if (1 == remainder) {
                byte result = (byte) (originalByteBuf.get() ^ 0x3A);
                originalByteBuf.reset();
                originalByteBuf.put(result);
            } else if (2 == remainder) {
                short result = (short) (originalByteBuf.getShort() ^ 0x3AB9);
                originalByteBuf.reset();
                originalByteBuf.putShort(result);
            } else if (3 == remainder) {
                short result1 = originalByteBuf.getShort();
                byte result2 = originalByteBuf.get();
                originalByteBuf.reset();
                originalByteBuf.putShort((short) (result1 ^ 0x3AB9));
                originalByteBuf.put((byte) (result2 ^ 0x3A));
            }
            // 执行从自定义缓冲区copy至原始数据
            // copy result to source bytes
            System.arraycopy(originalByteBuf.array(), 0, srcBytes, start_pos, remainder);
            originalByteBuf.clear();
        }
        return srcBytes;
    }
}
