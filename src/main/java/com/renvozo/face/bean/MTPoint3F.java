/*
 * Holds one serializable 3D landmark as three public, mutable float coordinates, which the
 * constructor sets together.
 */
package com.renvozo.face.bean;

import java.io.Serializable;

/**
 * A point of a face's 3D landmarks.
 */
public class MTPoint3F implements Serializable {
    public float x;
    public float y;
    public float z;

    public MTPoint3F(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
