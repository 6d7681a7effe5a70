package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

import android.graphics.PointF;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

import java.util.ArrayList;

/**
 * 人脸检测结果集合
 *
 */

public class MTFaceResult implements Cloneable{
    public MTAiEngineSize size; /** 原图尺寸*/
    public MTFace[] faces;    	/** 人脸信息数组 */
    public MTPartFace[] leftEyes;/** 左眼部局部关键点(仅供追踪检测使用，其他模式对应数组值为空） */
    public MTPartFace[] rightEyes;/** 右眼部局部关键点（仅供追踪检测使用，其他模式对应数组值为空) */
    public MTPartFace[] mouths; /** 嘴巴局部关键点 (仅供追踪检测使用，其他模式对应数组值为空) */

    public int orientation;   /** 标识当前求关键点使用的图像方向，用于后续美颜中对该人脸关键点数组的方向进行调整 */
    public boolean normalize;   /** 标识当前求关键点使用的图像是否归一化 */

    /**
     * Native entry points. The public static wrappers below only forward their arguments, except
     * where they add null checks.
     */
    public static native boolean nativeWarpFaceByFacePoints(MTAiEngineImage srcImage, MTAiEngineImage dstImage,
                                                                      PointF[] facePoints, float width, float height,float pitchAngle, float yawAngle);
    public static native PointF[] nativeRotateFacePoints(PointF[] facePoints, int degree, int orientation);
    public static native ArrayList<ArrayList<PointF>> nativeInterpFacePoints(PointF[] src, PointF[] dest, int index);


    /**
     * 以人脸为中心展示动画
     * @param srcImage 源图
     * @param dstImage 目标图
     * @param facePoints 人脸关键点
     * @return 返回结果是否成功
     */
    public static boolean WarpFaceByFacePoints(final MTAiEngineImage srcImage,final MTAiEngineImage dstImage,
                                               final PointF[] facePoints){
        // Passes 0 for all four trailing arguments.
        return WarpFaceByFacePoints(srcImage,dstImage,facePoints,0,0,0,0);
    }

    /**
     * 以人脸为中心展示动画
     * @param srcImage 源图
     * @param dstImage 目标图
     * @param facePoints 人脸关键点
     * @return 返回结果是否成功
     */
    public static boolean WarpFaceByFacePoints(final MTAiEngineImage srcImage,final MTAiEngineImage dstImage,
                                               final PointF[] facePoints, float pitch, float yaw, float scaleX, float scaleY){
        return nativeWarpFaceByFacePoints(srcImage,dstImage,facePoints,scaleX,scaleY,pitch,yaw);
    }

    /**
     * 以人脸为中心旋转的动画
     * @param facePoints 人脸关键点
     * @param degree 旋转角度
     * @param orientation 摄像头方向
     */
    public static PointF[] RotateFacePoints(final PointF[] facePoints,int degree,int orientation){
        return nativeRotateFacePoints(facePoints,degree,orientation);
    }

    /**
     * 人像照片“穿越”效果
     * @param src 源人脸关键点
     * @param dest 目标人脸关键点
     * @param index 关键帧数量
     * @return 帧关键点的连续序列
     */
    public static ArrayList<ArrayList<PointF>> InterpFacePoints(final PointF[] src, final PointF[] dest,int index){
        return nativeInterpFacePoints(src,dest,index);
    }

    /**
     * @hide
     *
     * 照片之间人脸搜索相关算法
     * @param facesTargets 目标照片人脸
     * @param facesSrc     需要查询的照片人脸
     * @param cosThreshold 阈值
     */
    public static native int[]                     nativeSearchFace(ArrayList<float[]> facesTargets, float[] facesSrc, float cosThreshold);

    /**
     * @hide
     *
     * 照片之间人脸之间余弦相似度算法
     * @param faceSrc     照片人脸
     * @param faceDst     照片人脸
     * @return 余弦相似度
     */
    public static native float                     nativeCompare(float[] faceSrc, float[] faceDst);

    /**
     * @hide
     *
     * 照片人脸批次和余弦相似度
     * @param faceSrc     照片人脸
     * @param faces 照片人脸列表
     * @return 余弦相似度
     */
    public static native float[] nativeBatchCompare(ArrayList<float[]> faces, float[] faceSrc);

