/*
 * Builds detectors and loads their models from the app's assets before returning them, so callers
 * get a detector that is ready. The model type for an attribute is found by its enum name:
 * TYPE_MTFACE_MODEL_ followed by the attribute's name.
 */
package com.renvozo.face.ext;

import android.content.Context;

import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.face.detect.feature.MTAttributeDetector;

/**
 * Makes detectors with their models loaded from the app's assets.
 */
public class MTFaceDetectorBuilder {

    public static MTFaceDetector createMTFaceDetectorWithLoader(Context context) {
        MTFaceDetector detector = new MTFaceDetector(context);
        MTModels models = new MTModels();
        // Only the face-detector model is loaded here.
        models.addModel(context.getAssets(), MTModels.MTFaceModelType.TYPE_MTFACE_MODEL_FACE_DETECTOR);
        detector.loadModels(models);
        return detector;
    }

    /**
     * Each attribute has the model of its own name (JAW and CHEEK: the jaw and cheek shape models).
     */
    public static MTAttributeDetector createMTAttributeDetectorWithLoader(Context context, MTAttributeDetector.MTAttributeType type) {
        MTAttributeDetector detector = new MTAttributeDetector(context, type);
        // Example: JAW looks up TYPE_MTFACE_MODEL_JAWSHAPE, and AGE would look up
        // TYPE_MTFACE_MODEL_AGE. valueOf throws IllegalArgumentException when no such model type
        // exists.
        String name = type == MTAttributeDetector.MTAttributeType.JAW ? "JAWSHAPE"
                : type == MTAttributeDetector.MTAttributeType.CHEEK ? "CHEEKSHAPE" : type.name();
        MTModels models = new MTModels();
        models.addModel(context.getAssets(), MTModels.MTFaceModelType.valueOf("TYPE_MTFACE_MODEL_" + name));
        detector.loadModels(models);
        return detector;
    }
}
