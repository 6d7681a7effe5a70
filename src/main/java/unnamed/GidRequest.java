/*
 * Builds and parses one binary request/response exchange for obtaining a gid. The constructor
 * captures the app key, RSA public key, request type, update count and device details, and
 * generates a fresh AES key. buildRequestData serialises the old and current identifier info to
 * JSON and AES-encrypts it. It then MD5-signs the ciphertext with a timestamp, RSA-wraps the AES
 * key into a header and prepends a 7-byte prefix. parseResponse must run on the same instance,
 * because it decrypts the reply with that AES key and writes the outcome into currentInfo.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.json.JSONObject;

//gid信息请求相关
public class GidRequest {
    private static final String TAG = "GidNetWrapper";
    public final short requestType;
    public final String appKey;
    public final String publicKey;
    public final JSONObject deviceInfo;
    /**
     * Hex-decoded from CryptoUtil.generateKey on construction; it encrypts the request body here
     * and decrypts the response body in parseResponse, so each instance carries its own key.
     */
    public final byte[] aesKey;
    public final String updateCount;
    public final short testStatus;

    /**
     * parseResponse calls update on this same object and returns it, rather than building a new
     * GidInfo.
     */
    public final GidInfo currentInfo;
    public final GidInfo oldInfo;

    public GidRequest(AnalyticsManager core, GidInfo currentInfo, GidInfo oldInfo) {
        this.currentInfo = currentInfo;
        this.oldInfo = oldInfo;

        this.aesKey = ByteUtils.hexToBytes(CryptoUtil.generateKey());
        this.appKey = core.getAppKey();
        this.publicKey = core.getRsaKey();
        this.deviceInfo = buildDeviceInfo(core.getAppContext());
        // Becomes the first two bytes of the header written by buildHeader.
        this.requestType = core.getEtVersion();
        this.updateCount = core.getDispatcher().get(ConfigKeys.ANDROID_UPDATE_COUNT);
        this.testStatus = 0;
    }

    /**
     * Values are read at call time; the constructor calls it once, so deviceInfo reflects the
     * carrier and network type at construction.
     */
    public final JSONObject buildDeviceInfo(Context context) {
        JsonMap.JsonWrapper deviceInfoBuilder = JsonMap.wrap(new JSONObject());
        deviceInfoBuilder.put("device_model", Build.MODEL);
        deviceInfoBuilder.put("brand", Build.BRAND);
        deviceInfoBuilder.put("os_type", "Android");
        deviceInfoBuilder.put("os_version", Build.VERSION.RELEASE);
        deviceInfoBuilder.put("carrier", NetworkUtils.getCarrier(context, null));
        deviceInfoBuilder.put("network", NetworkUtils5.getNetworkType(context, null));
        deviceInfoBuilder.put("cpu_processor", CpuInfo.getDeviceModel(context));
        deviceInfoBuilder.put("cpu_abis", CpuInfo.getCpuAbis());
        return deviceInfoBuilder.get();
    }

    @Nullable
    public final String buildKeyInfoJson() {
        String gid;

        JSONObject jsonOldInfo;
        JSONObject jsonInfo;
        GidInfo oldInfo = this.oldInfo;
        GidInfo newInfo = currentInfo;
        // oldInfo is dereferenced unconditionally, so it must be non-null; its id, empty or not,
        // is also sent as the top-level gid field.
        gid = oldInfo.getId();
        if (TextUtils.isEmpty(gid)) {
            //未获得过gid 不需要上传旧数据
            jsonOldInfo = new JSONObject();
        } else {
            //不为空 添加旧数据
            JsonMap.JsonWrapper jsonWrapper = JsonMap.wrap(new JSONObject());
            jsonWrapper.put("imei", oldInfo.imei);
            jsonWrapper.put("iccid", oldInfo.iccid);
            jsonWrapper.put("android_id", oldInfo.androidId);
            String wlan_mac = "";//取消上报无线网卡mac 直接使用空字符串
            jsonWrapper.put("mac_addr", wlan_mac);
            jsonWrapper.put("advertising_id", oldInfo.advertisingId);
            jsonWrapper.put("g_uuid", oldInfo.gUuid);
            jsonWrapper.put("vaid", oldInfo.vaid);
            jsonWrapper.put("oaid", oldInfo.oaid);
            jsonWrapper.put("aaid", oldInfo.aaid);

            jsonOldInfo = jsonWrapper.get();
        }

        //Build current info.
        JsonMap.JsonWrapper jsonWrapper = JsonMap.wrap(new JSONObject());
        // The current block carries the same keys as the old block and is always filled, whether
        // or not a gid existed before.
        jsonWrapper.put("imei", newInfo.imei);
        jsonWrapper.put("iccid", newInfo.iccid);
        jsonWrapper.put("android_id", newInfo.androidId);
        String wlan_mac = "";//取消上报无线网卡mac 直接使用空字符串
        jsonWrapper.put("mac_addr", wlan_mac);
        jsonWrapper.put("advertising_id", newInfo.advertisingId);
        jsonWrapper.put("g_uuid", newInfo.gUuid);
        jsonWrapper.put("vaid", newInfo.vaid);
        jsonWrapper.put("oaid", newInfo.oaid);
        jsonWrapper.put("aaid", newInfo.aaid);
        jsonInfo = jsonWrapper.get();

        Log.e("KEY_INFO_OLD ", jsonOldInfo.toString());
        Log.e("KEY_INFO_CUR ", jsonInfo.toString());

        // Top-level payload: previous gid, SDK version, both identifier blocks, device details and
        // the stored update count.
        JsonMap.JsonWrapper jsonWrapper1 = JsonMap.wrap(new JSONObject());
        jsonWrapper1.put("gid", gid);//旧的gid
        jsonWrapper1.put("sdk_version", "4.7.1");
        jsonWrapper1.put("old_info", jsonOldInfo);//旧版本数据
        jsonWrapper1.put("current_info", jsonInfo);//当前数据
        jsonWrapper1.put("device_info", deviceInfo);
        jsonWrapper1.put("android_update_count", updateCount);
        return jsonWrapper1.get().toString();
    }

    /**
     * True when any of imei, iccid, androidId, advertisingId or gUuid differs between the two
     * infos.
     */
    public static boolean isDifferent(GidInfo oldInfo, GidInfo newInfo) {
        return !(StringUtils.isEqual(oldInfo.imei, newInfo.imei) &&
                StringUtils.isEqual(oldInfo.iccid, newInfo.iccid) &&
                StringUtils.isEqual("", "") &&
                StringUtils.isEqual(oldInfo.androidId, newInfo.androidId) &&
                StringUtils.isEqual(oldInfo.advertisingId, newInfo.advertisingId) &&
                StringUtils.isEqual(oldInfo.gUuid, newInfo.gUuid));
    }

    @Nullable
    public final byte[] encryptBody(String jsonData) {
        byte[] content;
        try {
            // Null is returned if UTF-8 encoding fails; otherwise the result is whatever
            // CryptoUtil.encrypt returns for the per-instance key.
            content = jsonData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "Failed call encryptWithAes, UnsupportedEncodingException.");
            return null;
        }
        //encrypt
        return CryptoUtil.encrypt(aesKey, content);
    }

    @Nullable
    public final byte[] signBody(byte[] bodyData, long timestamp) {
        // The digest input is the 8-byte big-endian timestamp followed by the ciphertext, e.g. 160
        // body bytes give a 168-byte buffer; buildRequestData passes the same timestamp to
        // buildHeader.
        ByteBuffer byteBuffer = ByteBuffer.allocate(8 + bodyData.length);
        byteBuffer.putLong(timestamp);
        byteBuffer.put(bodyData);
        return Md5Utils.md5Digest(byteBuffer.array());
    }

    @Nullable
    public static byte[] buildHeader(short requestType, String appKey, String publicKey, byte[] aesKey, long timestamp, byte[] bodySign) {
        byte[] encryptAesKey;
        try {
            // The per-request AES key travels only in RSA-encrypted form at the tail of the
            // header; any RSA failure aborts header building with null.
            encryptAesKey = RsaUtils.encryptRsa(publicKey, aesKey);
        } catch (Exception e) {
            Logger.error(TAG, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
            return null;
        }

        // The fixed part is 2 + 8 + 8 + 16 = 34 bytes, and bodySign fits its 16-byte slot as an
        // MD5 digest from signBody; with a 256-byte RSA ciphertext the header is 290 bytes.
        int headerLength = /*requestType*/2 + /*appKey*/8 + /*timestamp*/8 + /*bodySign*/16 + encryptAesKey.length;
        byte[] headerData = new byte[headerLength];
        ByteBuffer headerByteBuffer = ByteBuffer.wrap(headerData);

        //构造etv 2B
        headerByteBuffer.putShort(requestType);
        //构造appKey 8B
        byte[] appKeyHex = ByteUtils.hexToBytes(appKey);
        // appKey must decode to exactly 8 bytes to fill its slot; any other length returns null
        // and no request is built.
        if (appKeyHex.length != 8) {
            //[Err] appKey hex should be 8byte
            Logger.error(TAG, "Failed call generateHeader, appKey hex byte len:" + appKeyHex.length);
            return null;
        }
        //--append appKey
        headerByteBuffer.put(appKeyHex);
        //构造timestamp 8B
        //--append timestamp
        headerByteBuffer.putLong(timestamp);
        //构造bodySign 16B
        //--append body sign
        headerByteBuffer.put(bodySign);
        //--append encrypt aesKey
        headerByteBuffer.put(encryptAesKey);
        return headerData;
    }


    /**
     * Although the parameter is named bodyLength, buildRequestData passes the full message length
     * with prefix and header included; multi-byte fields are big-endian, ByteBuffer's default.
     */
    public static byte[] buildPrefix(int bodyLength, short headerLength) {
        //构造前缀 7B
        byte[] prefix = new byte[/*version*/1 + /*body*/4 + /*header*/2];
        ByteBuffer prefixByteBuffer = ByteBuffer.wrap(prefix);
        //1字节的version
        prefixByteBuffer.put((byte) 1);
        //4字节的总长度
        prefixByteBuffer.putInt(bodyLength);
        //2字节的header 长度
        prefixByteBuffer.putShort(headerLength);
        return prefix;
    }

    @Nullable
    public byte[] buildRequestData() {
        String jsonData = buildKeyInfoJson();
        Logger.error(TAG, "Gid info jsonData ->" + jsonData);

        if (TextUtils.isEmpty(jsonData)) {
            Logger.error(TAG, "Failed call buildRequestData, jsonData isnull.");
            return null;
        }

        // 数据加密
        byte[] bodyData = encryptBody(jsonData);
        if (bodyData == null) {
            Logger.error(TAG, "Failed call buildRequestData, bodyData isnull.");
            return null;
        }
        // 取签名
        long timestamp = System.currentTimeMillis();
        byte[] bodySign = signBody(bodyData, timestamp);
        if (bodySign == null) {
            Logger.error(TAG, "Failed call buildRequestData, bodySign isnull.");
            return null;
        }

        byte[] headerData = buildHeader(requestType, appKey, publicKey, aesKey, timestamp, bodySign);
        if (headerData == null) {
            Logger.error(TAG, "Failed call buildRequestData, header isnull.");
            return null;
        }

        // Example: a 290-byte header and a 160-byte body give totalLength 290 + 7 + 160 = 457,
        // which the prefix records alongside 290.
        short headerLength = (short) headerData.length;
        int totalLength = headerLength + 7 + bodyData.length;
        byte[] prefix = buildPrefix(totalLength, headerLength);

        //申请内存并拷贝到内存块
        byte[] requestData = new byte[totalLength];
        ByteBuffer byteBuffer = ByteBuffer.wrap(requestData);
        //append prefix
        byteBuffer.put(prefix);
        //append header
        byteBuffer.put(headerData);
        //append body
        byteBuffer.put(bodyData);
        return requestData;
    }

    @Nullable
    public GidInfo parseResponse(byte[] responseData) {
        // No copy is made: every update below lands on currentInfo, which is also the value
        // returned.
        GidInfo gidInfo = currentInfo;
        ByteBuffer buffer = ByteBuffer.wrap(responseData);
        // Response layout, big-endian: 4-byte total length, 2-byte header length and 2-byte
        // status, then, for status 1 or 2, the signature and the encrypted body.
        if (buffer.remaining() < 4 + 2 + 2) {
            Logger.error(TAG, "ParseResponseData response data too short.");
            return null;
        }
        int totalLength = buffer.getInt();
        short headerLength = buffer.getShort();
        short responseStatus = buffer.getShort();
        if (responseStatus == 1 || responseStatus == 2) {
            // The header length counts the status field, so the signature is headerLength - 2
            // bytes; e.g. headerLength 130 gives a 128-byte signature.
            int signLength = headerLength - 2;
            if (signLength < 0 || signLength > buffer.remaining()) {
                Logger.error(TAG, "ParseResponseData invalid header length.");
                return null;
            }
            byte[] bodySign = new byte[signLength];
            buffer.get(bodySign);
            // The total also counts the 4-byte total and 2-byte header-length fields; e.g. total
            // 300 with header 130 leaves 300 - 130 - 2 - 4 = 164 body bytes. Both lengths are
            // bounds-checked, so a short or malformed buffer returns null instead of throwing.
            int bodyLength = totalLength - headerLength - 2 - 4;
            if (bodyLength < 0 || bodyLength > buffer.remaining()) {
                Logger.error(TAG, "ParseResponseData invalid total length.");
                return null;
            }
            byte[] bodyData = new byte[bodyLength];
            buffer.get(bodyData);
            // 公钥验签
            if (!RsaUtils.verifySignature(bodyData, bodySign, publicKey)) {
                Logger.error(TAG, "ParseResponseData check body sign error.");
                return null;
            }

            byte[] jsonBytes = CryptoUtil.decrypt(aesKey, bodyData);
            if (jsonBytes == null) {
                Logger.error(TAG, "ParseResponseData decrypt body error.");
                return null;
            }
            // The body decrypts with this instance's AES key into JSON, and its gid string is
            // read; a missing or empty gid rejects the whole response.
            String gid = JsonMap.wrap(new String(jsonBytes)).getString("gid", null);

            //gid为空时返回null
            if (TextUtils.isEmpty(gid)) {
                Logger.error(TAG, "ParseResponseData get gid from json error.");
                return null;
            }
            gidInfo.update(gid, responseStatus);
        } else {
            // Any other status carries no parsed body; the info is updated with a null id and that
            // status.
            gidInfo.update(null, responseStatus);
        }

        //复写 gid 级别
        boolean shouldOverrideState = testStatus != 0
                && (responseStatus == 1 || responseStatus == 2);
        // With a non-zero testStatus and a real status of 1 or 2, the stored status is replaced by
        // testStatus, keeping the gid just written.
        if (shouldOverrideState) {
            short realStatus = responseStatus;
            responseStatus = testStatus;
            gidInfo.update(gidInfo.getId(), responseStatus);
            Logger.info(TAG, "ParseResponseData override gid status; real:%s, test:%s.", realStatus, responseStatus);
        }
        return gidInfo;
    }
}
