/*
 * Holds one detected face's results: bounds, landmark points, pose angles and translation,
 * visibility values, ear and neck points, a lip mask buffer with its matrix and size, and a set of
 * attribute objects. Geometry fields have no initializer and start null, while beauty, frID and
 * the three quality fields start at -1. clone first takes Object's field-by-field copy, then
 * replaces each non-null, non-empty array, each rectangle and the lip buffer with a fresh copy.
 * Editing the copy's points or mask therefore leaves the original untouched.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTAge;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTCheek;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTEmotion;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTEyelid;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTFaceAction;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTFacialFeatureDL;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTFacialFeatures;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTGender;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTGlasses;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTJaw;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTMustache;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTRace;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 单人脸结果类，有丰富的属性。包括人脸框，人脸关键点，性别，年龄，是否佩戴眼镜等等
 *
 */
public class MTFace implements Cloneable{
    public int ID;//带有身份的人脸id
    public float score;/** 人脸检测置信度 */
    public RectF faceBounds; /** 人脸框 */
    public PointF[] facePoints;/** 人脸关键点 */
    public float yawAngle;/** 水平旋转角(度) */
    public float pitchAngle;/** 俯仰角(度) */
    public float rollAngle;/** 翻滚角(度) */
    public float translateX; /** 人脸相对摄像头X方向平移距离 */
    public float translateY; /** 人脸相对摄像头Y方向平移距离 */
    public float translateZ; /** 人脸相对摄像头距离 */
    public float[] visibility; /** 人脸关键点可见性 */
    public PointF[] leftEarPoints;/** 左耳关键点 */
    public PointF[] rightEarPoints; /** 右耳关键点*/
    public RectF neckBounds;/** 脖子的包围框*/
    public PointF[] neckPoints;/** 脖子关键点*/
    public ByteBuffer lipMaskData; /** 唇部mask抠图*/
    public float [] maskMatrix; /**mask变换矩阵*/
    public int maskWidth,maskHeight; /** mask宽高*/

    // face attribs
    public MTAge age = new MTAge();/** 年龄*/
    public MTGender gender = new MTGender();/** 性别*/
    public MTRace race  = new MTRace();/** 种族*/
    public MTEmotion emotion = new MTEmotion();/** 表情*/
    public MTGlasses glasses = new MTGlasses();/** 眼镜*/
    /**
     * Starts at -1 rather than Java's default 0, as do frID and the quality fields below.
     */
    public int beauty = -1;/** 人脸颜值评分 */
    public MTEyelid eyelid = new MTEyelid();/** 眼皮*/
    public MTMustache mustache = new MTMustache();/** 胡须*/
    public MTCheek cheek = new MTCheek();/** 脸颊*/
    public MTJaw jaw = new MTJaw();/** 下巴*/
    public int frID = -1;
    public int frVersion = 0;
    public float qualityBright = -1;/** 脸部平均亮度*/
    public float qualityBlur  = -1; /** 脸部模糊质量*/
    public float qualityComp = -1;/** 脸部合成质量*/

    public MTFaceAction faceAction  = new MTFaceAction(); /** 人脸动作*/
    public MTFacialFeatures facialFeatures = new MTFacialFeatures();/** 人脸特征集合*/
    public MTFacialFeatureDL facialFeaturesDL = new MTFacialFeatureDL();/** 深度学习相关人脸特征*/

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field by reference, so age, gender, emotion, faceAction and
        // the other attribute objects stay shared between the original and the copy. Only the
        // fields handled below get new instances.
        MTFace cloneFace = (MTFace) super.clone();
        if(cloneFace != null){
            if(null != faceBounds){
                cloneFace.faceBounds = new RectF(faceBounds);
            }

            /** facePoints 深拷贝实现 */
            if(null != facePoints && facePoints.length > 0){
                // Each point is rebuilt from its x and y, so a null element would throw
                // NullPointerException. A null or zero-length array skips this branch and keeps
                // the shared reference, which holds no points to alter.
                PointF[] tempF = new PointF[facePoints.length];
                for(int pi = 0; pi < facePoints.length;++pi){
                    tempF[pi] = new PointF(facePoints[pi].x,facePoints[pi].y);
                }
                cloneFace.facePoints = tempF;
            }

            /** visibility 深拷贝实现 */
            if(null != visibility && visibility.length > 0){
                // The visibility values are primitives, so arraycopy alone gives an independent
                // array.
                float[] tempV = new float[visibility.length];
                System.arraycopy(visibility,0,tempV,0,visibility.length);
                cloneFace.visibility = tempV;
            }

            if(null != leftEarPoints && leftEarPoints.length > 0){
                PointF[] tempF = new PointF[leftEarPoints.length];
                for (int i = 0; i < leftEarPoints.length; ++i) {
                    tempF[i] = new PointF(leftEarPoints[i].x,leftEarPoints[i].y);
                }
                cloneFace.leftEarPoints = tempF;
            }

            if(null != rightEarPoints && rightEarPoints.length > 0){
                PointF[] tempF = new PointF[rightEarPoints.length];
                for (int i = 0; i < rightEarPoints.length; ++i) {
                    tempF[i] = new PointF(rightEarPoints[i].x,rightEarPoints[i].y);
                }
                cloneFace.rightEarPoints = tempF;
            }

            if(null != neckBounds){
                cloneFace.neckBounds = new RectF(neckBounds);
            }

            /** neckPoints 深拷贝实现 */
            if(null != cloneFace.neckPoints && neckPoints.length > 0){
                PointF[] tempF = new PointF[neckPoints.length];
                for(int pi = 0; pi < neckPoints.length;++pi){
                    tempF[pi] = new PointF(neckPoints[pi].x,neckPoints[pi].y);
                }
                cloneFace.neckPoints = tempF;
            }

            /** lipMaskData 深拷贝实现 */
            if(null != cloneFace.lipMaskData && lipMaskData.capacity() > 0){
                // The new direct buffer has the source's capacity. put reads from the source's
                // current position up to its limit. For a source at position 0 with limit 10 and
                // capacity 10, all 10 bytes are copied. The source is then rewound to 0, and the
                // copy is flipped so it reads from 0 up to the bytes written.
                ByteBuffer sData = ByteBuffer.allocateDirect(lipMaskData.capacity());
                ((Buffer) sData).rewind();
                sData.put(lipMaskData);
                ((Buffer) lipMaskData).rewind();
                ((Buffer) sData).flip();
                cloneFace.lipMaskData = sData;
            }

            // The matrix is a primitive array, so a fresh arraycopy keeps later edits on either
            // side apart.
            if(null != cloneFace.maskMatrix && maskMatrix.length > 0){
                float[] copy = new float[maskMatrix.length];
                System.arraycopy(maskMatrix,0,copy,0,maskMatrix.length);
                cloneFace.maskMatrix = copy;
            }
        }

        return cloneFace;
    }
}
