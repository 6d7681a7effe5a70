/*
 * Builds the device-description JSON from device identifiers, app and hardware details and the
 * global parameters in prefs. Each identifier is memoized in the shared static cache, usually as a
 * pair: a current value read from the device and a first-seen value that resolveCachedId persists
 * in the dispatcher store. Each is hashed with MD5 when that field's SensitiveDataControl asks for
 * it. getAndroidIdPair, getImeiPair and buildDeviceJson are synchronized on the class and share
 * cache keys, so whichever runs first fills them for the others. The CPU, RAM, ROM, SD card and
 * battery sections keep separate string caches that are rebuilt after 20 reuses.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.SensitiveData;
import com.renvozo.library.analytics.sdk.content.SensitiveDataControl;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设备信息工具类。 提供方法获取设备信息与应用信息，以及与应用能力有关的信息。
 */
public class DeviceInfo {

    //RAM信息
    public static String ramInfoCache;
    /**
     * Counts how many times ramInfoCache has been returned since it was last rebuilt; getRamInfo
     * rebuilds once this reaches 20. The other *Count fields play the same role for their own
     * caches.
     */
    public static int ramInfoCount = 0;
    //rom存储信息
    public static String romInfoCache;
    public static int romInfoCount = 0;
    //sd卡信息
    public static String sdCardInfoCache;
    public static int sdCardInfoCount = 0;
    //cpu信息
    public static String cpuInfoCache;
    public static int cpuInfoCount = 0;
    //电池信息
    public static String batteryInfoCache;
    public static int batteryInfoCount = 0;

    /**
     * 全局参数存储，可读取 uid、channel、ab。
     */
    public static final JsonMap.JsonWrapper prefs = JsonMap.create("");

    /**
     * Process-wide cache of identifiers, keyed by field name. The original_* keys hold raw values,
     * and the matching keys hold what is sent, which is the MD5 value when that option is on.
     * Access is synchronized on DeviceInfo.class in getAndroidIdPair, getImeiPair and buildDeviceJson.
     */
    public static final HashMap<String, String> cache = new HashMap<>();

    //获取channel
    public static String getChannel(String def) {
        return prefs.getString("channel", def);
    }

    //获取ab
    public static String getAbCodes() {
        return prefs.getString("ab", null);
    }

    //获取ab信息
    public static String getAbInfo() {
        return prefs.getString("ab_info", null);
    }

    //获取uid
    public static String getUid() {
        return prefs.getString("uid", null);
    }

    //设置全局参数
    public static void putPref(String key, String value) {
        prefs.put(key, value);
    }

    //取已保存的值；没有保存过时存入默认值并返回默认值
    public static String resolveCachedId(KeyValueStore kv, ConfigKeys<String> key, String defaultValue) {
        // Makes the first value ever stored under key sticky: a non-empty stored value is returned
        // as is, otherwise a non-empty defaultValue is saved and returned. For example, an empty
        // store with default "abc" saves and returns "abc", while a stored "x" returns "x"
        // whatever the default. With nothing stored and a null or empty default, nothing is
        // written and the default itself is returned.
        String oldId = kv.get(key);
        if (!TextUtils.isEmpty(defaultValue) && TextUtils.isEmpty(oldId)) {
            kv.put(key, defaultValue);
        }
        return TextUtils.isEmpty(oldId) ? defaultValue : oldId;
    }

