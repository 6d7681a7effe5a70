/*
 * Wraps a native face detector behind a Java object that holds its handle in nativeDetector,
 * created from a Context in the constructor. Typical use is to load models (all, or those for one
 * mode), choose a mode, tune options, then call detect on each image, which fills a list of
 * MTFaceFeature. Each setter first forwards its value to native code and then caches it in a
 * public field that the matching getter returns, so getters report only values set through this
 * object and otherwise hold Java defaults. release() frees the handle and zeroes it, and finalize
 * releases whatever handle remains.
 */
package com.renvozo.face.detect;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.feature.MTAttributeDetector;

import java.util.ArrayList;

@Keep
public class MTFaceDetector {
    public static final String TAG = MTFaceDetector.class.getSimpleName();

    /**
     * Mode bit flags combined with OR. For example, MTFACE_CASCADE is 0x10 | 0x20 | 0x08 = 0x38,
     * and MTFACE_ACCURATE (0x78) holds every CASCADE bit plus 0x40.
     */
    public static final long MTFACE_FD = 0x00000003;
    public static final long MTFACE_FAST = 0x00000004;
    public static final long MTFACE_NORMAL = 0x00000008;
    public static final long MTFACE_EYES = 0x00000010;
    public static final long MTFACE_MOUTH = 0x00000020;
    public static final long MTFACE_CASCADE = MTFACE_EYES | MTFACE_MOUTH | MTFACE_NORMAL;
    public static final long MTFACE_ACCURATE = 0x00000078;
    public static final long MTFACE_EARS = 0x00000080;
    /**
     * 0x80000000 is an int literal with value -2147483648, so widening it to long sign-extends it
     * and sets the upper 32 bits as well.
     */
    public static final long MTFACE_VIDEO = 0x80000000;

