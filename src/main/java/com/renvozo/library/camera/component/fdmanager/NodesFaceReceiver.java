package com.renvozo.library.camera.component.fdmanager;

import com.renvozo.face.ext.MTFaceData;

import unnamed.EffectFrameData;
import unnamed.GestureTarget;

/**
 * Takes the camera frames and the faces found in them.
 */
public interface NodesFaceReceiver extends GestureTarget {
    boolean isFaceDetectionRequired();

    void onFaceDetected(MTFaceData faceData);

    void onTextureCallback(EffectFrameData effectFrameData);
}
