/*
 * Static front end to native routines that score, search and group face-recognition results. Each
 * public method checks its inputs in Java and returns a fixed value instead of calling native code
 * when they are missing: -1 for compare, null for the array results and false for the cluster
 * calls. The shorter overloads only fill in default thresholds and delegate to the full versions.
 */
package com.renvozo.face.detect.fr;

import androidx.annotation.Keep;

import com.renvozo.face.detect.fr.bean.MTFaceRecognition;

import java.util.ArrayList;

@Keep
public class MTFRUtils {
    //比较两个facerecognition的相识度
    public static float compare(MTFaceRecognition one, MTFaceRecognition other) {
        // -1 marks a null argument, so callers must tell it apart from a real score coming back
        // from nativeCompare.
        if (one == null) {
            return -1;
        }
        if (other == null) {
            return -1;
        }
        return nativeCompare(one, other);
    }

    /**
     * A null or empty list or a null target gives null; otherwise the float array comes straight
     * from nativeBatchCompare.
     */
    public static float[] batchCompare(ArrayList<MTFaceRecognition> recognitions, MTFaceRecognition target) {
        if (recognitions == null) {
            return null;
        }
        if (recognitions.isEmpty()) {
            return null;
        }
        if (target == null) {
            return null;
        }
        return nativeBatchCompare(recognitions, target);
    }

    /**
     * Uses the defaults minCollectionSize 2, minSimScore 0.6, minNonSimScore 0.5 and
     * minClusterSimScore 0.5.
     */
    public static boolean cluster(ArrayList<MTFaceRecognition> mFaceRecognitions) {
        return cluster(mFaceRecognitions, 2, 0.6F, 0.5F, 0.5F);
    }

    public static boolean cluster(ArrayList<MTFaceRecognition> mFaceRecognitions, int minCollectionSize, float minSimScore, float minNonSimScore, float minClusterSimScore) {
        if (mFaceRecognitions == null) {
            return false;
        }
        if (mFaceRecognitions.isEmpty()) {
            return false;
        }
        // forceCalculate is always passed as false from this method, so callers have no way to set
        // it.
        return nativeCluster(mFaceRecognitions, false, minCollectionSize, minSimScore, minNonSimScore, minClusterSimScore);
    }

    /**
     * Uses the defaults update false, minSimScore 0.6 and minSimScoreOfGroup 0.5.
     */
    public static boolean clusterID(ArrayList<MTFaceRecognition> clustered, MTFaceRecognition faceRecognition) {
        return clusterID(clustered, faceRecognition, false, 0.6F, 0.5F);
    }

    /**
     * A null or empty clustered list or a null faceRecognition gives false before any native call.
     */
    public static boolean clusterID(ArrayList<MTFaceRecognition> clustered, MTFaceRecognition faceRecognition, boolean update, float minSimScore, float minSimScoreOfGroup) {
        if (clustered == null) {
            return false;
        }
        if (clustered.isEmpty()) {
            return false;
        }
        if(faceRecognition == null){
            return false;
        }
        return nativeFindClusterID(clustered,faceRecognition,update,minSimScore,minSimScoreOfGroup);
    }

    /**
     * Delegates with a minSimScore of 0.5.
     */
    public static int[] searchFace(ArrayList<MTFaceRecognition> receipts, MTFaceRecognition target) {
        return searchFace(receipts, target, 0.5F);
    }

    public static int[] searchFace(ArrayList<MTFaceRecognition> receipts, MTFaceRecognition target, float minSimScore) {
        // Unlike batchCompare, an empty receipts list is not rejected here and goes on to native
        // code.
        if(receipts == null){
            return null;
        }
        if(target == null){
            return null;
        }
        return nativeSearchFace(receipts, target, minSimScore);
    }

    public static native float nativeCompare(MTFaceRecognition one, MTFaceRecognition other);

    public static native float[] nativeBatchCompare(ArrayList<MTFaceRecognition> recognitions, MTFaceRecognition target);

    public static native boolean nativeCluster(ArrayList<MTFaceRecognition> recognitions, boolean forceCalculate, int minCollectionSize, float minSimScore, float minNonSimScore, float minClusterSimScore);

    public static native boolean nativeFindClusterID(ArrayList<MTFaceRecognition> clustered, MTFaceRecognition faceRecognition, boolean update, float minSimScore, float minSimScoreOfGroup);

    public static native int[] nativeSearchFace(ArrayList<MTFaceRecognition> receipts, MTFaceRecognition target, float minSimScore);
}