    static {
        // The two C++ runtime libraries are each loaded in their own try, so a missing one only
        // logs a warning.
        try {
            System.loadLibrary("c++_shared");
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "Load error : " + e);
        }
        try {
            System.loadLibrary("gnustl_shared");
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "Load error : " + e);
        }
        // These three load in order inside a single try, so a failure in one skips the rest. Any
        // native method whose library did not load then throws UnsatisfiedLinkError when called.
        try {
            System.loadLibrary("mtnn");
            System.loadLibrary("mtface");
            System.loadLibrary("mtface_jni");
        } catch (Throwable e) {
            Log.w(TAG, "Load error : " + e);
        }
    }

    /**
     * Named combinations of the flag bits. For example, MTFACE_MODE_IMAGE_FD_FA is 0x03 | 0x78 =
     * 0x7B, and each VIDEO mode adds MTFACE_VIDEO.
     */
    public enum MTFaceDetectMode {
        MTFACE_MODE_IMAGE_FD(MTFACE_FD),
        MTFACE_MODE_IMAGE_FA(MTFACE_ACCURATE),
        MTFACE_MODE_IMAGE_FD_FA(MTFACE_FD | MTFACE_ACCURATE),

        MTFACE_MODE_VIDEO_FA_NORMAL(MTFACE_NORMAL | MTFACE_VIDEO),
        MTFACE_MODE_VIDEO_FA_ACCURATE(MTFACE_CASCADE | MTFACE_VIDEO),
        MTFACE_MODE_VIDEO_FD_FA_NORMAL(MTFACE_FD | MTFACE_NORMAL | MTFACE_VIDEO),
        MTFACE_MODE_VIDEO_FD_FA_ACCURATE(MTFACE_FD | MTFACE_CASCADE | MTFACE_VIDEO),

        MTFACE_MODE_IMAGE_FA_EARS(MTFACE_ACCURATE | MTFACE_EARS),
        MTFACE_MODE_IMAGE_FD_FA_EARS(MTFACE_FD | MTFACE_ACCURATE | MTFACE_EARS),

        MTFACE_MODE_VIDEO_FA_NORMAL_EARS(MTFACE_NORMAL | MTFACE_VIDEO | MTFACE_EARS),
        MTFACE_MODE_VIDEO_FA_ACCURATE_EARS(MTFACE_CASCADE | MTFACE_VIDEO | MTFACE_EARS),
        MTFACE_MODE_VIDEO_FD_FA_NORMAL_EARS(MTFACE_FD | MTFACE_NORMAL | MTFACE_VIDEO | MTFACE_EARS),
        MTFACE_MODE_VIDEO_FD_FA_ACCURATE_EARS(MTFACE_FD | MTFACE_CASCADE | MTFACE_VIDEO | MTFACE_EARS),

        MTFACE_MODE_VIDEO_FA_FAST(MTFACE_FAST | MTFACE_VIDEO),
        MTFACE_MODE_VIDEO_FD_FA_FAST(MTFACE_FD | MTFACE_FAST | MTFACE_VIDEO),
        ;

        public long mode;

        MTFaceDetectMode(long mode) {
            this.mode = mode;
        }

        public long mode() {
            return mode;
        }
    }

    /**
     * Handle to the native detector, passed as the first argument to every native call. It is 0
     * after release().
     */
    public long nativeDetector;

    public boolean mEnablePoseEstimation;
    public boolean mEnableEmotion;
    public boolean mSmallFace;
    public boolean mQualityEstimation;
    public boolean mVisibility;
    public boolean mEnableMouthMask;
    /**
     * Stays null until setDetectMode succeeds. The detect timing logs then print "NULL".
     */
    public MTFaceDetectMode mDetectMode;
    public int mDetectInterval;
    public int mFaceLimit;
    public float mScoreThreshold;

    public float mSmoothThreshold;
    public boolean mEnableDetectUseTimePrint;

    public MTFaceDetector(Context context) {
        nativeDetector = nativeCreate(context);
    }

    /**
     * A null mode is ignored. The (int) cast keeps only the low 32 bits of the flags, while
     * setDetectMode passes the full long.
     */
    public void UnloadModels(MTFaceDetectMode mode) {
        if (mode == null) {
            return;
        }
        nativeUnloadModes(nativeDetector, (int) mode.mode);
    }

    public void UnloadNeedlessModel() {

        nativeUnloadNeedlessModel(nativeDetector);
    }

    public void reset() {
        nativeReset(nativeDetector);
    }

    /**
     * The handle is zeroed after release, so a later finalize passes 0 to nativeRelease.
     */
    public synchronized void release() {
        nativeRelease(nativeDetector);
        nativeDetector = 0;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void finalize() throws Throwable {
        super.finalize();
        try {
            nativeRelease(nativeDetector);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns false for a null models object without reaching native code. Otherwise the result
     * comes from native loading.
     */
    public boolean loadModels(@NonNull MTModels modles) {
        if (modles == null) {
            return false;
        }
        return nativeLoadModels(nativeDetector, modles.getNativeInstance());
    }

    /**
     * Either argument being null gives false. The mode flags are narrowed to int, as in
     * UnloadModels.
     */
    public boolean loadModelsWithMode(@NonNull MTModels modles, MTFaceDetectMode mode) {
        if (modles == null) {
            return false;
        }
        if (mode == null) {
            return false;
        }
        return nativeLoadModelsWithMode(nativeDetector, modles.getNativeInstance(), (int) mode.mode);
    }

    /**
     * mode must be non-null, because mode.mode() is read unguarded. The cached mode changes only
     * when native code reports success, so on failure getDetectMode still returns the previous
     * mode.
     */
    public synchronized boolean setDetectMode(MTFaceDetectMode mode) {
        boolean ret = nativeSetDetectMode(nativeDetector, mode.mode());
        if (ret) {
            mDetectMode = mode;
        }
        return ret;
    }

    public MTFaceDetectMode getDetectMode() {
        return mDetectMode;
    }

    /**
     * A null results list is replaced by a new one before the native call fills it. If img is
     * null, nothing is detected and the given results (possibly null) are returned unchanged.
     * Elapsed time is measured around the whole call and logged only when timing printing is
     * enabled.
     */
    public synchronized ArrayList<MTFaceFeature> detect(MTImage img, ArrayList<MTFaceFeature> results) {
        long startTime = System.currentTimeMillis();
        if (img != null) {
            if (results == null) {
                results = new ArrayList<>();
            }
            nativeDetect(nativeDetector, img.getNativeInstance(), results);

        }
        if (isEnableDetectUseTimePrint()) {

            Log.d(TAG, "detect [" + (mDetectMode == null ? "NULL" : mDetectMode.name()) + "] use time : " + String.valueOf(System.currentTimeMillis() - startTime) + "ms");
        }

        return results;
    }

    /**
     * Takes an RGBA and a gray image together, and detection runs only when both are non-null. The
     * null-list handling, return value and timing log match the single-image detect.
     */
    public synchronized ArrayList<MTFaceFeature> detect(MTImage imgRGBA, MTImage imgGray,
                                                        ArrayList<MTFaceFeature> results) {
        long startTime = System.currentTimeMillis();
        if (imgRGBA != null && imgGray != null) {
            if (results == null) {
                results = new ArrayList<>();
            }
            nativeDetectRGBAGrayImage(nativeDetector, imgRGBA.getNativeInstance(), imgGray.getNativeInstance(), results);
        }
        if (isEnableDetectUseTimePrint()) {

            Log.d(TAG, "detect [" + (mDetectMode == null ? "NULL" : mDetectMode.name()) + "] use time : " + String.valueOf(System.currentTimeMillis() - startTime) + "ms");
        }
        return results;
    }

    public void setPoseEstimationEnable(boolean enable) {
        nativeEnablePoseEstimation(nativeDetector, enable);
        mEnablePoseEstimation = enable;
    }

    public boolean getPoseEstimationEnable() {
        return mEnablePoseEstimation;
    }

    /**
     * Hands the attribute detector list straight to native code. No copy is kept on the Java side
     * and no getter exists.
     */
    public void setAttrDetectorsWorkWhenFaceIdChanged(ArrayList<MTAttributeDetector> attrDetectors) {
        nativeSetAttrDetectors(nativeDetector, attrDetectors);
    }

    public void setDetectInterval(int interval) {
        nativeSetDetectInterval(nativeDetector, interval);
        mDetectInterval = interval;
    }

    public int getDetectInterval() {
        return mDetectInterval;
    }

    public void setEmotionEnable(boolean enable) {
        nativeEnableEmotion(nativeDetector, enable);
        mEnableEmotion = enable;
    }

    public boolean isEnableEmotion() {
        return mEnableEmotion;
    }

    public void setSmallFaceEnable(boolean enable) {
        nativeEnableSmallFace(nativeDetector, enable);
        mSmallFace = enable;
    }

    public boolean getSmallFaceEnable() {

        return mSmallFace;
    }

    /**
     * Synchronized like detect and setDetectMode, so changing the limit cannot interleave with a
     * detect call on the same object.
     */
    public synchronized void setFaceLimit(int faceLimit) {
        nativeSetFaceLimit(nativeDetector, faceLimit);
        mFaceLimit = faceLimit;
    }

    public int getFaceLimit() {
        return mFaceLimit;
    }

    public void setSmoothThreshold(float smoothThreshold) {
        nativeSetSmoothThreshold(nativeDetector, smoothThreshold);
        mSmoothThreshold = smoothThreshold;
    }

    public float getSmoothThreshold() {
        return mSmoothThreshold;
    }

    public void setScoreThreshold(float scoreThreshold) {
        nativeSetScoreThreshold(nativeDetector, scoreThreshold);
        mScoreThreshold = scoreThreshold;
    }

    public float getScoreThreshold() {
        return mScoreThreshold;
    }

    public void setMouthMaskEnable(boolean enable) {
        nativeEnableMouthMask(nativeDetector, enable);
        mEnableMouthMask = enable;
    }

    public boolean isEnableMouthMask() {
        return mEnableMouthMask;
    }

    /**
     * Only affects Java-side logging in both detect methods, so it makes no native call.
     */
    public void setEnableDetectUseTimePrint(boolean enableDetectUseTimePrint) {
        mEnableDetectUseTimePrint = enableDetectUseTimePrint;
    }

    public boolean isEnableDetectUseTimePrint() {
        return mEnableDetectUseTimePrint;
    }

    public void setQualityEstimationEnable(boolean enable) {
        nativeEnableQualityEstimation(nativeDetector, enable);
        mQualityEstimation = enable;
    }

    public boolean getQualityEstimationEnable() {
        return mQualityEstimation;
    }

    public void setVisibilityEnable(boolean enable) {
        nativeEnableVisibility(nativeDetector, enable);
        mVisibility = enable;
    }

    public boolean getVisibilityEnable() {
        return mVisibility;
    }


    /**
     * Native Method
     */
    private native long nativeCreate(Context context);

    private native boolean nativeDetect(long instance, long imageHandler, ArrayList<MTFaceFeature> results);

    private native boolean nativeDetectRGBAGrayImage(long instance, long imgRGBA, long imgGray, ArrayList<MTFaceFeature> results);

    private native void nativeEnablePoseEstimation(long instance, boolean enable);

    private native void nativeEnableSmallFace(long instance, boolean enable);

    private native void nativeSetDetectInterval(long instance, int interval);

    private native void nativeEnableEmotion(long instance, boolean enable);

    private native void nativeSetAttrDetectors(long instance, ArrayList<MTAttributeDetector> attrDetectors);

    private native void nativeSetFaceLimit(long instance, int faceLimit);

    private native void nativeSetSmoothThreshold(long instance, float SmoothThreshold);

    private native void nativeSetScoreThreshold(long instance, float scoreThreshold);

    private native void nativeEnableMouthMask(long instance, boolean enable);

    private native void nativeEnableQualityEstimation(long instance, boolean enable);

    private native void nativeEnableVisibility(long instance, boolean enable);

    private native boolean nativeLoadModels(long instance, long modelManagerInstance);

    private native boolean nativeLoadModelsWithMode(long instance, long modelManagerInstance, int flag);

    private native boolean nativeSetDetectMode(long instance, long mode);

    private native void nativeUnloadModes(long instance, int flag);

    private native void nativeUnloadNeedlessModel(long instance);

    private native void nativeRelease(long instance);

    private native void nativeReset(long instance);
}
