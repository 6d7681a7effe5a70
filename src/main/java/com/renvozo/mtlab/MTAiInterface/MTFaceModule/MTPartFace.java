/*
 * Holds the bounds and key points of one local face part along with an ID. clone copies the
 * rectangle and rebuilds every point, so the copy's geometry is independent of the original.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 眼睛嘴巴关键点类
 *
 */

public class MTPartFace  implements Cloneable{
    public int ID;	/**< 带有身份的人脸id*/
    public RectF Bounds; /**< 包围框*/
    public PointF[] Points;  /** 关键点 */

    @Override
    public Object clone() throws CloneNotSupportedException{

        MTPartFace cloneData = (MTPartFace) super.clone();
        if(cloneData != null){
            if(null != Bounds){
                cloneData.Bounds = new RectF(Bounds);
            }

            /** Points 深拷贝实现 */
            if(null != Points && Points.length > 0){
                PointF[] tempF = new PointF[Points.length];
                for(int pi = 0; pi < Points.length;++pi){
                    // A null element in Points would throw NullPointerException here.
                    tempF[pi] = new PointF(Points[pi].x,Points[pi].y);
                }
                cloneData.Points = tempF;
            }
        }

        return cloneData;
    }
}