    /**
     * @hide
     *
     * 照片之间人脸搜索
     * @param facesTargets 照片人脸数据
     * @param faceSrc      需要查询的照片人脸
     * @param cosThreshold 人脸之间余弦相似度阈值，默认为0.5
     */
    public static int[] searchFace(ArrayList<float[]> facesTargets, float[] faceSrc, float cosThreshold){
        // Null input returns null without calling native code, so callers must handle a null
        // result as well as an empty array.
        if(facesTargets == null || faceSrc == null){
            return null;
        }
        return nativeSearchFace(facesTargets, faceSrc, cosThreshold);
    }


    /**
     * @hide
     *
     * 照片之间人脸搜索
     * @param facesTargets 目标照片人脸
     * @param faceSrc       需要查询的照片人脸
     */
    public static int[] searchFace(ArrayList<float[]> facesTargets, float[] faceSrc){
        // Uses the documented default cosine threshold of 0.5.
        return searchFace(facesTargets, faceSrc, 0.5f);
    }

    /**
     * @hide
     *
     * 照片间人脸相似度
     * @param faceSrc     照片人脸
     * @param faceDst     照片人脸
     */
    public static float compare(float[] faceSrc, float[] faceDst) {
        // Returns -1 when either input is null. Callers cannot tell this apart from a real
        // similarity of -1.
        if(faceSrc == null || faceDst == null){
            return  -1.f;
        }
        float result = nativeCompare(faceSrc,faceDst);
        return result;
    }

    /**
     * @hide
     *
     * 批次照片人脸间相似度
     * @param faces     照片人脸列表
     * @param faceSrc     照片人脸
     * @return 相似度分值
     */
    public static float[] batchCompare(ArrayList<float[]> faces, float[] faceSrc) {
        // A null or empty list, or a null source face, returns null instead of an array of scores.
        if(faces == null || faces.isEmpty()){
            return  null;
        }
        if(faceSrc == null){
            return null;
        }
        float result[] = nativeBatchCompare(faces,faceSrc);
        return result;
    }

    /**
     * Deep copy: size and each face and part-face array element are cloned. orientation and
     * normalize are primitives copied by super.clone().
     */
    @Override
    public Object clone() throws CloneNotSupportedException{

        MTFaceResult cloneData = (MTFaceResult) super.clone();
        if (cloneData != null) {
            if (null != size) {
                cloneData.size = new MTAiEngineSize(size.width, size.height);
            }

             /** 深拷贝 */
            if(null != faces && faces.length > 0){
                MTFace[] copiedFaces = new MTFace[faces.length];
                for(int i = 0; i < faces.length; ++i){
                    // Each face is cloned with MTFace.clone(), so the attribute objects inside
                    // each face stay shared with the original.
                    copiedFaces[i] = (MTFace) faces[i].clone();
                }
                cloneData.faces = copiedFaces;
            }

            if(null != cloneData.leftEyes && leftEyes.length > 0){
                MTPartFace[] copiedLeftEyes = new MTPartFace[leftEyes.length];
                for(int i = 0; i < leftEyes.length; ++i){
                    copiedLeftEyes[i] = (MTPartFace) leftEyes[i].clone();
                }
                cloneData.leftEyes = copiedLeftEyes;
            }


            if(null != rightEyes && rightEyes.length > 0){
                MTPartFace[] copiedRightEyes = new MTPartFace[rightEyes.length];
                for(int i = 0; i < rightEyes.length; ++i){
                    copiedRightEyes[i] = (MTPartFace) rightEyes[i].clone();
                }
                cloneData.rightEyes = copiedRightEyes;
            }

            if(null != cloneData.mouths && mouths.length > 0){
                MTPartFace[] copiedMouths = new MTPartFace[mouths.length];
                for(int i = 0; i < mouths.length; ++i){
                    copiedMouths[i] = (MTPartFace) mouths[i].clone();
                }
                cloneData.mouths = copiedMouths;
            }
        }

        return cloneData;
    }
}
