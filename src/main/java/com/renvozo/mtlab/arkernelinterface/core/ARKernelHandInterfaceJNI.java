/*
 * Wraps one native hand record, created when constructed and destroyed when finalized. Its private
 * native accessors take the stored handle and, for per-hand data, an index. They cover a count, a
 * detect size, IDs, edge-based rectangles, actions, a detection score and an action score,
 * key-point counts and arrays, and a single point per hand.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import unnamed.NativeLibLoader;

public class ARKernelHandInterfaceJNI extends NativeLibLoader {

    /**
     * Zero until the constructor stores the handle from nativeCreateInstance. finalize destroys
     * whatever this field holds at that time.
     */
    public long nativeHandle = 0;

    public ARKernelHandInterfaceJNI() {
        // The field initializer has already run, so the guard passes and one native instance is
        // created per object.
        if (nativeHandle == 0) {
            nativeHandle = nativeCreateInstance();
        }
    }

    @Override
    public void finalize() throws Throwable {
        // The try/finally lets super.finalize run even if the native destroy throws.
        try {
            nativeDestroyInstance(nativeHandle);
        } finally {
            super.finalize();
        }
    }

    private native void nativeSetHandCount(long handle, int val);

    private native int nativeGetHandCount(long handle);

    private native void nativeSetDetectSize(long handle, int width, int height);

    private native int nativeGetDetectWidth(long handle);

    private native int nativeGetDetectHeight(long handle);

    private native void nativeSetHandID(long handle, int index, int val);

    private native int nativeGetHandID(long handle, int index);

    /**
     * The rectangle is four edges. For example, left 5, top 10, right 65 and bottom 90 is a 60 by
     * 80 box.
     */
    private native void nativeSetHandRect(long handle, int index, float left, float top, float right, float bottom);

    private native float[] nativeGetHandRect(long handle, int index);

    private native void nativeSetHandAction(long handle, int index, int val);

    private native int nativeGetHandAction(long handle, int index);

    private native void nativeSetHandScore(long handle, int index, float val);

    private native float nativeGetHandScore(long handle, int index);

    /**
     * The action score is stored apart from the detection score set by nativeSetHandScore.
     */
    private native void nativeSetHandActionScore(long handle, int index, float val);

    private native float nativeGetHandActionScore(long handle, int index);

    /**
     * The key-point count is set separately from the key-point array below, and nothing in Java
     * checks that the two agree.
     */
    private native void nativeSetHandKeyPointsCount(long handle, int index, int val);

    private native int nativeGetHandKeyPointsCount(long handle, int index);

    private native void nativeSetHandKeyPoints(long handle, int index, float[] val);

    private native float[] nativeGetHandKeyPoints(long handle, int index);

    /**
     * The single point goes in as two separate floats but comes back from nativeGetHandPoint as
     * one float array.
     */
    private native void nativeSetHandPoint(long handle, int index, float x, float y);

    private native float[] nativeGetHandPoint(long handle, int index);

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long handle);
}
