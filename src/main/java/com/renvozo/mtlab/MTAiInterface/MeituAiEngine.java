/*
 * Java front end for a native engine held as two handles, an instance and a convertor, which are
 * created together at construction and destroyed together in finalize. Modules are registered with
 * an option object and an asset manager. run then sends a frame and an enable option to native
 * code and returns the result object that native code produces. Options and frames are synced into
 * their native counterparts right before each native call that uses them.
 */
package com.renvozo.mtlab.MTAiInterface;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import unnamed.NativeLibLoader2;

public class MeituAiEngine {

    public static final String TAG = "MeituAiEngine";
    public Context mContext;

    public String getDefaultModelDirectory() {
        return "MTAiModel";
    }

    /**
     * Native engine handle; it stays zero until engineCreate sets it.
     */
    public long mNativeInstance = 0;
    /**
     * Convertor handle, used only by run alongside the engine handle.
     */
    public long mNativeConvertor = 0;

    static {
        try {
            NativeLibLoader2.load("gnustl_shared");
        } catch (Throwable e) {
            Log.w(TAG, "load error : " + e);
        }
        try {
            NativeLibLoader2.load("c++_shared");
        } catch (Throwable e) {
            Log.w(TAG, "load error : " + e);
        }
        try {
            NativeLibLoader2.load("MTAiInterface");
        } catch (Throwable e) {
            Log.w(TAG, "load error : " + e);
        }
    }

    /**
     * Defaults isMainThread to true.
     */
    public MeituAiEngine(Context context, int type) {
        engineCreate(context, type, true);
    }

    public MeituAiEngine(Context context, int type, boolean isMainThread) {
        engineCreate(context, type, isMainThread);
    }

    private void engineCreate(Context context, int type, boolean isMainThread) {
        mContext = context;

        // On a fresh object both handles are zero, so both are created here; the model directory
        // is set right after the instance exists, using the name returned by
        // getDefaultModelDirectory.
        if (mNativeInstance == 0) {
            mNativeInstance = nativeCreateInstance(context, type, isMainThread);
            setModelDirectory(getDefaultModelDirectory());
        }
        if (mNativeConvertor == 0) {
            mNativeConvertor = nativeCreateConvertor();
        }
    }

    /**
     * Destroys both native handles; super.finalize sits in finally so it still runs if a destroy
     * call throws.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
            nativeDestroyConvertor(mNativeConvertor);
        } finally {
            super.finalize();
        }
    }

    public boolean isSupport() {
        return nativeIsSupport(mNativeInstance);
    }

    public int registerGpuEnvironment() {
        return (nativeRegisterGpuEnvironment(mNativeInstance));
    }

    public int registerModule(int Module, MTAiEngineOption option) {
        return (registerModule(Module, option, null));
    }

    /**
     * Falls back to the context's assets when no manager is given. A null option returns -1
     * without calling native code; otherwise the option is synced before its handle is passed.
     */
    public int registerModule(int Module, MTAiEngineOption option, AssetManager args) {
        AssetManager assetManager = args;
        if (assetManager == null && this.mContext != null) {
            assetManager = this.mContext.getAssets();
        }
        if (option != null) {
            option.syncOption();
            return (nativeRegisterModule(mNativeInstance, Module, option.getNativeInstance(), assetManager));
        }
        return -1;
    }

    public int unregisterModule(int Module) {
        return (nativeUnregisterModule(mNativeInstance, Module));
    }

    public MTAiEngineResult run(MTAiEngineFrame frame, MTAiEngineEnableOption option) {
        return (run(frame, option, 1));
    }

    /**
     * A null frame or option returns null; the two-argument form uses direction 1.
     */
    public MTAiEngineResult run(MTAiEngineFrame frame, MTAiEngineEnableOption option, int direction) {
        if (frame == null || option == null)
            return (null);
        frame.syncFrame();
        option.syncOption();

        return (nativeRun(mNativeInstance, mNativeConvertor, frame.getNativeInstance(), option.getNativeInstance(), direction));
    }

    /**
     * A null path is ignored rather than passed to native code.
     */
    public void setModelDirectory(String modelPath) {
        if (modelPath != null) {
            nativeSetModelDirectory(mNativeInstance, modelPath);
        }
    }

    /**
     * Both names must be non-null, otherwise the call is silently skipped.
     */
    public void setSingleModelPath(String modelName, String modelPath) {
        if (modelName != null && modelPath != null) {
            nativeSetSingleModelPath(mNativeInstance, modelName, modelPath);
        }
    }

    public int unregisterGpuEnvironment() {
        return (nativeUnregisterGpuEnvironment(mNativeInstance));
    }

    public static native long nativeCreateConvertor();

    public static native void nativeDestroyConvertor(long nativeConvertor);

    public static native long nativeCreateInstance(Context context, int type, boolean isMainThread);

    public static native void nativeDestroyInstance(long nativeInstance);

    public static native boolean nativeIsSupport(long nativeInstance);

    public static native int nativeRegisterGpuEnvironment(long nativeInstance);

    public static native int nativeRegisterModule(long nativeInstance, int module, long nativeOption, AssetManager manager);

    public static native MTAiEngineResult nativeRun(long nativeInstance, long nativeConvertor, long nativeFrame, long nativeOption, int direction);

    public static native void nativeSetModelDirectory(long nativeInstance, String Dir);

    public static native void nativeSetSingleModelPath(long nativeInstance, String modelName, String modelPath);

    public static native int nativeUnregisterGpuEnvironment(long nativeInstance);

    public static native int nativeUnregisterModule(long nativeInstance, int Module);
}
