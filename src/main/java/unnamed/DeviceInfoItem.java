/*
 * Builds a pipe-separated device record for a data-collection item with five fields in a fixed
 * order: screen size, OS release, SDK level, Android ID and SIM operator. Each field has its own
 * enable flag. A disabled field is written as "off". A field whose lookup throws is written as an
 * empty string, so one failing lookup does not stop the others.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.xiaomi.push.hq;

public class DeviceInfoItem extends DataCollectionItem {
    public boolean screenEnabled;
    public boolean osEnabled;
    public boolean sdkEnabled;
    public boolean androidIdEnabled;
    public boolean simEnabled;

    public DeviceInfoItem(Context context, int i, boolean screenEnabled, boolean osEnabled, boolean sdkEnabled, boolean androidIdEnabled, boolean simEnabled) {
        super(context, i);
        this.screenEnabled = screenEnabled;
        this.osEnabled = osEnabled;
        this.sdkEnabled = sdkEnabled;
        this.androidIdEnabled = androidIdEnabled;
        this.simEnabled = simEnabled;
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public hq getDataType() {
        return hq.DeviceInfoV2;
    }

    @Override
    public String getContent() {
        // For example, with only the screen enabled on a display 1920 px high and 1080 px wide,
        // the result is "1920,1080|off|off|off|off".
        return getScreenSize() + "|" + getOsVersion() + "|" + getSdkVersion() + "|" + getAndroidId() + "|" + getSimCarrier();
    }

    public final String getScreenSize() {
        if (!screenEnabled) {
            return "off";
        }
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            // Height comes before width in this field.
            return dm.heightPixels + "," + dm.widthPixels;
        } catch (Throwable e) {
            return "";
        }
    }

    public final String getOsVersion() {
        if (!osEnabled) {
            return "off";
        }
        try {
            return android.os.Build.VERSION.RELEASE;
        } catch (Throwable e) {
            return "";
        }
    }

    public final String getSdkVersion() {
        if (!sdkEnabled) {
            return "off";
        }
        try {
            return String.valueOf(android.os.Build.VERSION.SDK_INT);
        } catch (Throwable e) {
            return "";
        }
    }

    public final String getAndroidId() {
        if (!androidIdEnabled) {
            return "off";
        }
        try {
            // Settings.Secure.getString may return null, and getContent's string concatenation
            // then writes it as "null".
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            return "";
        }
    }

    public final String getSimCarrier() {
        if (!simEnabled) {
            return "off";
        }
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        } catch (Throwable e) {
            return "";
        }
    }
}
