/*
 * Builds the encrypted binary request body for A/B testing. It collects the gid, the user id and a
 * device identifier into a string map, serializes the map as JSON and encrypts it with AES, using
 * the key that AnalyticsManager supplies as hex. It then prepends a header of one mark byte, a
 * length field, the app-key bytes and a key-version byte. Any exception along the way is logged
 * and becomes a null return, so callers must handle null.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.SensitiveData;
import com.renvozo.library.analytics.sdk.content.SensitiveDataControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AbTestRequest {

    /**
     * 构造进行AB测试的请求数据
     */
    public static byte[] buildRequest() {
        try {
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
            Map<String, String> m = new HashMap<>();

            String gid = Setup.getGid();
            if (!TextUtils.isEmpty(gid)) {
                SensitiveDataControl control = analyticsManager.getSensitiveDataControl(SensitiveData.GID);
                // Under the MD5 control setting the gid is sent as its MD5 hash, otherwise as is.
                if (control == SensitiveDataControl.MD5) {
                    m.put("gid", Md5Utils.md5HexOfString(gid));
                } else {
                    m.put("gid", gid);
                }
            }

            // The uid is added only when it is non-empty; with no gid and no uid the map holds
            // just the "imei" entry.
            String uid = DeviceInfo.getUid();
            if (!TextUtils.isEmpty(uid)) {
                m.put("meitu_account", uid);
            }

            // On Android 10 (Q) and later, the "imei" field carries element 0 of the Android ID
            // pair. Earlier versions use element 0 of the IMEI pair, so the key name stays the
            // same on both paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String[] pairMd5AndOrg = DeviceInfo.getAndroidIdPair(analyticsManager);
                m.put("imei", pairMd5AndOrg[0]);
            } else {
                String[] pairMd5AndOrg = DeviceInfo.getImeiPair(analyticsManager);
                m.put("imei", pairMd5AndOrg[0]);
            }

            String strJson = new JSONObject(m).toString();
            Logger.debug("ABTestingRequest", strJson);
            // The AES key is stored as a hex string and decoded to raw bytes before encryption.
            byte[] key = ByteUtils.hexToBytes(analyticsManager.getAbAesKey());
            byte[] encMsg = AesCipher.encrypt(strJson.getBytes("utf-8"), key);

            byte[] markBuffer = new byte[]{0x3,};
            // The length field is 14 plus the ciphertext size; for example, 32 encrypted bytes
            // give 46.
            int dataLength = 14 + encMsg.length;
            byte[] lengthBuffer = ByteUtils.intToBytes(dataLength, true);
            byte[] appKeyBuffer = ByteUtils.hexToBytes(analyticsManager.getAppKey());
            byte[] keyTypeBuffer = new byte[]{analyticsManager.getAbAesVersion()};

            // The order of the concatenation is the wire layout: mark, length, app key, key
            // version, ciphertext.
            return ByteUtils.concat(markBuffer, lengthBuffer, appKeyBuffer, keyTypeBuffer, encMsg);
        } catch (Exception e) {
            Logger.error("ABTestingRequest", e.toString());
            return null;
        }
    }

}
