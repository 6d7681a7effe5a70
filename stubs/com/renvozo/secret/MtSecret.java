// Stand-in for the JNI binding of the native security library (libmtcrypt), which cannot be had:
// src/main/java/com/renvozo/secret/MtSecret.java stays out of the build. Its encode helpers hand
// back what they are given; nothing is hidden or revealed.
package com.renvozo.secret;

import android.content.Context;

public class MtSecret {

    public static void loadMtSecretLibrary(Context context) {
        MTCryptConfig.init(context);
    }

    public static String desVsEncode(String val, boolean enDecryp) {
        return val;
    }

    public static String ToolMtEncode(String key, boolean mtKey) {
        return key == null ? null : desVsEncode(key, mtKey);
    }
}
