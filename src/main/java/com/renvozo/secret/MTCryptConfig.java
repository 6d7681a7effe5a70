/*
 * Holds the application context that NativeBaseClass.loadSecretLibrary checks in order to choose
 * ReLinker over System.loadLibrary.
 */
package com.renvozo.secret;

import android.content.Context;

public class MTCryptConfig {

    public static Context sContext = null;


    public static void init(Context context)
    {
        sContext = context;
    }

}
