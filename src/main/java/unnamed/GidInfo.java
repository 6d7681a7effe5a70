/*
 * Keeps a gid together with the identifiers it belongs to. It is built either by decoding a stored
 * Base64 JSON record or by reading the current device. update stamps a new id and status, and
 * getGid encodes every field back under the same JSON keys, so a record that is read and written
 * again keeps its content. The time is stored in nanoseconds and given out in milliseconds.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

/**
 * One gid with the device identifiers it was issued for. It is stored as Base64 of a JSON object
 * (the form GidStore builds from old records), with UpdateAt in nanoseconds.
 */
public class GidInfo {
    public String id;
    public int status;
    public long updateAt;
    public int version;
    public String imei;
    public String iccid;
    public String macAddress;
    public String androidId;
    public String advertisingId;
    public String gUuid;
    public String vaid;
    public String oaid;
    public String aaid;

    /**
     * Reads a stored record; null, empty or unreadable text gives an empty info.
     */
    public GidInfo(String encoded) {
        // Leaves every field at its default: null for strings and zero for numbers.
        if (TextUtils.isEmpty(encoded)) {
            return;
        }
        JsonMap.JsonWrapper json;
        try {
            // Any failure in decoding or wrapping is printed and leaves the defaults in place.
            json = JsonMap.wrap(new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // These keys match the ones getGid writes; a missing key falls back to the default given.
        id = json.getString("Id", null);
        status = json.getInt("Status", 0);
        updateAt = json.getLong("UpdateAt", 0);
        version = json.getInt("Version", 0);
        imei = json.getString("Imei", null);
        iccid = json.getString("IccId", null);
        macAddress = json.getString("Mac", null);
        androidId = json.getString("AndroidId", null);
        advertisingId = json.getString("AdsId", null);
        gUuid = json.getString("GuuId", null);
        vaid = json.getString("VAID", null);
        oaid = json.getString("OAID", null);
        aaid = json.getString("AAID", null);
    }

    /**
     * The identifiers this device has now, without a gid.
     */
    public GidInfo(AnalyticsManager manager) {
        Context context = manager.getAppContext();
        KeyValueStore store = manager.getDispatcher();
        // Marks a record built from the device; the id, status and time stay unset until update is
        // called.
        version = 1;
        imei = DeviceIdReader.getImei(context, null);
        iccid = DeviceIdReader.getIccid(context, null);
        androidId = DeviceIdReader.getAndroidId(context, null);
        advertisingId = DeviceInfo.getAdsInfo();
        gUuid = DeviceIdReader.getGUuid(context, null);
        // VAID, OAID and AAID come from the SDK's key-value store rather than from the system.
        vaid = store.get(ConfigKeys.VAID);
        oaid = store.get(ConfigKeys.OAID);
        aaid = store.get(ConfigKeys.AAID);
    }

    public void update(String id, int status) {
        this.id = id;
        this.status = status;
        // Milliseconds times one million give nanoseconds; for example, 1500 ms becomes 1500000000
        // ns. A long holds about 292 years of nanoseconds counted from the epoch.
        this.updateAt = System.currentTimeMillis() * 1000000L;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Time of the last update in milliseconds.
     */
    public long getTimestamp() {
        // Integer division drops the part below a millisecond; for example, 1500999999 ns gives
        // 1500 ms.
        return updateAt / 1000000L;
    }

    /**
     * The stored form of this info.
     */
    public String getGid() {
        JSONObject json = JsonMap.wrap(new JSONObject())
                .put("Id", id).put("Status", status).put("UpdateAt", updateAt).put("Version", version)
                .put("Imei", imei).put("IccId", iccid).put("Mac", macAddress).put("AndroidId", androidId)
                .put("AdsId", advertisingId).put("GuuId", gUuid).put("VAID", vaid).put("OAID", oaid)
                .put("AAID", aaid).get();
        // NO_WRAP keeps the text on one line; the DEFAULT flag used when decoding reads it either
        // way.
        return Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP);
    }

    @Override
    public String toString() {
        // Shows only the id, the status and the raw nanosecond time, leaving the device
        // identifiers out.
        return "GidInfo{id=" + id + ", status=" + status + ", updateAt=" + updateAt + "}";
    }
}
