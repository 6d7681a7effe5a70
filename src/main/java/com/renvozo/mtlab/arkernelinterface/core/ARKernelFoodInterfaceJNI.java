/*
 * Wraps one native food record, created on construction and destroyed on finalization. Its private
 * native accessors hold a count, a detect size and, for each index, an ID, an edge-based
 * rectangle, a detection score, an action and a separate action score.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import unnamed.NativeLibLoader;

public class ARKernelFoodInterfaceJNI extends NativeLibLoader {

    /**
     * Stores the handle from nativeCreateInstance; finalize passes this value to
     * nativeDestroyInstance.
     */
    public long nativeHandle = 0;

    public ARKernelFoodInterfaceJNI() {
        // At this point the field is still zero from its initializer, so creation always happens.
        if (nativeHandle == 0) {
            nativeHandle = nativeCreateInstance();
        }
    }


    @Override
    public void finalize() throws Throwable {
        try {
            // The finally block makes sure super.finalize runs even if the destroy throws.
            nativeDestroyInstance(nativeHandle);
        } finally {
            super.finalize();
        }
    }

    private native void nativeSetFoodCount(long handle, int val);

    private native int nativeGetFoodCount(long handle);

    private native void nativeSetDetectSize(long handle, int width, int height);

    private native int nativeGetDetectWidth(long handle);

    private native int nativeGetDetectHeight(long handle);

    private native void nativeSetFoodID(long handle, int index, int val);

    private native int nativeGetFoodID(long handle, int index);

    /**
     * The rectangle is left, top, right, bottom. For example, 0, 0, 50, 30 is a 50 by 30 box at
     * the origin.
     */
    private native void nativeSetFoodRect(long handle, int index, float left, float top, float right, float bottom);

    private native void nativeSetFoodScore(long handle, int index, float val);

    private native float nativeGetFoodScore(long handle, int index);

    private native float[] nativeGetFoodRect(long handle, int index);

    private native void nativeSetFoodAction(long handle, int index, int val);

    private native int nativeGetFoodAction(long handle, int index);

    /**
     * The action score is stored apart from the detection score set by nativeSetFoodScore.
     */
    private native void nativeSetFoodActionScore(long handle, int index, float val);

    private native float nativeGetFoodActionScore(long handle, int index);

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long handle);
}
