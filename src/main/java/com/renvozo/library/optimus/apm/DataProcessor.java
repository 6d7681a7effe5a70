/*
 * Loads the opticomn and apm native libraries once per process and hands device details, a byte
 * payload and extra JSON entries to native code through process. loadLibrariesOnce guards loading
 * with a class lock and the volatile sIsLibLoaded flag, which isLibLoaded reads without locking.
 * The constructor starts the load with no Context. formatRsaKey is a separate helper that wraps a
 * key string in PEM public-key marker lines.
 */
package com.renvozo.library.optimus.apm;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ClientInfoBuilder;
import unnamed.DeviceInfo2;
import unnamed.ExtraInfoBuilder;
import com.getkeepsafe.relinker.ReLinker;
import unnamed.LogUtil;

public class DataProcessor {
    /**
     * Set only after both libraries load; it stays false after a failure, so a later call tries
     * again.
     */
    public static volatile boolean sIsLibLoaded = false;

    public DataProcessor() {
        loadLibrariesOnce((Context) null);
    }

    /**
     * Splits str into 64-character lines between the PEM header and footer. A 130-character key
     * gives lines of 64, 64 and 2 characters, and an empty key gives only the two marker lines.
     */
    public static String formatRsaKey(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("-----BEGIN PUBLIC KEY-----\n");
        int i = 0;
        while (i < str.length()) {
            int i2 = i + 64;
            if (i2 > str.length()) {
                sb.append(str.substring(i));
                sb.append("\n");
            } else {
                sb.append(str.substring(i, i2));
                sb.append("\n");
            }
            i = i2;
        }
        sb.append("-----END PUBLIC KEY-----\n");
        return sb.toString();
    }

    public static boolean isLibLoaded() {
        return sIsLibLoaded;
    }

    public static void loadLibrariesOnce(Context context) {
        synchronized (DataProcessor.class) {
            if (!sIsLibLoaded) {
                try {
                    // With a Context the load goes through ReLinker, and without one through
                    // System.loadLibrary; in both cases opticomn is loaded before apm.
                    if (context != null) {
                        ReLinker.loadLibrary(context, "opticomn");
                        ReLinker.loadLibrary(context, "apm");
                    } else {
                        System.loadLibrary("opticomn");
                        System.loadLibrary("apm");
                    }
                    sIsLibLoaded = true;
                } catch (Throwable th) {
                    sIsLibLoaded = false;
                    LogUtil.error("loadLibrariesOnce errors.", th);
                }
            }
        }
    }

    public static native boolean compressFile(String str, String str2, String str3);

    public static native byte[] nativeProcess(String str, String str2, String str3, int i, int i2, String str4, byte[] bArr, String str5);

    public static byte[] process(DeviceInfo2 deviceInfo2, String str, byte[] bArr, ArrayList<JSONObject> arrayList) {
        String clientInfo = ClientInfoBuilder.buildClientInfoBody(deviceInfo2, str);
        String extraInfo = ExtraInfoBuilder.buildExtraInfo(arrayList);
        // The fifth native argument is always 1. appKey, deviceId, channel and osType are passed
        // separately from the client info body built from the same deviceInfo2.
        return nativeProcess(deviceInfo2.getAppKey(), deviceInfo2.getDeviceId(), deviceInfo2.getChannel(), deviceInfo2.getOsType(), 1, clientInfo, bArr, extraInfo);
    }
}
