/*
 * Wraps one native face record. Public Java setters forward to private native methods, adding the
 * stored handle as the first argument. Data is kept per face index: rectangles, IDs, 2D landmarks,
 * race, gender, age and pose, along with more natives for ears, necklace, visibility, emotion and
 * a mouth mask. getHandle gives the raw handle to other code, and finalize destroys it, so the
 * handle is usable only while this object stays reachable.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import java.nio.ByteBuffer;

import unnamed.NativeLibLoader;

public class ARKernelFaceInterfaceJNI extends NativeLibLoader {

    /**
     * The field is public, and finalize destroys whatever value it holds at that time. Replacing
     * it changes which native instance is released, and getHandle returns the same value.
     */
    public long nativeHandle = 0;

    public ARKernelFaceInterfaceJNI() {
        // The initializer has already set zero, so this always creates one native instance per
        // object.
        if (nativeHandle == 0) {
            nativeHandle = nativeCreateInstance();
        }
    }

    @Override
    public void finalize() throws Throwable {
        // The destroy sits in try so super.finalize still runs if the native call throws.
        try {
            nativeDestroyInstance(nativeHandle);
        } finally {
            super.finalize();
        }
    }

    /**
     * None of the Java setters below compare their index with this count; the index is forwarded
     * as given.
     */
    public void setFaceCount(int val) {
        nativeSetFaceCount(nativeHandle, val);
    }

    /**
     * The point count for one face is set separately from the landmark array passed to
     * setFacialLandmark2D.
     */
    public void setPointCount2D(int index, int val) {
        nativeSetPointCount2D(nativeHandle, index, val);
    }

    /**
     * The rectangle is given as four edges. For example, left 10, top 20, right 110 and bottom 140
     * describe a box 100 wide and 120 high.
     */
    public void setFaceRect(int index, float left, float top, float right, float bottom) {
        nativeSetFaceRect(nativeHandle, index, left, top, right, bottom);
    }

    public void setFaceID(int index, int val) {
        nativeSetFaceID(nativeHandle, index, val);
    }

    /**
     * The array goes to native code as is, with no Java-side check of its length against the count
     * from setPointCount2D.
     */
    public void setFacialLandmark2D(int index, float[] val) {
        nativeSetFacialLandmark2D(nativeHandle, index, val);
    }

    public void setRace(int index, int val) {
        nativeSetRace(nativeHandle, index, val);
    }

    public void setGender(int index, int val) {
        nativeSetGender(nativeHandle, index, val);
    }

    public void setAge(int index, int val) {
        nativeSetAge(nativeHandle, index, val);
    }

    /**
     * Forwards two float triples in the order x1, y1, z1, then x2, y2, z2. The matching native
     * getter returns a single float array.
     */
    public void setPosEstimate(int index, float x1, float y1, float z1, float x2, float y2, float z2) {
        nativeSetPosEstimate(nativeHandle, index, x1, y1, z1, x2, y2, z2);
    }

    /**
     * The value stays valid only until finalize destroys it. Callers passing it elsewhere must
     * keep this object reachable for as long as they use it.
     */
    public long getHandle() {
        return nativeHandle;
    }

    private native void nativeSetFaceCount(long handle, int val);

    private native int nativeGetFaceCount(long handle);

    private native void nativeSetPointCount2D(long handle, int index, int val);

    private native int nativeGetPointCount2D(long handle, int index);

    private native void nativeSetDetectSize(long handle, int width, int height);

    private native int nativeGetDetectWidth(long handle);

    private native int nativeGetDetectHeight(long handle);

    private native void nativeSetFaceRect(long handle, int index, float left, float top, float right, float bottom);

    private native float[] nativeGetFaceRect(long handle, int index);

    private native void nativeSetFaceID(long handle, int index, int val);

    private native int nativeGetFaceID(long handle, int index);

    private native void nativeSetFacialLandmark2D(long handle, int index, float[] val);

    private native float[] nativeGetFacialLandmark2D(long handle, int index);

    private native void nativeSetRace(long handle, int index, int val);

    private native int nativeGetRace(long handle, int index);

    private native void nativeSetGender(long handle, int index, int val);

    private native int nativeGetGender(long handle, int index);

    private native void nativeSetAge(long handle, int index, int val);

    private native int nativeGetAge(long handle, int index);

    private native void nativeSetPosEstimate(long handle, int index, float x1, float y1, float z1, float x2, float y2, float z2);

    private native float[] nativeGetPosEstimate(long handle, int index);

    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long handle);

    private native void nativeSetLeftEarPointCount2D(long handle, int index, int val);

    private native int nativeGetLeftEarPointCount2D(long handle, int index);

    private native void nativeSetRightEarPointCount2D(long handle, int index, int val);

    private native int nativeGetRightEarPointCount2D(long handle, int index);

    private native void nativeSetNecklacePoints(long handle, int index, float[] val);

    private native float[] nativeGetNecklacePoints(long handle, int index);

    private native void nativeSetNecklacePointCount(long handle, int index, int val);

    private native int nativeGetNecklacePointCount(long handle, int index);

    /**
     * The necklace rectangle uses the same left, top, right, bottom order as the face rectangle.
     */
    private native void nativeSetNecklaceRect(long handle, int index, float left, float top, float right, float bottom);

    private native float[] nativeGetNecklaceRect(long handle, int index);

    private native void nativeSetLeftEarLandmark2D(long handle, int index, float[] val);

    private native float[] nativeGetLeftEarLandmark2D(long handle, int index);

    private native void nativeSetRightEarLandmark2D(long handle, int index, float[] val);

    private native float[] nativeGetRightEarLandmark2D(long handle, int index);

    private native void nativeSetFacialLandmark2DVisible(long handle, int index, float[] val);

    private native float[] nativeGetFacialLandmark2DVisible(long handle, int index);

    private native void nativeSetFacialInterPoint(long handle, int index, float[] val);

    private native float[] nativeGetFacialInterPoint(long handle, int index);

    private native void nativeSetFaceEmotionCount(long handle, int index, int val);

    private native int nativeGetFaceEmotionCount(long handle, int index);

    private native void nativeSetFaceEmotionFactor(long handle, int index, float[] val);

    private native float[] nativeGetFaceEmotionFactor(long handle, int index);

    private native void nativeReset(long handle);

    /**
     * Forwards the mask ByteBuffer together with five ints and a float array, in the order given.
     */
    private native void nativeSetSegmentMouthMaskInfo(long handle, int index, ByteBuffer val, int val1, int val2, float[] val3, int val4, int val5, int val6);
}
