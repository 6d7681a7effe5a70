/*
 * Holds one face's race result: top stays -1 until it is set, and each score field rates one race.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

/**
 * Race attribute of a face: the top race and the score of each.
 */
public class MTRace {
    public int top = -1;
    public float whilteScore;
    public float yellowScore;
    public float blackScore;
    public float indiaNorthScore;
    public float indiaSouthScore;
    public float southestAsiaScore;
}
