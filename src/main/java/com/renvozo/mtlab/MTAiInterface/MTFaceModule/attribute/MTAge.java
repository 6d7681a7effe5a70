/*
 * Holds one face's age estimate and its score; value stays -1 until it is set.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

/**
 * Age attribute of a face: the estimated age and its confidence.
 */
public class MTAge {
    public int value = -1;
    public float score;
}
