/*
 * Wraps one native body record, created in the constructor and destroyed in finalize. Its private
 * native accessors cover a body count, a detect size and, for each index, body and contour point
 * arrays with matching score arrays.
 */
package com.renvozo.mtlab.arkernelinterface.core;

public class ARKernelBodyInterfaceJNI {

    public long nativeHandle = 0;

    public ARKernelBodyInterfaceJNI() {
        if (nativeHandle == 0) {
            // The initializer has already set zero here, so a native instance is always created
            // for a new object.
            nativeHandle = nativeCreateInstance();
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // Destroying inside try keeps super.finalize running even when the native call fails.
            nativeDestroyInstance(nativeHandle);
        } finally {
            super.finalize();
        }
    }

    private native void nativeSetBodyCount(long handle, int val);

    private native int nativeGetBodyCount(long handle);

    /**
     * Points and scores are set together in one call but read back through separate point and
     * score getters; the trailing int is forwarded unchanged.
     */
    private native void nativeSetBodyData(long handle, int index, float[] val, float[] score, int val1);

    private native void nativeSetContourData(long handle, int index, float[] val, float[] score, int val2);

    private native void nativeSetDetectSize(long handle, int width, int height);

    private native int nativeGetDetectWidth(long handle);

    private native int nativeGetDetectHeight(long handle);

    private native float[] nativeGetBodyPoints(long handle, int index);

    private native float[] nativeGetBodyScores(long handle, int index);

    private native float[] nativeGetContourPoints(long handle, int index);

    private native float[] nativeGetContourScores(long handle, int index);

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long handle);
}
