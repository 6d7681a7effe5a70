/*
 * Carries the results for one detected face: a bounding box, 2D face and ear landmark arrays, 3D
 * landmarks, named float attributes, three angles, a pose position, an ID, a score and per-point
 * visibility values. Every field is public and is set directly by whatever code fills the object.
 * The class can be serialized with a fixed version UID. clone makes a deep copy, so the copy's
 * geometry, arrays and map can change without touching the source.
 */
package com.renvozo.face.bean;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public class MTFaceFeature implements Serializable, Cloneable {
    /**
     * Fixed so that streams written by this class shape can still be read back while the fields
     * stay compatible.
     */
    public static final long serialVersionUID = 3925785817491856307L;
    public RectF faceBounds;
    public PointF[] facePoints;
    public PointF[] leftEarCentre;
    public PointF[] leftEarPoints;
    public PointF[] rightEarCentre;
    public PointF[] rightEarPoints;
    public MTPoint3F[] facePoints3D;
    public HashMap<String, Float> attributes;
    public float yawAngle;
    public float pitchAngle;
    public float rollAngle;
    public float poseX;
    public float poseY;
    public float poseZ;
    public int ID;
    public float score;
    public float[] visibility;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTFaceFeature o = (MTFaceFeature) super.clone();
        if (o.faceBounds != null) {
            o.faceBounds = new RectF(o.faceBounds);
        }
        if (o.facePoints != null) {
            // Rebuilds each point from its coordinates. A null element in the array throws
            // NullPointerException here, and the same holds for each point array below.
            PointF[] ptfs = new PointF[o.facePoints.length];
            for (int i = 0; i < o.facePoints.length; i++) {
                ptfs[i] = new PointF(o.facePoints[i].x, o.facePoints[i].y);
            }
            o.facePoints = ptfs;
        }

        if (o.facePoints3D != null) {
            MTPoint3F[] ptfs = new MTPoint3F[o.facePoints3D.length];
            for (int i = 0; i < o.facePoints3D.length; i++) {
                ptfs[i] = new MTPoint3F(o.facePoints3D[i].x, o.facePoints3D[i].y, o.facePoints3D[i].z);
            }
            o.facePoints3D = ptfs;
        }

        if (o.leftEarCentre != null) {
            PointF[] ptfs = new PointF[o.leftEarCentre.length];
            for (int i = 0; i < o.leftEarCentre.length; i++) {
                ptfs[i] = new PointF(o.leftEarCentre[i].x, o.leftEarCentre[i].y);
            }
            o.leftEarCentre = ptfs;
        }

        if (o.leftEarPoints != null) {
            PointF[] ptfs = new PointF[o.leftEarPoints.length];
            for (int i = 0; i < o.leftEarPoints.length; i++) {
                ptfs[i] = new PointF(o.leftEarPoints[i].x, o.leftEarPoints[i].y);
            }
            o.leftEarPoints = ptfs;
        }
        if (o.rightEarCentre != null) {
            PointF[] ptfs = new PointF[o.rightEarCentre.length];
            for (int i = 0; i < o.rightEarCentre.length; i++) {
                ptfs[i] = new PointF(o.rightEarCentre[i].x, o.rightEarCentre[i].y);
            }
            o.rightEarCentre = ptfs;
        }

        if (o.rightEarPoints != null) {
            PointF[] ptfs = new PointF[o.rightEarPoints.length];
            for (int i = 0; i < o.rightEarPoints.length; i++) {
                ptfs[i] = new PointF(o.rightEarPoints[i].x, o.rightEarPoints[i].y);
            }
            o.rightEarPoints = ptfs;
        }


        // Tests this object's field, which super.clone has already copied into o, so the result is
        // the same as checking o.visibility.
        if (visibility != null) {
            float[] copyVisibility = new float[o.visibility.length];
            System.arraycopy(o.visibility, 0, copyVisibility, 0, o.visibility.length);
            o.visibility = copyVisibility;
        }

        if (attributes != null) {
            // Float values are immutable, so copying the entries one by one gives a map fully
            // independent of the source.
            HashMap<String, Float> copyHashMap = new HashMap<>();
            for (Map.Entry<String, Float> entry : o.attributes.entrySet()) {
                copyHashMap.put(entry.getKey(), entry.getValue());
            }
            o.attributes = copyHashMap;
        }
        return o;
    }
}
