// Stand-in for the real-time effects JNI library (libyuv, libmtrteffectcore), which can't be had
// here. Under Robolectric it takes the place of MTRtEffectConfigJNI's library loading and native
// set-up (robolectric.properties registers it); the effects' other native classes are instrumented
// and do nothing, and the renderer itself is stubs/com/renvozo/core/MTRtEffectRender.
package com.renvozo.stub.jni;

import android.content.Context;
import android.content.res.AssetManager;
import com.renvozo.core.MTRtEffectConfigJNI;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * nInit reports success for any non-null context; the asset manager is not read in this stub.
 */
@Implements(MTRtEffectConfigJNI.class)
public class ShadowMTRtEffectConfigJNI {
    @Implementation
    protected static void loadLibrary() {
    }

    @Implementation
    protected static boolean nInit(Context context, AssetManager manager) {
        return context != null;
    }
}
