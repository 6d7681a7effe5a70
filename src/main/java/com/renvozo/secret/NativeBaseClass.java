/*
 * Loads the native libraries behind MtSecret's native methods, always in the order gnustl_shared,
 * c++_shared, mtcrypt. The static block runs when this class or a subclass is first initialized,
 * and MtSecret calls loadSecretLibrary again as its retry step. Each library load is wrapped
 * separately, so one failure does not stop the rest.
 */
package com.renvozo.secret;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

public class NativeBaseClass
{
    static
    {
        loadSecretLibrary();
    }

    public static void loadSecretLibrary()
    {
        Context sContext = MTCryptConfig.sContext;
        // With a stored context, ReLinker loads the libraries; without one, System.loadLibrary is
        // used. The static block takes the second path unless MTCryptConfig.init ran earlier.
        if(sContext != null)
        {
            try
            {
                ReLinker.loadLibrary(sContext, "gnustl_shared");
            }
            catch(Throwable e)
            {
                Log.e("loadSecretLibrary", "ReLinker load gnustl_shared error");
                e.printStackTrace();
            }

            try
            {
                ReLinker.loadLibrary(MTCryptConfig.sContext, "c++_shared");
            }
            catch(Throwable e)
            {
                Log.e("loadSecretLibrary", "ReLinker load c++_shared error");
                e.printStackTrace();
            }

            try
            {
                ReLinker.loadLibrary(MTCryptConfig.sContext, "mtcrypt");
            }
            catch(UnsatisfiedLinkError e)
            {
                Log.e("loadSecretLibrary", "ReLinker load mtcrypt error");
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                System.loadLibrary("gnustl_shared");
            }
            catch(Throwable e)
            {
                Log.e("loadSecretLibrary", "load gnustl_shared error");
                e.printStackTrace();
            }

            try
            {
                System.loadLibrary("c++_shared");
            }
            catch(Throwable e)
            {
                Log.e("loadSecretLibrary", "load c++_shared error");
                e.printStackTrace();
            }
            try
            {
                System.loadLibrary("mtcrypt");
            }
            catch(UnsatisfiedLinkError e)
            {
                Log.e("loadSecretLibrary", "load mtcrypt error");
                e.printStackTrace();
            }
        }



    }
}
