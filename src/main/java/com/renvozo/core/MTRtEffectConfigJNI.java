/*
 * Loads the native libraries as soon as the class is initialized, and sets up the native effect
 * core with an application context. ndkInit stores the application context and calls nInit. If
 * that call throws an Exception, it reloads the libraries and calls nInit once more.
 * getAssetManager later reads assets from the stored context. When none was stored, it falls back
 * to a reflective call to a static getApplication method on class "xy". setLogLevel sends a level
 * enum's ordinal to native code, so the order of the constants is part of the native contract.
 */
package com.renvozo.core;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.Keep;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.NativeLibLoader2;
import com.getkeepsafe.relinker.ReLinker;

@Keep
public class MTRtEffectConfigJNI {
  /**
   * Shared by ndkInit, which sets it, and getAssetManager, which reads it or fills it through
   * reflection.
   */
  public static Context applicationContext = null;

  /**
   * Forwards each ReLinker message to the debug log under the tag "relinker".
   */
  public static ReLinker.Logger logger =
      new ReLinker.Logger() {
        @Override
        public void log(String message) {
          Log.d("relinker", message);
        }
      };

  static {
    // Runs on class initialization, so the libraries are requested before any native method here
    // can be called.
    loadLibrary();
  }

  public static AssetManager getAssetManager() {
    // The reflective lookup runs only while no context is stored. Any missing class, missing
    // method or failed invoke is silently ignored.
    if (applicationContext == null) {
      try {
        Class<?> mAppContextProvider = Class.forName("xy");
        if (mAppContextProvider != null) {
          try {
            Method getMethod = mAppContextProvider.getMethod("getApplication");
            if (getMethod != null) {
              try {
                Application instance = (Application) getMethod.invoke(null);
                if (instance != null) {
                  applicationContext = instance.getBaseContext();
                }
              } catch (IllegalAccessException | InvocationTargetException ignored) {
              }
            }
          } catch (NoSuchMethodException ignored) {
          }
        }
      } catch (ClassNotFoundException ignored) {
      }
    }

    // Throws NullPointerException if neither ndkInit nor the reflective lookup supplied a context.
    return applicationContext.getAssets();
  }

  public static void loadLibrary() {
    // A failure to load either of these two shared runtimes is ignored. Failures loading yuv and
    // mtrteffectcore propagate to the caller.
    try {
      NativeLibLoader2.load("gnustl_shared");
    } catch (Throwable ignored) {
    }

    try {
      NativeLibLoader2.load("c++_shared");
    } catch (Throwable ignored) {
    }

    NativeLibLoader2.load("yuv");
    NativeLibLoader2.load("mtrteffectcore");
  }

  public static native boolean nInit(Context context, AssetManager manager);

  /**
   * A null context is ignored, and the result is false in every case because nInit's return value
   * is discarded. The retry catches only Exception, so an UnsatisfiedLinkError, which is an Error,
   * escapes without a retry.
   */
  public static boolean ndkInit(Context context) {
    if (context != null) {
      applicationContext = context.getApplicationContext();
      try {
        nInit(context, context.getAssets());
      } catch (Exception e) {
        loadLibrary();
        nInit(context, context.getAssets());
      }
    }

    return false;
  }

  public enum MTRtEffectLogLevel {
    MTRTEFFECT_LOG_LEVEL_ALL,
    MTRTEFFECT_LOG_LEVEL_VERBOSE,
    MTRTEFFECT_LOG_LEVEL_DEBUG,
    MTRTEFFECT_LOG_LEVEL_INFO,
    MTRTEFFECT_LOG_LEVEL_WARN,
    MTRTEFFECT_LOG_LEVEL_ERROR,
    MTRTEFFECT_LOG_LEVEL_FATAL,
    MTRTEFFECT_LOG_LEVEL_OFF
  }

  public static native void nSetLogLevel(int logLevel);

  public static void setLogLevel(MTRtEffectLogLevel logLevel) {
    // The ordinal is the value sent to native code: ALL is 0, WARN is 4 and OFF is 7, so
    // reordering the constants changes what native code receives.
    nSetLogLevel(logLevel.ordinal());
  }
}
