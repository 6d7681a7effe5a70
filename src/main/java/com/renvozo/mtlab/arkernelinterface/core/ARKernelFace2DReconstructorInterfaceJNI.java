/*
 * Wraps one native face-reconstruction record that holds vertex and triangle counts, a face ID and
 * three data inputs passed as long values. The record lives from construction until finalization.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import unnamed.NativeLibLoader;

public class ARKernelFace2DReconstructorInterfaceJNI extends NativeLibLoader {

    public long nativeHandle = 0;


    public ARKernelFace2DReconstructorInterfaceJNI() {
        if (nativeHandle == 0) {
            // The field is still zero from its initializer, so this always creates the instance.
            nativeHandle = nativeCreateInstance();
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // The try/finally still runs super.finalize if the destroy throws.
            nativeDestroyInstance(nativeHandle);
        } finally {
            super.finalize();
        }
    }

    private native void nativeSetVertexNum(long handle, int val);

    private native int nativeGetVertexNum(long handle);

    private native void nativeSetTriangleNum(long handle, int val);

    private native int nativeGetTriangleNum(long handle);

    /**
     * The three data setters take a long rather than an array. The JVM passes the number through
     * as is, and nothing in Java checks what it refers to or how long it stays valid.
     */
    private native void nativeSetReconstructVertexs(long handle, long ptr);

    private native void nativeSetReconstructTextureCoordinates(long handle, long ptr);

    private native void nativeSetReconstructTriangleIndex(long handle, long ptr);

    private native void nativeSetFaceID(long handle, int val);

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long handle);
}
