/*
 * Holds one frame's face-detection results and turns them into the form the rest of the code
 * reads. The constructors keep the source image and its orientation and back up cloned copies of
 * the raw features. They then use MTFaceDataUtils to normalize the working features by the image
 * size and to rotate the detect size and feature data by the orientation. Getters derive per-face
 * rects, first-face points and bounds, and lazily cached 83- and 39-point subsets from those
 * working features. Cloning copies the working features deeply but shares every other field.
 */
package com.renvozo.face.ext;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.Keep;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 人脸数据类
 */

@Keep
public class MTFaceData implements Serializable, Cloneable{
    public static final long serialVersionUID = 8448811454754664537L;
    public static final String TAG = MTFaceData.class.getSimpleName();

    /**
     * Index used by the first-face getters.
     */
    static public final int INDEX_FIRST_FACE = 0; // 默认取数组里第一个索引的人脸

    public MTImage mPrimaryDetectImage;

    public MTImage mSecondaryDetectImage;

    /**
     * Lazy cache built from each feature's 118 face points on the first call to
     * getFaceFeature83Points; nothing in this class resets it.
     */
    public ArrayList<PointF[]> mFaceFeature83Points;

    /**
     * Lazy cache derived from the 83-point cache on first need.
     */
    public ArrayList<PointF[]> mFaceFeature39Points;

    public int mOrientation;

    public int mDetectWidth;

    public int mDetectHeight;

    /**
     * 人脸检测获取到的原始数据
     */
    public ArrayList<MTFaceFeature> mFaceFeaturesOriginal;

    /**
     * 人脸检测获取到的人脸数据
     */
    public ArrayList<MTFaceFeature> mFaceFeatures;

    public MTFaceData() {

    }

    /**
     * Orientation is set only when primary is non-null; otherwise it keeps the int default of 0.
     */
    public MTFaceData(MTImage primary, ArrayList<MTFaceFeature> features) {
        if (primary != null) {
            mPrimaryDetectImage = primary;
            setOrientation(primary.getOrientation());
        }

        // The backup is taken first because setFeatures keeps the caller's list itself, not a
        // copy. Whatever the normalization and rotation steps do to the list's feature objects
        // therefore also reaches the caller's objects, while the backup holds clones made
        // beforehand.
        if (features != null && !features.isEmpty()) {

            // 注意信息的处理流程：clone特征值-> 归一化-> 旋转

            // 备份原先的人脸信息
            setFaceFeaturesOriginal(features);

            // 设置需要处理的初始人脸信息
            setFeatures(features);

            // 归一化
            MTFaceDataUtils.normalization(getFaceFeautures(), primary.getWidth(), primary.getHeight());

            // 旋转数据尺寸
            MTFaceDataUtils.rotateFaceDetectSizeByOrientation(this, getOrientation());

            // 旋转数据角度
            MTFaceDataUtils.rotateFaceDataByOrientation(getFaceFeautures(), getOrientation());

        }
    }

    /**
     * Follows the same steps as the two-argument constructor; the secondary image is stored only
     * when primary is non-null.
     */
    public MTFaceData(MTImage primary, MTImage secondary, ArrayList<MTFaceFeature> features) {
        if (primary != null) {
            mPrimaryDetectImage = primary;
            mSecondaryDetectImage = secondary;
            setOrientation(primary.getOrientation());
        }

        if (features != null && !features.isEmpty()) {
            // 注意信息的处理流程：clone特征值-> 归一化-> 旋转

            // 备份原先的人脸信息
            setFaceFeaturesOriginal(features);

            // 设置需要处理的初始人脸信息
            setFeatures(features);

            // 归一化
            MTFaceDataUtils.normalization(getFaceFeautures(), primary.getWidth(), primary.getHeight());

            // 旋转数据尺寸
            MTFaceDataUtils.rotateFaceDetectSizeByOrientation(this, getOrientation());

            // 旋转数据角度
            MTFaceDataUtils.rotateFaceDataByOrientation(getFaceFeautures(), getOrientation());
        }
    }

    /**
     * 获取人脸数目
     */

    public int getFaceCounts() {
        // Null and empty feature lists both count as 0 faces.
        if(this.getFaceFeautures() == null || this.getFaceFeautures().isEmpty()){
            return 0;
        }

        return this.getFaceFeautures().size();
    }

    public MTImage getPrimaryDetectImage() {
        return mPrimaryDetectImage;
    }

    public MTImage getSecondaryDetectImage() {
        return mSecondaryDetectImage;
    }

    public void setPrimaryDetectImage(MTImage primary) {
        mPrimaryDetectImage = primary;
    }

    public void setSecondaryDetectImage(MTImage secondary) {
        mSecondaryDetectImage = secondary;
    }

