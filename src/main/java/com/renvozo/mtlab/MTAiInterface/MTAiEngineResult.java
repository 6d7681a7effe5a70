/*
 * Result holder whose clone first copies the object shallowly and then clones a non-null face
 * result, so the copy does not share that field with the original.
 */
package com.renvozo.mtlab.MTAiInterface;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public class MTAiEngineResult implements Cloneable {
    public MTFaceResult faceResult;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTAiEngineResult ret = (MTAiEngineResult) super.clone();

        if (faceResult != null) {
            ret.faceResult = (MTFaceResult) faceResult.clone();
        }
        return ret;
    }
}