    //获取双id，current_*系列id和原id系列 ANDROID_ID
    public static synchronized String[] getAndroidIdPair(final AnalyticsManager analytics) {
        String oOldCurrentId = cache.get("original_current_android_id");
        String oldCurrentId = cache.get("current_android_id");
        // Both cached forms must be non-empty to be reused; if either is missing the raw ID is
        // reread and both keys are rewritten together, so the raw and sent forms stay in step.
        if (TextUtils.isEmpty(oldCurrentId) || TextUtils.isEmpty(oOldCurrentId)) {
            oOldCurrentId = DeviceIdReader.getAndroidId(analytics.getAppContext(), null);
            if (analytics.getSensitiveDataControl(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
                // Only the sent copy is hashed; the raw value is kept under
                // original_current_android_id so it can seed the persisted ID below.
                oldCurrentId = Md5Utils.md5HexOfString(oOldCurrentId);
            } else {
                oldCurrentId = oOldCurrentId;
            }
            cache.put("current_android_id", oldCurrentId);
            cache.put("original_current_android_id", oOldCurrentId);
        }
        String oldId = cache.get("android_id");
        if (TextUtils.isEmpty(oldId)) {
            // The store is seeded with the raw current ID, so the persisted first-seen ID stays
            // raw. The MD5 option is applied when it is loaded into cache, which happens once per
            // process while the result is non-empty.
            String androidId = resolveCachedId(analytics.getDispatcher(), ConfigKeys.ANDROID_ID, oOldCurrentId);
            if (analytics.getSensitiveDataControl(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
                oldId = Md5Utils.md5HexOfString(androidId);
            } else {
                oldId = androidId;
            }
            cache.put("android_id", oldId);
        }
        // Index 0 is the current ID and index 1 the first-seen one, the same order getImeiPair
        // uses.
        return new String[]{oldCurrentId, oldId};
    }

    // 广告标识符
    public static String getAdsInfo() {
        return prefs.getString("ads", null);
    }

    // 获取设备信息
    public static synchronized String buildDeviceJson(Context context) {
        final AnalyticsManager analytics = AnalyticsManager.getInstance();
        JsonMap.JsonWrapper j = JsonMap.wrap(new JSONObject());
        // With GDPR on, the text of an empty JSON object is returned before any identifier is read
        // or cached.
        if (analytics.isGdprEnabled()) {
            return j.get().toString();
        }
        KeyValueStore dispatcher = analytics.getDispatcher();
        //IMEI双id
        final String[] imeiIds = getImeiPair(analytics);
        j.put("imei", imeiIds[1]);
        j.put("current_imei", imeiIds[0]);
        //ICCID双id
        String oOldCurrentIccid = cache.get("original_current_iccid");
        String oldCurrentIccid = cache.get("current_iccid");
        // ICCID follows getAndroidIdPair's scheme: the current pair is reread only when either
        // cached form is empty. The first-seen value is resolved from the store, seeded with the
        // raw current ICCID, once per process.
        if (TextUtils.isEmpty(oldCurrentIccid) || TextUtils.isEmpty(oOldCurrentIccid)) {
            oOldCurrentIccid = DeviceIdReader.getIccid(context, null);
            if (analytics.getSensitiveDataControl(SensitiveData.ICCID) == SensitiveDataControl.MD5) {
                oldCurrentIccid = Md5Utils.md5HexOfString(oOldCurrentIccid);
            } else {
                oldCurrentIccid = oOldCurrentIccid;
            }
            cache.put("current_iccid", oldCurrentIccid);
            cache.put("original_current_iccid", oOldCurrentIccid);
        }
        String oldIccid = cache.get("iccid");
        if (TextUtils.isEmpty(oldIccid)) {
            String iccid = resolveCachedId(dispatcher, ConfigKeys.ICCID, oOldCurrentIccid);
            if (analytics.getSensitiveDataControl(SensitiveData.ICCID) == SensitiveDataControl.MD5) {
                oldIccid = Md5Utils.md5HexOfString(iccid);
            } else {
                oldIccid = iccid;
            }
            cache.put("iccid", oldIccid);
        }
        j.put("iccid", oldIccid);
        j.put("current_iccid", oldCurrentIccid);
        //MAC地址，仅在Android10以下写入缓存
        final String mac;
        String oldMac = cache.get("mac_addr");
        // The MAC entry is written only below Android 10 and only when not yet cached, and the
        // stored value is the empty string or its MD5 form. From Android 10 on, mac_addr carries
        // whatever the cache already holds, which is null unless some other code put a value
        // there.
        if (TextUtils.isEmpty(oldMac) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (analytics.getSensitiveDataControl(SensitiveData.MAC_ADDRESS) == SensitiveDataControl.MD5) {
                oldMac = Md5Utils.md5HexOfString("");
            } else {
                oldMac = "";
            }
            cache.put("mac_addr", oldMac);
        }
        mac = oldMac;
        j.put("mac_addr", mac);
        //ANDROID_ID双id
        String oOldCurrentAndroidId = cache.get("original_current_android_id");
        String oldCurrentAndroidId = cache.get("current_android_id");
        if (TextUtils.isEmpty(oldCurrentAndroidId) || TextUtils.isEmpty(oOldCurrentAndroidId)) {
            oOldCurrentAndroidId = DeviceIdReader.getAndroidId(context, null);
            if (analytics.getSensitiveDataControl(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
                oldCurrentAndroidId = Md5Utils.md5HexOfString(oOldCurrentAndroidId);
            } else {
                oldCurrentAndroidId = oOldCurrentAndroidId;
            }
            cache.put("current_android_id", oldCurrentAndroidId);
            cache.put("original_current_android_id", oOldCurrentAndroidId);
        }
        String oldAndroidId = cache.get("android_id");
        if (TextUtils.isEmpty(oldAndroidId)) {
            String androidId = resolveCachedId(dispatcher, ConfigKeys.ANDROID_ID, oOldCurrentAndroidId);
            if (analytics.getSensitiveDataControl(SensitiveData.ANDROID_ID) == SensitiveDataControl.MD5) {
                oldAndroidId = Md5Utils.md5HexOfString(androidId);
            } else {
                oldAndroidId = androidId;
            }
            cache.put("android_id", oldAndroidId);
        }
        j.put("android_id", oldAndroidId);
        j.put("current_android_id", oldCurrentAndroidId);
        //广告标识
        final String currentAdId;
        String adId = getAdsInfo();
        final String oOldCurrentAdId = cache.get("original_current_advertising_id");
        String oldCurrentAdId = cache.get("current_advertising_id");
        // Unlike the IDs above, the current advertising ID is recomputed whenever the raw ads
        // value in prefs differs from the cached raw one, so a changed ID is picked up within the
        // process. A null ads value also triggers this, because equals(null) is false.
        if (TextUtils.isEmpty(oOldCurrentAdId)
                || TextUtils.isEmpty(oldCurrentAdId)
                || !oOldCurrentAdId.equals(adId)) {
            if (analytics.getSensitiveDataControl(SensitiveData.ADVERTISING_ID) == SensitiveDataControl.MD5) {
                oldCurrentAdId = Md5Utils.md5HexOfString(adId);
            } else {
                oldCurrentAdId = adId;
            }
            cache.put("current_advertising_id", oldCurrentAdId);
            cache.put("original_current_advertising_id", adId);
        }
        currentAdId = oldCurrentAdId;
        final String oOldAdId = cache.get("original_advertising_id");
        final String advertisingId;
        String oldAdId = cache.get("advertising_id");
        // resolveCachedId runs on every build, so the store is seeded the first time a non-empty
        // ads value is seen and then keeps that value. advertising_id is recomputed only when the
        // stored raw value differs from the cached raw copy or was never cached.
        String dispatcherId = resolveCachedId(dispatcher, ConfigKeys.ADVERTISING_ID, adId);
        if (TextUtils.isEmpty(oldAdId) || oOldAdId == null || !oOldAdId.equals(dispatcherId)) {
            if (analytics.getSensitiveDataControl(SensitiveData.ADVERTISING_ID) == SensitiveDataControl.MD5) {
                oldAdId = Md5Utils.md5HexOfString(dispatcherId);
            } else {
                oldAdId = dispatcherId;
            }
            cache.put("advertising_id", oldAdId);
            cache.put("original_advertising_id", dispatcherId);
        }
        advertisingId = oldAdId;
        j.put("advertising_id", advertisingId);
        j.put("current_advertising_id", currentAdId);

        //channel
        j.put("channel", getChannel(null));
        //app_version
        j.put("app_version", AppSignUtils.getVersionName(context));
        //sdk_version
        j.put("sdk_version", "4.7.1");

        j.put("device_model", Build.MODEL);
        j.put("carrier", NetworkUtils.getCarrier(context, null));
        j.put("network", NetworkUtils5.getNetworkType(context, null));
        j.put("os_version", Build.VERSION.RELEASE);

        final String[] language = AppSignUtils.getLanguage();
        // Joins the first two elements with an underscore, so {"en", "US"} becomes "en_US"; the
        // array needs at least two elements.
        j.put("language", language[0] + "_" + language[1]);
        //is_root：1 表示已 root，2 表示未 root
        final int isRoot = DeviceIdReader.isRooted(context) ? 1 : 2;
        j.put("is_root", isRoot);
        //UID
        j.put("uid", getUid());
        //timezone
        j.put("timezone", AppSignUtils.getTimezone());
        //brand 是手机品牌
        j.put("brand", Build.BRAND);

        //经纬度
        LocationFormatter loc = LocationFormatter.parse(prefs.getString("location", null));
        // When parse returns null, both coordinates are sent as 0.0.
        j.put("longitude", loc == null ? 0.0 : loc.getLongitude());
        j.put("latitude", loc == null ? 0.0 : loc.getLatitude());
        //获取伪演算id
        final String pseudoUniqueID;
        String oldPseduoUniqueID = cache.get("pseudo_unique_id");
        // Computed once per process and never hashed; an empty result is cached as empty, so it is
        // retried on the next build.
        if (TextUtils.isEmpty(oldPseduoUniqueID)) {
            oldPseduoUniqueID = DeviceIdReader.getPseudoUniqueId();
            cache.put("pseudo_unique_id", oldPseduoUniqueID);
        }
        pseudoUniqueID = oldPseduoUniqueID;
        j.put("pseudo_unique_id", pseudoUniqueID);
        //硬件序列号
        final String serialNum;
        String oldSerialNum = cache.get("hardware_serial_number");
        if (TextUtils.isEmpty(oldSerialNum)) {
            // The MD5 choice is applied when the serial is cached, so a later change to that
            // option does not alter the value for the rest of the process.
            if (analytics.getSensitiveDataControl(SensitiveData.HARDWARE_SERIAL_NUMBER) == SensitiveDataControl.MD5) {
                oldSerialNum = Md5Utils.md5HexOfString(DeviceIdReader.getHardwareSerialNumber(context));
            } else {
                oldSerialNum = DeviceIdReader.getHardwareSerialNumber(context);
            }
            cache.put("hardware_serial_number", oldSerialNum);
        }
        serialNum = oldSerialNum;
        j.put("hardware_serial_number", serialNum);
        //gid
        GidInfo gidInfo = analytics.getPageTracker().getGidInfoAndRefresh(analytics, false);
        final String gid;
        String oldGid = cache.get("gid");
        final String oOldGid = cache.get("original_gid");
        if (TextUtils.isEmpty(oldGid)
                || oOldGid == null
                || !oOldGid.equals(gidInfo.getId())) {
            String oldId = gidInfo.getId();
            if (analytics.getSensitiveDataControl(SensitiveData.GID) == SensitiveDataControl.MD5) {
                oldGid = Md5Utils.md5HexOfString(oldId);
            } else {
                oldGid = oldId;
            }
            cache.put("gid", oldGid);
            cache.put("original_gid", oldId);
        }
        gid = oldGid;
        j.put("gid", gid);
        final String gidStatus;
        String oldGidStatus = cache.get("gid_status");
        final String oOOldGidStatus = cache.get("original_gid_status");
        // The status is compared as text: a status of 2 becomes "2" and is checked against
        // original_gid_status, so the sent form is rebuilt only when the status changes.
        if (TextUtils.isEmpty(oldGidStatus)
                || oOOldGidStatus == null
                || !oOOldGidStatus.equals(String.valueOf(gidInfo.getStatus()))) {
            String oldGidStatus2 = String.valueOf(gidInfo.getStatus());
            if (analytics.getSensitiveDataControl(SensitiveData.GID_STATUS) == SensitiveDataControl.MD5) {
                oldGidStatus = Md5Utils.md5HexOfString(oldGidStatus2);
            } else {
                oldGidStatus = oldGidStatus2;
            }
            cache.put("original_gid_status", oldGidStatus2);
            cache.put("gid_status", oldGidStatus);
        }
        gidStatus = oldGidStatus;
        j.put("gid_status", gidStatus);
        final String oldIMSI;
        String old_imsi = cache.get("imsi");
        // IMSI is read once per process and cached in its sent form; an empty result is reread
        // next time.
        if (TextUtils.isEmpty(old_imsi)) {
            if (analytics.getSensitiveDataControl(SensitiveData.IMSI) == SensitiveDataControl.MD5) {
                oldIMSI = Md5Utils.md5HexOfString(DeviceIdReader.getImsi(analytics.getAppContext(), null));
            } else {
                oldIMSI = DeviceIdReader.getImsi(analytics.getAppContext(), null);
            }
            cache.put("imsi", oldIMSI);
        } else {
            oldIMSI = old_imsi;
        }
        j.put("imsi", oldIMSI);
        //ab
        j.put("ab_info", getAbInfo());
        j.put("ab_codes", getAbCodes());
        //cpu信息
        j.put("cpu_info", getCpuInfo(context));
        //自定义 RAM 信息
        j.put("ram_info", getRamInfo(context));
        //自定义 ROM 存储信息
        j.put("rom_info", getRomInfo(context));
        //自定义 SD 卡存储信息
        j.put("sd_card_info", getSdCardInfo(context));
        //自定义电池信息
        j.put("battery_info", getBatteryInfo(context));
        // 自定义Camera信息
        j.put("camera_info", getCameraInfo(context));
        // 全局Params
        j.put("app_global_params", prefs.getString("global_params", null));

        // g_uuid
        final String oldGUuid = cache.get("g_uuid");
        final String gUUid;
        // g_uuid is cached raw and never hashed.
        if (TextUtils.isEmpty(oldGUuid)) {
            gUUid = DeviceIdReader.getGUuid(context, null);
            cache.put("g_uuid", gUUid);
        } else {
            gUUid = oldGUuid;
        }
        j.put("g_uuid", gUUid);

        // oaid
        final String oaid = resolveCachedId(dispatcher, ConfigKeys.OAID, null);
        j.put("oaid", oaid);

        // vaid
        final String vaid = resolveCachedId(dispatcher, ConfigKeys.VAID, null);
        j.put("vaid", vaid);

        // aaid
        final String aaid = resolveCachedId(dispatcher, ConfigKeys.AAID, null);
        j.put("aaid", aaid);

        String jsonObject = "";
        try {
            // If serialization throws, the stack trace is printed and the empty string is returned
            // in place of JSON.
            jsonObject = j.get().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //获取RAM信息 总运行内存和剩余的运行内存
    public static String getRamInfo(Context context) {
        // Reuses the cached JSON for 20 calls after each rebuild. A rebuild sets the count to 0,
        // calls that find counts 0 through 19 return the cache and bump the count, and the call
        // that finds 20 reads memory again. A null or empty cache always forces a read.
        if (ramInfoCache != null && ramInfoCache.length() > 0 && ramInfoCount < 20) {
            ramInfoCount++;
            return ramInfoCache;
        }
        JsonMap.JsonWrapper j = JsonMap.wrap(new JSONObject());
        String[] ramArr = StorageInfo.getMemInfo(context);
        // Index 0 of StorageInfo's array is sent as the total and index 1 as the free amount.
        j.put("ram_total", ramArr[0]);
        j.put("ram_free", ramArr[1]);
        ramInfoCache = j.toString();
        ramInfoCount = 0;
        return ramInfoCache;
    }

    //获取rom存储信息
    public static String getRomInfo(Context context) {
        // Same 20-reuse cache as getRamInfo, here for internal storage sizes.
        if (romInfoCache != null && romInfoCache.length() > 0 && romInfoCount < 20) {
            romInfoCount++;
            return romInfoCache;
        }
        JsonMap.JsonWrapper j = JsonMap.wrap(new JSONObject());
        String[] romArr = StorageInfo.getDataStorageSize(context);
        j.put("rom_total", romArr[0]);
        j.put("rom_free", romArr[1]);
        romInfoCache = j.toString();
        romInfoCount = 0;
        return romInfoCache;
    }

    //sd卡信息
    public static String getSdCardInfo(Context context) {
        // Same 20-reuse cache as getRamInfo, for SD card sizes.
        if (sdCardInfoCache != null && sdCardInfoCache.length() > 0 && sdCardInfoCount < 20) {
            sdCardInfoCount++;
            return sdCardInfoCache;
        }
        JsonMap.JsonWrapper j = JsonMap.wrap(new JSONObject());
        String[] sdCardArr = StorageInfo.getSdCardSize(context);
        j.put("sd_card_total", sdCardArr[0]);
        j.put("sd_card_free", sdCardArr[1]);
        sdCardInfoCache = j.toString();
        sdCardInfoCount = 0;
        return sdCardInfoCache;
    }

    //获取cpu信息
    public static String getCpuInfo(Context context) {
        // Same 20-reuse cache as getRamInfo; the five CPU fields are all refreshed together.
        if (cpuInfoCache != null && cpuInfoCache.length() > 0 && cpuInfoCount < 20) {
            cpuInfoCount++;
            return cpuInfoCache;
        }
        JsonMap.JsonWrapper j = JsonMap.wrap(new JSONObject());
        j.put("cpu_max_freq", CpuInfo.getCpuMaxFreq(context));
        j.put("cpu_min_freq", CpuInfo.getCpuMinFreq(context));
        j.put("cpu_processor", CpuInfo.getDeviceModel(context));
        j.put("cpu_kernels", CpuInfo.getKernelCoreCount(context));
        j.put("cpu_abis", CpuInfo.getCpuAbis());
        cpuInfoCache = j.toString();
        cpuInfoCount = 0;
        return cpuInfoCache;
    }

    //获取当前IMEI双id
    public static synchronized String[] getImeiPair(AnalyticsManager analytics) {
        // Same two-step scheme as getAndroidIdPair, applied to IMEI. The current pair is reread
        // only when either cached form is empty. The first-seen value is resolved from the store,
        // seeded with the raw current IMEI, once per process, and hashed if the IMEI option is
        // MD5.
        String oOldCurrentId = cache.get("original_current_imei");
        String oldCurrentId = cache.get("current_imei");
        if (TextUtils.isEmpty(oldCurrentId) || TextUtils.isEmpty(oOldCurrentId)) {
            oOldCurrentId = DeviceIdReader.getImei(analytics.getAppContext(), null);
            if (analytics.getSensitiveDataControl(SensitiveData.IMEI) == SensitiveDataControl.MD5) {
                oldCurrentId = Md5Utils.md5HexOfString(oOldCurrentId);
            } else {
                oldCurrentId = oOldCurrentId;
            }
            cache.put("current_imei", oldCurrentId);
            cache.put("original_current_imei", oOldCurrentId);
        }
        String oldId = cache.get("imei");
        if (TextUtils.isEmpty(oldId)) {
            String imeil = resolveCachedId(analytics.getDispatcher(), ConfigKeys.IMEI, oOldCurrentId);
            if (analytics.getSensitiveDataControl(SensitiveData.IMEI) == SensitiveDataControl.MD5) {
                oldId = Md5Utils.md5HexOfString(imeil);
            } else {
                oldId = imeil;
            }
            cache.put("imei", oldId);
        }
        return new String[]{oldCurrentId, oldId};
    }

    //获取自定义电池信息
    public static String getBatteryInfo(Context context) {
        // Same 20-reuse cache as getRamInfo; the five battery readings are refreshed together, so
        // between rebuilds they reflect the state at the last rebuild.
        if (batteryInfoCache != null && batteryInfoCache.length() > 0 && batteryInfoCount < 20) {
            batteryInfoCount++;
            return batteryInfoCache;
        }
        JsonMap.JsonWrapper j = JsonMap.wrap(new JSONObject());
        j.put("battery_health", BatteryUtils.getHealth(context));
        j.put("battery_status", BatteryUtils.getStatus(context));
        j.put("battery_level", BatteryUtils.getBatteryLevel(context));
        j.put("battery_temperature", BatteryUtils.getTemperature(context));
        j.put("battery_voltage", BatteryUtils.getVoltage(context));
        batteryInfoCache = j.toString();
        batteryInfoCount = 0;
        return batteryInfoCache;
    }

    public static JSONObject getCameraInfo(Context context) {
        return null;
    }

}
