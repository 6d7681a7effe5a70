package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

/**
 * Face attribute the engine fills when its detector is enabled; none is read here.
 */
public class MTFaceAction {
}
