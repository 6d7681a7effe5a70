/*
 * Wraps a native face verifier that keeps its own database of face-recognition entries. A Context
 * creates the native instance, and each method passes that handle to native code. register and
 * verification take a face feature together with its recognition result, while the database
 * methods read, replace or clear the stored entries in bulk. The handle is released when the
 * object is finalized.
 */
package com.renvozo.face.detect.fr;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.detect.fr.bean.MTFaceRecognition;

import java.util.ArrayList;

@Keep
public class MTFRVerification {
    /**
     * Native handle from nativeCreate; it is public and not final, so outside code can reassign
     * it, and each native call uses whatever value it holds at that moment.
     */
    public long nativeInstance;

    public MTFRVerification(Context context) {
        nativeInstance = nativeCreate(context);
    }

    public float verification(MTFaceFeature faceFeature, MTFaceRecognition face) {
        // -1 is returned for a null feature or recognition before any native call, so it must be
        // told apart from a real score.
        if (faceFeature == null) {
            return -1;
        }
        if (face == null) {
            return -1;
        }
        return nativeVerification(nativeInstance, faceFeature, face);
    }

    public boolean register(MTFaceFeature faceFeature, MTFaceRecognition face) {
        // Null arguments give false without reaching the native database.
        if (faceFeature == null) {
            return false;
        }
        if (face == null) {
            return false;
        }
        return nativeRegister(nativeInstance, faceFeature, face);
    }


    /**
     * Errors from the native release are swallowed so finalization continues.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        try {
            nativeRelease(nativeInstance);
        } catch (Throwable e) {
        }
    }

    /**
     * 读取FR数据库
     */
    public ArrayList<MTFaceRecognition> getDatabase() {
        // The native side fills this list. On failure the list is dropped, the failure logged and
        // null returned, so callers get either the list as native code left it or null.
        ArrayList<MTFaceRecognition> recognitions = new ArrayList<>();
        boolean success = nativeGetDataBase(nativeInstance, recognitions);
        if (!success) {
            Log.e("MTFRVerification", "getDatabase: failed");
            recognitions = null;
        }
        return recognitions;
    }

    /**
     * 设置FR数据库
     */
    public boolean setDataBase(ArrayList<MTFaceRecognition> faceRecognitions) {
        // A null list gives false without touching the native database.
        boolean success = false;
        if (faceRecognitions != null) {
            success = nativeSetDataBase(nativeInstance, faceRecognitions);
        }
        return success;
    }

    /**
     * 清空FR数据库
     */
    public boolean clearDataBase() {
        return nativeClearDataBase(nativeInstance);
    }

    private native long nativeCreate(Context context);

    private native void nativeRelease(long nativeInstance);

    private native float nativeVerification(long nativeInstance, MTFaceFeature faceFeature, MTFaceRecognition face);

    private native boolean nativeRegister(long nativeInstance, MTFaceFeature faceFeature, MTFaceRecognition face);

    private native boolean nativeGetDataBase(long nativeInstance, ArrayList<MTFaceRecognition> faceRecognitions);

    private native boolean nativeSetDataBase(long nativeInstance, ArrayList<MTFaceRecognition> faceRecognitions);

    private native boolean nativeClearDataBase(long nativeInstance);
}
