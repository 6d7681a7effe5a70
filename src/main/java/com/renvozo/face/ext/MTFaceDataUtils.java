/*
 * Works on detector output in place. normalization divides pixel coordinates by the image size.
 * rotateFaceDataByOrientation then turns the 0..1 coordinates upright, and
 * rotateFaceDetectSizeByOrientation gives the upright detect size. Rotation uses 1 - x and 1 - y,
 * so it needs coordinates that are already normalised.
 */
package com.renvozo.face.ext;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.face.bean.MTFaceFeature;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Turns the detector's face data into the form the app keeps: coordinates normalised to the image
 * (0..1) and turned upright by the image's EXIF orientation (1 upright, 3 upside down, 6 turned 90°
 * clockwise to be upright, 8 turned 270°).
 */
public class MTFaceDataUtils {

    /**
     * A null list or a size that is not positive returns untouched, so there is never a division
     * by zero. Example: at 720x1280 a point (360, 640) becomes (0.5, 0.5). Null bounds or points
     * are skipped on their own.
     */
    public static void normalization(ArrayList<MTFaceFeature> features, int width, int height) {
        if (features == null || width <= 0 || height <= 0) {
            return;
        }
        for (MTFaceFeature feature : features) {
            if (feature.faceBounds != null) {
                feature.faceBounds.set(feature.faceBounds.left / width, feature.faceBounds.top / height,
                        feature.faceBounds.right / width, feature.faceBounds.bottom / height);
            }
            if (feature.facePoints != null) {
                for (PointF point : feature.facePoints) {
                    point.set(point.x / width, point.y / height);
                }
            }
        }
    }

    /**
     * The detect size is the primary image's, with width and height swapped for a turned image.
     */
    public static void rotateFaceDetectSizeByOrientation(MTFaceData faceData, int orientation) {
        // Without a primary image nothing is set, so the previous detect size stays.
        if (faceData.getPrimaryDetectImage() == null) {
            return;
        }
        int width = faceData.getPrimaryDetectImage().getWidth();
        int height = faceData.getPrimaryDetectImage().getHeight();
        // Example: a 720x1280 image with orientation 6 gives a detect size of 1280x720, while 1
        // and 3 keep 720x1280.
        boolean turned = orientation == 6 || orientation == 8;
        faceData.setDetectWidth(turned ? height : width);
        faceData.setDetectHeight(turned ? width : height);
    }

    public static void rotateFaceDataByOrientation(ArrayList<MTFaceFeature> features, int orientation) {
        // Any orientation other than 3, 6 or 8, including 1, leaves the data unchanged.
        if (features == null || !(orientation == 3 || orientation == 6 || orientation == 8)) {
            return;
        }
        for (MTFaceFeature feature : features) {
            if (feature.facePoints != null) {
                for (PointF point : feature.facePoints) {
                    rotate(point, orientation);
                }
            }
            if (feature.faceBounds != null) {
                RectF bounds = feature.faceBounds;
                // Two corners are turned as copies. After a quarter turn the old top-left can land
                // on any corner, so min and max rebuild an ordered rect. Example with 6: (0.1,
                // 0.2, 0.3, 0.6) gives the corners (0.8, 0.1) and (0.4, 0.3), so the rect becomes
                // (0.4, 0.1, 0.8, 0.3).
                PointF a = rotate(new PointF(bounds.left, bounds.top), orientation);
                PointF b = rotate(new PointF(bounds.right, bounds.bottom), orientation);
                bounds.set(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
            }
        }
    }

    /**
     * Changes the point in place and returns that same object. With 6, (0.2, 0.3) becomes (0.7,
     * 0.2); 8 maps (x, y) to (y, 1 - x), and 3 mirrors both axes.
     */
    private static PointF rotate(PointF point, int orientation) {
        float x = point.x;
        float y = point.y;
        if (orientation == 6) {
            point.set(1 - y, x);
        } else if (orientation == 8) {
            point.set(y, 1 - x);
        } else if (orientation == 3) {
            point.set(1 - x, 1 - y);
        }
        return point;
    }

    /**
     * Takes the leading points: the index tables between the detector's landmark models are not
     * known here.
     */
    public static PointF[] select83PointsFrom118(PointF[] points) {
        // A shorter array is copied whole, not padded, and null stays null.
        return points == null ? null : Arrays.copyOf(points, Math.min(83, points.length));
    }

    /**
     * The same rule applies with 39, so a 20-point array comes back as a 20-point copy.
     */
    public static PointF[] select39PointsFrom83(PointF[] points) {
        return points == null ? null : Arrays.copyOf(points, Math.min(39, points.length));
    }
}
