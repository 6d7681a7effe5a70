/*
 * Reads a one-time record stored in a SharedPreferences file named by a token, turns it into a
 * GidInfo and deletes the stored entry. The stored string is Base64 text that decodeSecret decodes
 * and decrypts with CryptoUtil into JSON. buildInfo copies selected fields into a new JSON object
 * with different key names and Base64-encodes it. Any missing or undecodable step yields null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;

import org.json.JSONObject;

public final class GidStore {
    public static String readGidInfo(Context context, String key) {
        // Null means no preferences file exists for this key; otherwise the result is the stored
        // string, or "" when the entry is absent.
        if (!getPrefFile(context, key).exists()) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return preferences.getString("gid_info", "");
    }

    public static String loadGid(Context context, String key) {
        String encodeSecret = readGidInfo(context, key);
        // Both null and "" count as nothing stored.
        if (!TextUtils.isEmpty(encodeSecret)) {
            return decodeSecret(encodeSecret);
        } else {
            return null;
        }
    }

    public static File getPrefFile(Context context, String key) {
        // Looks for the key plus ".xml", the file name SharedPreferences uses for that preference
        // name.
        return TeemoConfig.StorageUtils.getSharedPrefsFile(context, key + ".xml");
    }

    public static GidInfo load(Context context, String teemoToken) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(teemoToken)) {
            return null;
        }
        String jsonStr = loadGid(context, teemoToken);
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // The entry is removed before the JSON is parsed, so a load succeeds once and the next
        // returns null, even if buildInfo then returns null.
        clear(context, teemoToken);
        return buildInfo(jsonStr);
    }

    public static void clear(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("gid_info");
        // apply writes in the background, so the file may still hold the entry briefly.
        editor.apply();
    }

    public static String decodeSecret(String encodeSecret) {
        byte[] secret = null;
        try {
            // Malformed Base64 throws IllegalArgumentException, which is logged and turned into
            // null.
            secret = Base64.decode(encodeSecret, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        if (secret == null) {
            return null;
        }
        byte[] keyBytes = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00};
        byte[] decodeBytes = CryptoUtil.decrypt(keyBytes, secret);
        if (decodeBytes == null) {
            return null;
        } else {
            // Bytes become text in the platform default charset.
            return new String(decodeBytes);
        }
    }

    public static GidInfo buildInfo(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        JsonMap.JsonWrapper jsonWrapper = JsonMap.wrap(jsonStr);
        // Missing fields fall back to "" or 0, so a partial record still yields a GidInfo.
        String id = jsonWrapper.getString("id", "");
        String status = jsonWrapper.getString("status", "");
        double updateAt = jsonWrapper.getDouble("updateAt", 0);
        String rawIMEI = jsonWrapper.getString("imei", "");
        String rawIccId = jsonWrapper.getString("iccId", "");
        String rawMacAddress = jsonWrapper.getString("macAddress", "");
        String androidId = jsonWrapper.getString("androidId", "");
        String adsId = jsonWrapper.getString("adsId", "");
        String guuId = jsonWrapper.getString("guuId", "");
        String vaid = jsonWrapper.getString("vaid", "");
        String oaid = jsonWrapper.getString("oaid", "");
        String aaid = jsonWrapper.getString("aaid", "");

        JSONObject jsonObject = new JSONObject();
        JsonMap.JsonWrapper obj = JsonMap.wrap(jsonObject);
        obj.put("Id", id);
        obj.put("Status", status);
        // updateAt is multiplied by 1e9 and truncated to long, e.g. 1.5 becomes 1500000000.
        obj.put("UpdateAt", (long) (updateAt * 1000000000));
        obj.put("Imei", rawIMEI);
        obj.put("IccId", rawIccId);
        obj.put("Mac", rawMacAddress);
        obj.put("AndroidId", androidId);
        obj.put("AdsId", adsId);
        obj.put("GuuId", guuId);
        obj.put("VAID", vaid);
        obj.put("OAID", oaid);
        obj.put("AAID", aaid);
        JSONObject gidInfo = obj.get();
        if (gidInfo == null) {
            return null;
        }
        String gidStr = gidInfo.toString();
        if (TextUtils.isEmpty(gidStr)) {
            return null;
        }
        // DEFAULT flags add line breaks and a trailing newline to the encoded text; the JSON bytes
        // use the default charset.
        byte[] encodedGidBytes = Base64.encode(gidStr.getBytes(), Base64.DEFAULT);
        if (encodedGidBytes == null) {
            return null;
        }
        return new GidInfo(new String(encodedGidBytes));
    }
}
