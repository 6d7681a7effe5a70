/*
 * Static entry points that use no native instance. They keep the application context, forward the
 * log level, directories and sound-service commands to native code, and call
 * NativeLibLoader.initNativeLibraries before each wrapped native call. initialize must run first
 * for getAssetManager to return assets instead of null.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

import unnamed.NativeLibLoader;

public class ARKernelGlobalInterfaceJNI {

    /**
     * Null until initialize runs, and read by getAssetManager.
     */
    public static Context appContext;

    public static void setInternalLogLevel(int val) {
        NativeLibLoader.initNativeLibraries();

        nativeSetInternalLogLevel(val);
    }

    public static native void nativeSetInternalLogLevel(int val);

    public static void stopSoundService() {
        NativeLibLoader.initNativeLibraries();

        nativeStopSoundService();
    }

    public static void initialize(Context appContext) {
        // Storing the application context rather than the given one keeps this static field from
        // holding a shorter-lived context such as an Activity. A null argument throws
        // NullPointerException here.
        ARKernelGlobalInterfaceJNI.appContext = appContext.getApplicationContext();

        // NativeLibLoader receives the context exactly as passed, not its application context.
        NativeLibLoader.setAppContext(appContext);
    }

    public static void setBuiltinDirectory(String builtinPath) {
        NativeLibLoader.initNativeLibraries();

        nativeSetBuiltinDirectory(builtinPath);
    }

    @Keep
    public static AssetManager getAssetManager() {
        // Returns null before initialize has stored a context.
        if (appContext == null) {
            return null;
        }
        return appContext.getAssets();
    }

    public static boolean startSoundService() {
        NativeLibLoader.initNativeLibraries();

        return nativeStartSoundService();
    }

    /**
     * These natives are public and can be called directly. When they are, the initNativeLibraries
     * step that the wrappers above perform does not run first.
     */
    public static native void nativePauseSoundService(boolean enable);

    public static native boolean nativeIsStopedSoundService();

    public static native boolean nativeStartSoundService();

    public static native void nativeStopSoundService();

    public static native void nativeSetBuiltinDirectory(String directory);

    public static native void nativeSetDownloadDirectory(String directory);

    public static native void nativeSetCacheDirectory(String directory);

    public static native void nativeSetCustomDirectory(String key, String directory);
}
