/*
 * Collects the fields an apm report sends. Some are set by callers, prepare refreshes the
 * changeable ones, and the rest are read live on each getter call or fixed. Call prepare before
 * reading appVersion, imei, resolution, carrier or network, which stay null until then.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.gdprsdk.GDPRManager;

import java.util.Locale;

/**
 * The apm client's context: who sends the reports (app, device, gid and uid) and whether the
 * debug endpoint is used.
 */
public class DeviceInfo2 {
    public final Context context;
    public String appKey = "";
    public boolean debug;
    public String gid;
    public String uid;
    public String channel;
    /**
     * Set by DataUploader after a successful upload.
     */
    public long lastUploadTime;
    public String appVersion;
    public String imei;
    public String resolution;
    public String carrier;
    public String network;

    public DeviceInfo2(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Reads the values that can change between reports.
     */
    public void prepare() {
        appVersion = AppSignUtils.getVersionName(context);
        // A null default means a missing permission leaves imei null.
        imei = DeviceIdReader.getImei(context, null);
        resolution = DisplayUtils.getResolution(context);
        carrier = NetworkUtils.getCarrier(context, null);
        network = NetworkUtils5.getNetworkType(context, null);
        // A gid already given through setGid is kept; only a null or empty gid is filled from
        // Setup.
        if (TextUtils.isEmpty(gid)) {
            gid = Setup.getGid();
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Asks GDPRManager on every call; nothing is cached.
     */
    public boolean isGdpr() {
        return GDPRManager.isInGdpr(context);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Read fresh on each call rather than cached by prepare.
     */
    public String getIccid() {
        return DeviceIdReader.getIccid(context, null);
    }

    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public String getResolution() {
        return resolution;
    }

    public String getChannel() {
        return channel;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getNetwork() {
        return network;
    }

    public String getLanguage() {
        // Language and country come from the default locale at call time, not from prepare.
        return Locale.getDefault().getLanguage();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Always null here, as are the mac address, token, longitude and latitude.
     */
    public String getCity() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }

    public String getUid() {
        return uid;
    }

    public String getGid() {
        return gid;
    }

    public String getToken() {
        return null;
    }

    public String getDeviceId() {
        // Without a gid the Android id is used, and empty text when that is missing too.
        return TextUtils.isEmpty(gid) ? DeviceIdReader.getAndroidId(context, "") : gid;
    }

    public int getOsType() {
        return 1;
    }

    public String getTimezone() {
        return AppSignUtils.getTimezone();
    }

    public String getLongitude() {
        return null;
    }

    public String getLatitude() {
        return null;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public long getLastUploadTime() {
        return lastUploadTime;
    }

    public String getAdvertisingId() {
        return DeviceInfo.getAdsInfo();
    }
}
