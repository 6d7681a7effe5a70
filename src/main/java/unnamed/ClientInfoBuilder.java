/*
 * Serializes a device-info snapshot into a JSON string for a client-info log upload. It calls
 * prepare() on the DeviceInfo2 before reading any getter, then adds fixed SDK and OS fields
 * alongside the device fields. Most device fields are added only when non-empty, while channel,
 * packageName and lastUploadTime are put unconditionally. A Throwable raised while building is
 * logged, and whatever was added so far is still returned as a string.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

public class ClientInfoBuilder
{
    public static String buildClientInfoBody(DeviceInfo2 deviceInfo, String logType)
    {
        JSONObject json = new JSONObject();
        // prepare() runs outside the try, so an exception it throws is not caught here and reaches
        // the caller.
        deviceInfo.prepare();
        try
        {
            json.put("logType", logType);
            json.put("appKey", deviceInfo.getAppKey());
            json.put("appVersion", deviceInfo.getAppVersion());
            json.put("sdkType", "android");
            json.put("sdkVersion", "2.0.4");

            // TextUtils.isEmpty treats null and "" alike, so a missing value leaves the key out
            // instead of writing an empty string.
            if (!TextUtils.isEmpty(deviceInfo.getImei()))
            {
                json.put("imei", deviceInfo.getImei());
            }

            if (!TextUtils.isEmpty(deviceInfo.getIccid()))
            {
                json.put("iccid", deviceInfo.getIccid());
            }
            if (!TextUtils.isEmpty(deviceInfo.getDeviceModel()))
            {
                json.put("deviceModel", deviceInfo.getDeviceModel());
            }
            if (!TextUtils.isEmpty(deviceInfo.getResolution()))
            {
                json.put("resolution", deviceInfo.getResolution());
            }
            // Channel has no emptiness check; with org.json, putting a null value removes the key
            // rather than writing JSON null.
            json.put("channel", deviceInfo.getChannel());

            if (!TextUtils.isEmpty(deviceInfo.getCarrier()))
            {
                json.put("carrier", deviceInfo.getCarrier());
            }
            if (!TextUtils.isEmpty(deviceInfo.getNetwork()))
            {
                json.put("network", deviceInfo.getNetwork());
            }
            json.put("osType", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            // SDK_INT is an int, so it is written as a JSON number, unlike osVersion, which is a
            // string.
            json.put("osVersionCode", Build.VERSION.SDK_INT);

            if (!TextUtils.isEmpty(deviceInfo.getLanguage()))
            {
                json.put("language", deviceInfo.getLanguage());
            }
            if (!TextUtils.isEmpty(deviceInfo.getCountry()))
            {
                json.put("country", deviceInfo.getCountry());
            }
            if (!TextUtils.isEmpty(deviceInfo.getCity()))
            {
                json.put("city", deviceInfo.getCity());
            }
            if (!TextUtils.isEmpty(deviceInfo.getMacAddress()))
            {
                json.put("macAddr", deviceInfo.getMacAddress());
            }
            if (!TextUtils.isEmpty(deviceInfo.getUid()))
            {
                json.put("uid", deviceInfo.getUid());
            }
            if (!TextUtils.isEmpty(deviceInfo.getGid()))
            {
                json.put("gid", deviceInfo.getGid());
            }
            if (!TextUtils.isEmpty(deviceInfo.getToken()))
            {
                json.put("token", deviceInfo.getToken());
            }

            if (!TextUtils.isEmpty(deviceInfo.getDeviceId()))
            {
                json.put("deviceId", deviceInfo.getDeviceId());
            }

            if (!TextUtils.isEmpty(deviceInfo.getTimezone()))
            {
                json.put("timezone", deviceInfo.getTimezone());
            }

            if (!TextUtils.isEmpty(deviceInfo.getLongitude()))
            {
                json.put("longitude", deviceInfo.getLongitude());
            }

            if (!TextUtils.isEmpty(deviceInfo.getLatitude()))
            {
                json.put("latitude", deviceInfo.getLatitude());
            }

            json.put("packageName", deviceInfo.getPackageName());
            json.put("lastUploadTime", deviceInfo.getLastUploadTime());
            if((!TextUtils.isEmpty(deviceInfo.getAdvertisingId())))
            {
                json.put("advertisingId", deviceInfo.getAdvertisingId());
            }
        }
        catch (Throwable e)
        {
            // Keys added before the failure remain, so the returned body can be partial rather
            // than empty.
            LogUtil.error("buildClientInfoBody error.", e);
        }
        return json.toString();
    }
}
