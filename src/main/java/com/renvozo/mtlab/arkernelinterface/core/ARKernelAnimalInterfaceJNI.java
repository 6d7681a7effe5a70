/*
 * Wraps one native animal record that is created when the object is constructed and destroyed when
 * it is finalized. Every accessor is a private native method that takes the stored handle first.
 * Entries are addressed by index, beside a count, a detect width and height, IDs, labels, scores,
 * rectangles and 2D landmark arrays.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import unnamed.NativeLibLoader;

public class ARKernelAnimalInterfaceJNI extends NativeLibLoader {

    /**
     * Holds the handle returned by nativeCreateInstance. Zero means no instance exists, and
     * finalize passes whatever value is here to nativeDestroyInstance.
     */
    public long nativeHandle = 0;

    public ARKernelAnimalInterfaceJNI() {
        // The field initializer has already set zero when this body runs, so the guard passes and
        // each object creates exactly one native instance.
        if (nativeHandle == 0) {
            nativeHandle = nativeCreateInstance();
        }
    }

    @Override
    public void finalize() throws Throwable {
        // The try/finally makes super.finalize run even if the native destroy throws.
        try {
            nativeDestroyInstance(nativeHandle);
        } finally {
            super.finalize();
        }
    }

    private native void nativeSetAnimalCount(long handle, int val);

    private native int nativeGetAnimalCount(long handle);

    private native void nativeSetAnimalID(long handle, int index, int val);

    private native void nativeSetDetectSize(long handle, int width, int height);

    private native int nativeGetAnimalLabel(long handle, int index);

    private native void nativeSetAnimalLabel(long handle, int index, int val);

    private native int nativeGetAnimalID(long handle, int index);

    private native int nativeGetDetectHeight(long handle);

    private native int nativeGetDetectWidth(long handle);

    /**
     * Unlike the face, food and hand rectangles, this one takes x, y, width and height rather than
     * four edges.
     */
    private native void nativeSetAnimalRect(long handle, int index, float x, float y, float width, float height);

    private native float[] nativeGetAnimalRect(long handle, int index);

    private native void nativeSetScore(long handle, int index, float val);

    private native float nativeGetScore(long handle, int index);

    private native void nativeSetLandmark2D(long handle, int index, float[] val);

    private native float[] nativeGetLandmark2D(long handle, int index);

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long handle);
}
