/*
 * Holds one face's gender result; top stays -1 until it is set.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

/**
 * Gender attribute of a face: the top gender and the score of each.
 */
public class MTGender {
    public int top = -1;
    public float maleScore;
    public float femaleScore;
}
