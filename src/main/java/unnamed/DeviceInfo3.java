/*
 * Builds display strings about the app and device: the installed version name, the OS release and
 * a maker-model name. getDeviceName prefers the manufacturer and falls back to the brand when
 * filterManufacturer rejects it. If both are rejected, the name has no maker prefix.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 用于获取当前设备信息的工具类
 *
 */
public class DeviceInfo3 {

    /**
     * 获取App版本号
     * @param context 上下文
     */
    public static String getAppVersion(Context context) {
        // Stays empty if the package lookup throws, since the exception is swallowed.
        String versionName = "";
        try {
        // 获取由程序包管理器设置的信息
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 获取OS的版本号
     */
    public static String getOsVersion() {
        final String osVer = Build.VERSION.RELEASE;
        return osVer == null ? "" : StringSanitizer.sanitize(osVer.trim());
    }

    /**
     * 获取设备名称
     */
    public static String getDeviceName() {
        final String modelName = Build.MODEL.trim();
        String deviceMaker = Build.MANUFACTURER.trim();
        // Example: maker "Xiaomi" with model "Redmi 9" gives "Xiaomi-Redmi 9". With model "Xiaomi
        // Mi 9", the lowercase maker appears in the model, so the maker is dropped and the brand
        // is tried instead.
        deviceMaker = filterManufacturer(deviceMaker, modelName);
        if (TextUtils.isEmpty(deviceMaker)) {
            deviceMaker = Build.BRAND.trim();
            deviceMaker = filterManufacturer(deviceMaker, modelName);
        }
        StringBuilder deviceName = new StringBuilder();
        // Only a null maker removes the prefix; otherwise maker and model are joined with a
        // hyphen.
        deviceName.append(deviceMaker == null ? "" : deviceMaker + "-");
        deviceName.append(modelName);

        return StringSanitizer.sanitize(deviceName.toString());
    }

    /**
     * 过滤制造商名称
     */
    public static String filterManufacturer(String manufacturer, String modelName) {
        // Returns null when the lowercase maker starts with one of the listed generic or chipset
        // names, or already appears in the lowercase model. Otherwise it returns the argument
        // unchanged, in its original case. Lowercasing uses the default locale.
        String curDeviceMaker = manufacturer.toLowerCase(Locale.getDefault());

        if (curDeviceMaker.startsWith("unknown")
                || curDeviceMaker.startsWith("alps")
                || curDeviceMaker.startsWith("android")
                || curDeviceMaker.startsWith("sprd")
                || curDeviceMaker.startsWith("spreadtrum")
                || curDeviceMaker.startsWith("rockchip")
                || curDeviceMaker.startsWith("wondermedia")
                || curDeviceMaker.startsWith("mtk")
                || curDeviceMaker.startsWith("mt65")
                || curDeviceMaker.startsWith("nvidia")
                || curDeviceMaker.startsWith("brcm")
                || curDeviceMaker.startsWith("marvell")
                || modelName.toLowerCase(Locale.getDefault()).contains(curDeviceMaker)) {
            return null;
        }
        return manufacturer;
    }

}
