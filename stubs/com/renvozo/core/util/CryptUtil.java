// Stand-in for the crypto JNI library's file decryption, which can't be had here. The app's
// encrypted plist assets stay hidden: there is no decoder, so decrypting gives nothing.
package com.renvozo.core.util;

import android.content.res.AssetManager;

public final class CryptUtil {

    public static String deCryptFile2String(String filename, boolean isEncryptedName) {
        return null;
    }

    public static String deCryptFile2StringFromAssets(String filename, boolean isEncryptedName, AssetManager assetManager) {
        return null;
    }
}
