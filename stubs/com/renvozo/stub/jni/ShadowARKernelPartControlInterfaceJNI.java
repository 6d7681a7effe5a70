// Stand-in for the AR kernel JNI library's parts (see ShadowARKernelInterfaceJNI): a part has no
// parameter controls.
package com.renvozo.stub.jni;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ARKernelPartControlInterfaceJNI.class)
public class ShadowARKernelPartControlInterfaceJNI {
    @Implementation
    protected long[] nativeGetParamControl(long obj) {
        return new long[0];
    }
}