    /**
     * mFaceFeaturesOriginal原始特征值，备份用，不会被修改
     */
    public void setFaceFeaturesOriginal(ArrayList<MTFaceFeature> features) {
        // Null or empty input leaves any earlier backup unchanged.
        if (features == null || features.isEmpty()) {
            return;
        }

        ArrayList<MTFaceFeature> featuresTemp = new ArrayList<>();
        for (MTFaceFeature feature : features) {
            // A feature whose clone throws is logged and left out, so the backup can be shorter
            // than the input.
            try {
                featuresTemp.add((MTFaceFeature) feature.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        mFaceFeaturesOriginal = featuresTemp;
    }

    public ArrayList<MTFaceFeature> getFaceFeaturesOriginal() {
        return mFaceFeaturesOriginal;
    }

    public void setFeatures(ArrayList<MTFaceFeature> features) {
        // Stores the given list itself, so later changes to it show through getFaceFeautures. The
        // 83- and 39-point caches are not cleared here.
        mFaceFeatures = features;

    }

    public ArrayList<MTFaceFeature> getFaceFeautures() {
        return mFaceFeatures;
    }

    /**
     * Returns the first face's points as held by the feature object, not a copy, or null when
     * there are no features.
     */
    public PointF[] getFacePointsFirst() {
        if(this.getFaceFeautures() == null || this.getFaceFeautures().isEmpty()){
            return null;
        }
        return this.getFaceFeautures().get(INDEX_FIRST_FACE).facePoints;
    }

    public  RectF getFaceRectFirst(){
        if(this.getFaceFeautures() == null || this.getFaceFeautures().isEmpty()){
            return null;
        }
        return this.getFaceFeautures().get(INDEX_FIRST_FACE).faceBounds;
    }

    /**
     * Returns null, not an empty list, when there are no features; the rects are the features' own
     * objects.
     */
    public ArrayList<RectF> getFaceRects() {
        if(this.getFaceFeautures() == null || this.getFaceFeautures().isEmpty()){
            return null;
        }
        ArrayList<RectF> rects = new ArrayList<>();
        for (MTFaceFeature feature : this.getFaceFeautures()
        ) {
            rects.add(feature.faceBounds);
        }
        return rects;
    }

    public ArrayList<PointF[]> getFaceFeature83Points() {
        // The cache is built only once. If features are missing on the first call, an empty list
        // is cached and returned from then on.
        if (mFaceFeature83Points == null) {
            mFaceFeature83Points = new ArrayList<>();

            if (getFaceFeautures() == null || getFaceFeautures().isEmpty()) {
                return mFaceFeature83Points;
            }

            for (MTFaceFeature feature : getFaceFeautures()) {
                PointF[] points = MTFaceDataUtils.select83PointsFrom118(feature.facePoints);
                mFaceFeature83Points.add(points);
            }
        }

        return mFaceFeature83Points;
    }

    public ArrayList<PointF[]> getFaceFeature39Points() {
        // Returns null when there are no 83-point sets. Otherwise it builds the cache once, with
        // one 39-point array per 83-point array in the same order.
        if(this.getFaceFeature83Points() == null || this.getFaceFeature83Points().isEmpty()){
            return null;
        }
        if(mFaceFeature39Points == null){
            mFaceFeature39Points = new ArrayList<>();
            for (PointF[] points:this.getFaceFeature83Points()
                 ) {
                mFaceFeature39Points.add(MTFaceDataUtils.select39PointsFrom83(points));
            }
        }
        return mFaceFeature39Points;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public int getDetectWidth() {
        return mDetectWidth;
    }

    public void setDetectWidth(int detectWidth) {
        mDetectWidth = detectWidth;
    }

    public int getDetectHeight() {
        return mDetectHeight;
    }

    public void setDetectHeight(int detectHeight) {
        mDetectHeight = detectHeight;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the images, the backup list and the point caches
        // stay shared with this object; only mFaceFeatures is replaced.
        MTFaceData temp = (MTFaceData) super.clone();

        temp = cloneDeep(temp);

        return temp;
    }

    /**
     * Clones each working feature in order. A CloneNotSupportedException from any of them aborts
     * the whole clone, unlike the skip-and-continue in setFaceFeaturesOriginal.
     */
    private MTFaceData cloneDeep(MTFaceData temp) throws CloneNotSupportedException {

        if (mFaceFeatures != null) {
            ArrayList<MTFaceFeature> faceFeaturesTemp = new ArrayList<>();
            for (int idx = 0; idx < mFaceFeatures.size(); idx++) {
                faceFeaturesTemp.add((MTFaceFeature) mFaceFeatures.get(idx).clone());
            }
            temp.mFaceFeatures = faceFeaturesTemp;
        }

        return temp;
    }
}
