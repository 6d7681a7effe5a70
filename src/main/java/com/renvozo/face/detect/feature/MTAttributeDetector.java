/*
 * Wraps a native detector for one face attribute, picked by an MTAttributeType whose bit value is
 * passed to native creation. After loading models, detect passes an image and an existing
 * MTFaceFeature list to native code and returns that same list. release() frees the handle and
 * zeroes it, and finalize also calls nativeRelease.
 */
package com.renvozo.face.detect.feature;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.bean.MTModels;

import java.util.ArrayList;

@Keep
public class MTAttributeDetector {
    public static final String TAG = MTAttributeDetector.class.getSimpleName();

    /**
     * Single-bit values, one per attribute. Each MTAttributeType carries one of them as typeValue.
     */
    public static final int Attribute_Age = 0x00000001;
    public static final int Attribute_Gender = 0x00000002;
    public static final int Attribute_Race = 0x00000004;
    public static final int Attribute_Jaw = 0x00000010;
    public static final int Attribute_Cheek = 0x00000020;
    public static final int Attribute_Beauty = 0x00000040;
    public static final int Attribute_Emotion = 0x00000080;
    public static final int Attribute_Eyelid = 0x00000100;
    public static final int Attribute_Glasses = 0x00000200;
    public static final int Attribute_Mustache = 0x00000400;


    public enum MTAttributeType {
        AGE(Attribute_Age),
        GENDER(Attribute_Gender),
        RACE(Attribute_Race),
        JAW(Attribute_Jaw),
        CHEEK(Attribute_Cheek),
        BEAUTY(Attribute_Beauty),
        EMOTION(Attribute_Emotion),
        EYELID(Attribute_Eyelid),
        GLASSES(Attribute_Glasses),
        MUSTACHE(Attribute_Mustache),
        ;

        public int typeValue;

        MTAttributeType(int type) {
            typeValue = type;
        }
    }

    public long nativeDetector;
    public MTAttributeType mType;
    public boolean mEnableDetectUseTimePrint;

    /**
     * type must be non-null, because its typeValue is read before mType is stored. The stored type
     * is later used only for the timing log.
     */
    public MTAttributeDetector(Context context, MTAttributeType type) {
        nativeDetector = nativeCreate(context, type.typeValue);
        mType = type;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<MTFaceFeature> detect(MTImage img, ArrayList<MTFaceFeature> results) {
        long startTime = System.currentTimeMillis();
        if (img != null && results != null) {
            nativeDetect(nativeDetector, img.getNativeInstance(), results);
        }
        if (isEnableDetectUseTimePrint()) {

            Log.d(TAG, "detect [" + mType.name() + "] use time : " + String.valueOf(System.currentTimeMillis() - startTime) + "ms");
        }
        return results;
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
     * A null models object yields false without a native call.
     */
    public boolean loadModels(MTModels models) {

        if (models != null) {
            return nativeLoadModels(nativeDetector, models.getNativeInstance());
        }
        return false;
    }

    /**
     * Not synchronized, unlike MTFaceDetector.release. Zeroing the handle affects any later detect
     * or finalize call.
     */
    public void release() {
        nativeRelease(nativeDetector);
        nativeDetector = 0;
    }

    /**
     * Native Method
     */
    private native long nativeCreate(Context context, int type);

    private native boolean nativeDetect(long instance, long imageHandler, ArrayList<MTFaceFeature> results);

    private native boolean nativeLoadModels(long instance, long modelInstance);

    private native void nativeRelease(long instace);

    public void setEnableDetectUseTimePrint(boolean enableDetectUseTimePrint) {

        mEnableDetectUseTimePrint = enableDetectUseTimePrint;
    }

    public boolean isEnableDetectUseTimePrint() {
        return mEnableDetectUseTimePrint;
    }
}
