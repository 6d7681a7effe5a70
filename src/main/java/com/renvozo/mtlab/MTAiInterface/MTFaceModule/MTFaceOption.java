/*
 * Configures a face detector through a native handle. The constructor allocates the native
 * instance. mode and the OR-combined option bit flags are plain Java fields that reach the native
 * side when syncOption is called, and clearOption zeroes the flags on both sides. Finalization
 * destroys the native instance. The constants define the detection modes (single image or video,
 * with fast, normal and accurate variants) and one bit for each output or feature to enable.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTFaceOption extends MTAiEngineOption {

    /**
     * Holds the handle returned by nativeCreateInstance. Every native call in this class passes it
     * back.
     */
    public long mNativeInstance = 0;

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    public static native long nativeCreateInstance();
    public static native void nativeDestroyInstance(long nativeInstance);
    public static native void nativeSetMode(long nativeInstance, int mode);
    public static native void nativeSetOption(long nativeInstance, int option);
    public static native void nativeClearOption(long nativeInstance);

    @Override
    public int detectorType() {
        return 0;
    }

    @Override
    public void syncOption() {
        // Pushes mode first and then option to the native instance. Changes made to those fields
        // afterwards have no native effect until this runs again.
        nativeSetMode(mNativeInstance, mode);
        nativeSetOption(mNativeInstance, option);
    }
    @Override
    public void clearOption() {
        // Resets only the flags. mode keeps its current value.
        option = 0;
        nativeClearOption(mNativeInstance);
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // Releases the native instance when the object is collected. super.finalize still runs
            // if the native call throws.
            nativeDestroyInstance(mNativeInstance);
        }finally {
            super.finalize();
        }
    }

    /**
     * 检测模式常量
     */
    public static class FaceDetectorMode {
        public final static int IMAGE_FD = 0;	/** 单帧人脸检测 */
        public final static int IMAGE_FA = 1;	/** 单帧人脸关键点检测的结果 */
        public final static int IMAGE_FD_FA = 2;		/** 单帧人脸检测和关键点检测 */
        public final static int VIDEO_FA_FAST = 3;	/** 视频人脸关键点检测（快） */
        public final static int VIDEO_FA_NORMAL = 4;	/** 视频人脸关键点检测（中） */
        public final static int VIDEO_FA_ACCURATE = 5;	/** 视频人脸关键点检测（慢） */
        public final static int VIDEO_FD_FA_FAST = 6; /** 视频人脸检测和关键点检测（快） */
        public final static int VIDEO_FD_FA_NORMAL = 7; /** 视频人脸检测和关键点检测（中） */
        public final static int VIDEO_FD_FA_ACCURATE = 8; /** 视频人脸检测和关键点检测（慢） */

        /**
         * @hide
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Params{}
    }

    /**
     * Option参数定义
     */
    public final static int MT_FACE_ENABLE_NONE = 0;    /** 默认设置 */
    /**
     * Each constant is a distinct bit, so features combine with bitwise OR. For example,
     * MT_FACE_ENABLE_FACE | MT_FACE_ENABLE_AGE gives 1 + 8 = 9, and MT_FACE_ENABLE_REFINE_EYE is
     * 1<<22 = 4194304.
     */
    public final static int MT_FACE_ENABLE_FACE = 1;	/** 输出 人脸信息（人脸框、人脸角度等）*/
    public final static int MT_FACE_ENABLE_VISIBILITY = 2;	/** 输出 人脸关键点可见性数据 */
    public final static int MT_FACE_ENABLE_POSEESTIMATION = 4;  /** 输出 人脸各方向（pitch、roll、pan等）的角度以及平移坐标 */
    public final static int MT_FACE_ENABLE_AGE = 8;
    public final static int MT_FACE_ENABLE_GENDER = 16;
    public final static int MT_FACE_ENABLE_RACE = 32;
    public final static int MT_FACE_ENABLE_BEAUTY = 128;	/** 检测与美颜有关的参数 */
    public final static int MT_FACE_ENABLE_EYELID = 256;
    public final static int MT_FACE_ENABLE_MUSTACHE = 512;
    public final static int MT_FACE_ENABLE_EAR = 1024;
    public final static int MT_FACE_ENABLE_EMOTION = 2048;	/** 检测表情模式 */
    public final static int MT_FACE_ENABLE_NECK = 4096;
    public final static int MT_FACE_ENABLE_CHEEK = 8192;
    public final static int MT_FACE_ENABLE_JAW = 16384;
    public final static int MT_FACE_ENABLE_LIPS = 32768;	/** 唇部mask数据 */
    public final static int MT_FACE_ENABLE_PART = 131072;	/** 使用部分人脸关键点模型 */
    public final static int MT_FACE_ENABLE_PRINT_TIME = 262144; /** debug 打印耗时 */
    public final static int MT_FACE_ENABLE_ACTION = 524288;
    public final static int MT_FACE_ENABLE_FACIALANALYSIS = 1048576;	/** 启用人脸特征 */
    public final static int MT_FACE_ENABLE_FACIALANALYSIS_DL = 2097152;	/** 启用人脸特征 DL */
    public final static int MT_FACE_ENABLE_REFINE_EYE = 1<<22;  /** 启用眼睛局部人脸关键点 */
    public final static int MT_FACE_ENABLE_REFINE_MOUTH = 1<<23;  /** 启用嘴巴局部人脸关键点 */
    public final static int MT_FACE_ENABLE_FACIALANALYSIS_EYEBAG = 1 << 24;  /** 启用眼袋特征 */
    public final static int MT_FACE_ENABLE_FACIALANALYSIS_FACETYPE = 1 << 25;	/** 启用脸型特征 */
    public final static int MT_FACE_ENABLE_FACIALANALYSIS_RISORIUS = 1 << 27;  /** 启用各种苹果肌特征 */
    public final static int MT_FACE_ENABLE_FACIALANALYSIS_TEMPLE = 1 << 26;  /** 启用各种太阳穴特征 */
    public final static int MT_FACE_ENABLE_QUALITY = 1 << 28;  /** 启用检测人脸质量 */
    /**
     * GLASSES (64) and FR (65536) fill the bits that the sequence above skips.
     */
    public final static int MT_FACE_ENABLE_GLASSES = 64;
    public final static int MT_FACE_ENABLE_FR = 65536;

    /**
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas{}

    /**
     * Defaults to mode 2, single-image detection plus key points.
     */
    public int mode = FaceDetectorMode.IMAGE_FD_FA;
    public int option = 0;

    /**
     * The field initializer has just set the handle to 0, so the check passes and each new option
     * object allocates its own native instance.
     */
    public MTFaceOption (){
        if(mNativeInstance == 0){
            mNativeInstance = nativeCreateInstance();
        }
    }

    /**
     * A plain holder for a face's bounds, key points and roll angle, without any of MTFace's other
     * fields.
     */
    public static class MTFdFaFaceData
    {
        public RectF    faceBounds; /** 人脸框 */
        public PointF[] facePoints;/** 人脸关键点 */
        public float    rollAngle;/** 翻滚角(度) */
    }
}
