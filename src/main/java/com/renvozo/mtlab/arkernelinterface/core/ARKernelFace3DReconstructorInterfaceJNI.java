/*
 * Wraps one native 3D face record through private native setters for counts, flags, a mode, a face
 * ID and many data inputs passed as long values. Only the vertex and triangle counts have getters.
 * The handle is created in the constructor and released when the object is finalized.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import unnamed.NativeLibLoader;

public class ARKernelFace3DReconstructorInterfaceJNI extends NativeLibLoader {

    /**
     * Zero until the constructor stores the handle from nativeCreateInstance. finalize destroys
     * whatever value is held here at that time.
     */
    public long nativeHandle = 0;

    public ARKernelFace3DReconstructorInterfaceJNI() {
        if (nativeHandle == 0) {
            // The guard always passes, because the field initializer has just set zero.
            nativeHandle = nativeCreateInstance();
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // super.finalize runs in finally, so a throwing native destroy does not skip it.
            nativeDestroyInstance(nativeHandle);
        } finally {
            super.finalize();
        }
    }

    private native void nativeSetMeshVertex(long handle, int val);

    private native void nativeSetMeshTriangle(long handle, int val);

    private native int nativeGetMeshVertex(long handle);

    private native int nativeGetMeshTriangle(long handle);

    /**
     * Like the other long ptr setters, this forwards a plain number. The Java side does not copy,
     * check or keep alive anything behind it.
     */
    private native void nativeSetCameraParam(long handle, long ptr);

    /**
     * Booleans, the mode and the landmark int are passed by value and need no lifetime handling on
     * the Java side.
     */
    private native void nativeSetWithLips(long handle, boolean val);

    private native void nativeSetMode(long handle, int val);

    private native void nativeSetIdentity35(long handle, long ptr);

    private native void nativeSetExpress25(long handle, long ptr);

    private native void nativeSetExpressMat25To47(long handle, long ptr);

    private native void nativeSetMatToImage(long handle, long ptr);

    private native void nativeSetMatToNDC(long handle, long ptr);

    private native void nativeSetLandMark(long handle, int val);

    private native void nativeSet2DIndex(long handle, long ptr);

    private native void nativeSet3DIndex(long handle, long ptr);

    private native void nativeSetVertexNormals(long handle, long ptr);

    private native void nativeSetTextureCoordinates(long handle, long ptr);

    private native void nativeSetTriangleIndex(long handle, long ptr);

    private native void nativeSetReconstructVertexs(long handle, long ptr);

    private native void nativeSetImagePoint2D(long handle, long ptr);

    private native void nativeSetFaceID(long handle, int val);

    /**
     * This flag is a separate call from the data setters, so setting data does not change it on
     * the Java side.
     */
    private native void nativeSetHasFace3DReconstructorData(long handle, boolean val);

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long handle);
}
