/*
 * Static Java entry points to native encryption (DES-style, shift and RSA) and to app integrity
 * checks. Most wrappers reject null input by logging and returning null or false, then call the
 * native method. On any Throwable, such as UnsatisfiedLinkError when the library is not yet bound,
 * they call loadSecretLibrary and retry once, letting a second failure propagate. Because MtSecret
 * extends NativeBaseClass, that class's static loader runs before any method here. Calling
 * loadMtSecretLibrary with a context first lets later reloads go through ReLinker.
 */
package com.renvozo.secret;

import android.content.Context;
import android.util.Log;

public class MtSecret extends NativeBaseClass
{
    /**
     * Implemented by the native libraries loaded through NativeBaseClass; calling one before it is
     * bound throws UnsatisfiedLinkError, which the wrappers below catch.
     */
    public static native boolean securityCheck();
    public static native boolean apkValidate(Context context);
    public static native boolean debugMode();
    public static native String mtDesEncode(String val, String key, boolean enDecryp, boolean isShared);
    public static native String mtDesEncodeWithSecondKey(String val, String key, boolean enDecryp, boolean isShared, boolean isSecondKey);
    public static native boolean mtShiftCrypt(String val);
    public static native byte[] mtShiftCryptPre100(byte[] data, boolean enDecode);
    public static native String desVsEncode(String val, boolean enDecryp);
    public static native String DesEncodeWithKeyIndex(String val, int index);
    public static native String nMtRsaEncrypt(String val, String key);
    public static native String nMtRsaDecrypt(String val, String key);

    public static void loadMtSecretLibrary(Context context)
    {
        // The context is stored before loading so that loadSecretLibrary takes the ReLinker path
        // rather than System.loadLibrary.
        MTCryptConfig.init(context);
        loadSecretLibrary();
    }

    public static boolean mpScurityCheck()
    {
        boolean result;
        try
        {
            result = securityCheck();
        }
        catch (Throwable t)
        {
            // The retry sits outside any try, so if the reload does not help, the second error
            // reaches the caller.
            loadSecretLibrary();
            result = securityCheck();
        }

        return result;
    }

    public static boolean mpValidate(Context context)
    {
        boolean result = false;
        try
        {

            // A failure here only triggers a reload; the apkValidate result below replaces this
            // value whenever apkValidate returns.
            result = debugMode();
        }
        catch (Throwable t)
        {
            loadSecretLibrary();
        }

        try
        {
            result = apkValidate(context);
        }
        catch (Throwable t)
        {
            loadSecretLibrary();
            // If both apkValidate attempts throw, the method returns debugMode's result, or false
            // when debugMode also failed.
            try
            {
                result = apkValidate(context);
            }
            catch (Throwable e)
            {
            }
        }
        return result;
    }

    public static String DesEnCrypt(String val, String key)
    {
        if (val != null)
        {
            try
            {
                // DesEnCrypt passes false for enDecryp and DesDeCrypt passes true; both fix
                // isShared to false.
                return mtDesEncode(val, key, false, false);
            }
            catch (Throwable t)
            {
                loadSecretLibrary();
                return mtDesEncode(val, key, false, false);
            }
        }
        else
        {
            Log.e("lier", "val is null");
        }

        return null;
    }

    public static String DesDeCrypt(String val, String key)
    {
        if (val != null)
        {
            try
            {
                return mtDesEncode(val, key, true, false);
            }
            catch (Throwable t)
            {
                loadSecretLibrary();
                return mtDesEncode(val, key, true, false);
            }
        }
        else
        {
            Log.e("lier", "val is null");
        }
        return null;
    }

    public static String DesEnCryptWithSecondKey(String val, String key, boolean isSecondKey)
    {
        if (val != null)
        {
            try
            {
                // Same flag pattern as DesEnCrypt, with isSecondKey forwarded unchanged to the
                // native call.
                return mtDesEncodeWithSecondKey(val, key, false, false, isSecondKey);
            }
            catch (Throwable t)
            {
                loadSecretLibrary();
                return mtDesEncodeWithSecondKey(val, key, false, false, isSecondKey);
            }
        }
        else
        {
            Log.e("lier", "val is null");
        }

        return null;
    }

    public static String DesDeCryptWithSecondKey(String val, String key, boolean isSecondKey)
    {
        if (val != null)
        {
            try
            {
                return mtDesEncodeWithSecondKey(val, key, true, false, isSecondKey);
            }
            catch (Throwable t)
            {
                loadSecretLibrary();
                return mtDesEncodeWithSecondKey(val, key, true, false, isSecondKey);
            }
        }
        else
        {
            Log.e("lier", "val is null");
        }
        return null;
    }

    /**
     * Overload of DesDeCrypt that lets the caller set isShared instead of fixing it to false.
     */
    public static String DesDeCrypt(String val, String key, boolean isShared)
    {
        if (val != null)
        {
            try
            {
                return mtDesEncode(val, key, true, isShared);
            }
            catch (Throwable t)
            {
                loadSecretLibrary();
                return mtDesEncode(val, key, true, isShared);
            }
        }
        else
        {
            Log.e("lier", "val is null");
        }
        return null;
    }

    public static boolean shiftCrypt(String val)
    {
        if (val != null)
        {
            try
            {
                // Returns the native boolean; a null val yields false rather than null.
                return mtShiftCrypt(val);
            }
            catch (Throwable t)
            {
                loadSecretLibrary();
                return mtShiftCrypt(val);
            }
        }
        else
        {
            Log.e("lier", "val is null");
        }
        return false;
    }

    public static byte[] shiftCryptPre100(byte[] data, boolean enDecode)
    {
        // Unlike the other wrappers, there is no null check and no reload-and-retry, so any native
        // error goes straight to the caller.
        return mtShiftCryptPre100(data, enDecode);
    }

    public static String ToolMtEncode(String key, boolean mtKey)
    {
        if (key != null)
        {
            try
            {
                // mtKey is passed as the native enDecryp flag; a null key logs and returns null.
                return desVsEncode(key, mtKey);
            }
            catch (Throwable t)
            {
                loadSecretLibrary();

                return desVsEncode(key, mtKey);
            }
        }
        else
        {
            Log.e("lier", "val is null");
        }
        return null;
    }

    public static String ToolDesEncodeWithKeyIndex(String key, int index)
    {
        // A null key logs and returns null before any native call; otherwise the same single
        // reload-and-retry as the other wrappers applies.
        if (key == null)
        {
            Log.e("lier", "val is null");
            return null;
        }
        try
        {
            return DesEncodeWithKeyIndex(key, index);
        }
        catch (Throwable t)
        {
            loadSecretLibrary();
            return DesEncodeWithKeyIndex(key, index);
        }

    }

    public static String RsaEnCrypt(String msg, String key)
    {
        // Both msg and key must be non-null; either being null logs the same "val is null" message
        // and returns null.
        if (msg != null && key != null)
        {
            try
            {
                return nMtRsaEncrypt(msg, key);
            }
            catch (Throwable t)
            {
                loadSecretLibrary();
                return nMtRsaEncrypt(msg, key);
            }
        }
        else
        {
            Log.e("lier", "val is null");
        }
        return null;
    }

    public static String RsaDeCrypt(String msg, String key)
    {
        if (msg != null && key != null)
        {
            try
            {
                return nMtRsaDecrypt(msg, key);
            }
            catch (Throwable t)
            {
                loadSecretLibrary();
                return nMtRsaDecrypt(msg, key);
            }
        }
        else
        {
            Log.e("lier", "val is null");
        }
        return null;
    }

}
