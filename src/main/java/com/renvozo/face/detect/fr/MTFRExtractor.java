/*
 * Wraps a native face-recognition extractor behind one handle. The constructor creates the handle
 * from a Context, and every later call passes it back to native code: model loading, version
 * lookup and detection. Detection gives the native side an image's native instance plus
 * already-detected face features, and collects the results into a fresh list. The handle is
 * released only when the object is finalized.
 */
package com.renvozo.face.detect.fr;

import android.content.Context;

import androidx.annotation.Keep;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.fr.bean.MTFaceRecognition;

import java.util.ArrayList;

@Keep
public class MTFRExtractor {

    /**
     * Native handle returned by nativeCreate; being final, it stays fixed for the object's whole
     * life.
     */
    public final long nativeDetector;

    public MTFRExtractor(Context context) {
        nativeDetector = nativeCreate(context);
    }

    /**
     * Returns null for a null image or for null or empty features, without calling native code.
     * Otherwise it returns the list nativeDetect was given, even when that call reports failure,
     * because its boolean result is ignored.
     */
    public ArrayList<MTFaceRecognition> detect(MTImage primary, ArrayList<MTFaceFeature> features) {
        if (primary == null) {
            return null;
        }
        if(features == null || features.isEmpty()){
            return null;
        }

        ArrayList<MTFaceRecognition> arrayList = new ArrayList<>();
        nativeDetect(nativeDetector, primary.getNativeInstance(), features, arrayList);
        return arrayList;
    }

    /**
     * Any Throwable from the native release is swallowed, so finalization carries on.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        try {
            nativeRelease(nativeDetector);
        } catch (Throwable e) {
        }
    }

    public String getFRVersion() {
        return nativeGetFRVersion(nativeDetector);
    }

    /**
     * A null models argument gives false without touching the native handle.
     */
    public boolean loadModels(MTModels models) {
        if (models == null) {
            return false;
        }
        return nativeLoadModels(nativeDetector, models.getNativeInstance());
    }

    private native long nativeCreate(Context context);

    private native void nativeRelease(long nativeDetector);

    private native String nativeGetFRVersion(long nativeDetector);

    private native boolean nativeLoadModels(long nativeDetector, long models);

    private native boolean nativeDetect(long nativeDetector, long image, ArrayList<MTFaceFeature> features, ArrayList<MTFaceRecognition> facerecognitions);


}
