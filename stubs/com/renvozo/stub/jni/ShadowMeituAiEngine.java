// Stand-in for the face detection JNI library (libMTAiInterface), which can't be had here. Under
// Robolectric it takes the place of MeituAiEngine's native methods (robolectric.properties registers
// it; the engine's other native classes are instrumented and do nothing). It finds no face by itself:
// each run reports a copy of the result that `report` holds, and none while it is null.
package com.renvozo.stub.jni;

import android.content.Context;
import android.content.res.AssetManager;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MeituAiEngine.class)
public class ShadowMeituAiEngine {
    public static MTAiEngineResult report;
    private static long nextInstance = 1;

    @Implementation
    protected static long nativeCreateInstance(Context context, int type, boolean isMainThread) {
        // Handles start at 1 and count up across all engine instances in the JVM, whatever
        // arguments are passed.
        return nextInstance++;
    }

    @Implementation
    protected static int nativeRegisterModule(long nativeInstance, int module, long nativeOption, AssetManager manager) {
        return nativeInstance == 0 ? -1 : 0;
    }

    @Implementation
    protected static int nativeUnregisterModule(long nativeInstance, int module) {
        return 0;
    }

    @Implementation
    protected static MTAiEngineResult nativeRun(long nativeInstance, long nativeConvertor, long nativeFrame,
                                                long nativeOption, int direction) throws CloneNotSupportedException {
        return report == null ? null : (MTAiEngineResult) report.clone();
    }
}
