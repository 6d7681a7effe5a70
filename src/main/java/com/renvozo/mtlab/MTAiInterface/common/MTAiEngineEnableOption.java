/*
 * Collects face-detection settings and caller-supplied face data, and mirrors them into a native
 * options object whose handle the constructor creates. Callers write the public fields freely, and
 * nothing reaches native code until syncOption pushes each field through its own static native
 * setter using the stored handle. clearOption resets the Java fields to their defaults and asks
 * the native side to clear as well. When the object is collected, finalize destroys the native
 * instance.
 */
package com.renvozo.mtlab.MTAiInterface.common;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;

import java.util.ArrayList;

public class MTAiEngineEnableOption {
    /**************************faceData*************************/
    public int enableDetectFace;
    public float minimalFace;
    public int maxFaceNum;
    public int frIntervalFrame;
    public int fdIntervalFrame;
    /**
     * asyncFd and faceQualityFilter start as true, and clearOption puts them back to true rather
     * than false, so a reset leaves them enabled.
     */
    public boolean asyncFd = true;
    public float faceSmoothWeight;
    public boolean faceQualityFilter = true;
    public float killThreshold;
    /**
     * fdfa faceData
     */
    public ArrayList<MTFaceOption.MTFdFaFaceData> fdfaFaceDatas;
    /**
     * faceData
     */
    public ArrayList<PointF[]> facePointsList;
    public RectF[] faceRects;
    public float[] pitchAngles;
    public int[] faceAges;
    public int[] faceGenders;
    public MTAiEngineImage hairMask;
    public MTAiEngineImage halfBodyMask;
    /*************************handleData*****************************/

    public long mNativeInstance = 0;

    /**
     * The field initializer has already set the handle to zero, so the check always passes and
     * each new object gets its own native instance.
     */
    public MTAiEngineEnableOption() {
        if (0 == mNativeInstance) {
            mNativeInstance = nativeCreateInstance();
        }
    }

    /**
     * Restores the same defaults the field initializers give: zero or null for everything except
     * the two flags. The native object is then cleared through nativeClearOption, so both sides
     * start over together.
     */
    public void clearOption() {
        enableDetectFace = 0;
        minimalFace = 0;
        maxFaceNum = 0;
        frIntervalFrame = 0;
        fdIntervalFrame = 0;
        asyncFd = true;
        faceSmoothWeight = 0;
        faceQualityFilter = true;
        killThreshold = 0;
        fdfaFaceDatas = null;
        facePointsList = null;
        faceRects = null;
        pitchAngles = null;
        faceAges = null;
        faceGenders = null;
        hairMask = null;
        halfBodyMask = null;
        nativeClearOption(mNativeInstance);
    }

    /**
     * Writing fields alone changes nothing native; call this after edits and before the options
     * are used. Every field is sent on each call in this fixed order, including null lists, arrays
     * and masks, so a cleared field also reaches the native object as null.
     */
    public void syncOption() {
        nativeEnableDetectFace(mNativeInstance, enableDetectFace);
        nativeSetMinimalFace(mNativeInstance, minimalFace);
        nativeSetMaxFaceNum(mNativeInstance, maxFaceNum);
        nativeSetFrIntervalFrame(mNativeInstance, frIntervalFrame);
        nativeSetFdIntervalFrame(mNativeInstance, fdIntervalFrame);
        nativeSetAsyncFd(mNativeInstance, asyncFd);
        nativeSetFaceSmoothWeight(mNativeInstance, faceSmoothWeight);
        nativeSetFaceQualityFilter(mNativeInstance, faceQualityFilter);
        nativeSetKillThreshold(mNativeInstance, killThreshold);
        nativeSetFdFaFaceData(mNativeInstance, fdfaFaceDatas);
        nativeSetFacePointsList(mNativeInstance, facePointsList);
        nativeSetFaceRects(mNativeInstance, faceRects);
        nativeSetPitchAngles(mNativeInstance, pitchAngles);
        nativeSetFaceAges(mNativeInstance, faceAges);
        nativeSetFaceGenders(mNativeInstance, faceGenders);
        nativeSetSegmentMask(mNativeInstance, hairMask, halfBodyMask);
    }

    /**
     * Runs only when the garbage collector finalizes the object; the handle is destroyed but not
     * zeroed here.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    public long getNativeInstance() {
        return this.mNativeInstance;
    }

    public native static void nativeEnableDetectFace(long instance, int enableDetectFace);

    public native static void nativeSetMinimalFace(long instance, float minimalFace);

    public native static void nativeSetMaxFaceNum(long instance, int maxFaceNum);

    public native static void nativeSetFrIntervalFrame(long instance, int frIntervalFrame);

    public native static void nativeSetFdIntervalFrame(long instance, int fdIntervalFrame);

    public native static void nativeSetAsyncFd(long instance, boolean asyncFd);

    public native static void nativeSetFaceSmoothWeight(long instance, float faceSmoothWeight);

    public native static void nativeSetFaceQualityFilter(long instance, boolean faceQualityFilter);

    public native static void nativeSetKillThreshold(long instance, float killThreshold);

    /**
     * These setters take the Java collections and arrays themselves, not handles, so the native
     * side reads the elements during the call.
     */
    public native static void nativeSetFdFaFaceData(long instance, ArrayList<MTFaceOption.MTFdFaFaceData> fdfaFaceDatas);

    public native static void nativeSetFacePointsList(long instance, ArrayList<PointF[]> pointsList);

    public native static void nativeSetFaceRects(long instance, RectF[] faceRects);

    public native static void nativeSetPitchAngles(long instance, float[] pitchAngles);

    public native static void nativeSetFaceAges(long instance, int[] faceAges);

    public native static void nativeSetFaceGenders(long instance, int[] faceGenders);

    /**
     * Both masks travel in one call as MTAiEngineImage objects, unlike MTAiEngineFrame, which
     * passes image handles.
     */
    public native static void nativeSetSegmentMask(long handleOptionInstance, MTAiEngineImage hairMask, MTAiEngineImage halfBodyMask);

    public native static long nativeCreateInstance();

    public native static void nativeDestroyInstance(long instance);

    public native static void nativeClearOption(long instance);
}
