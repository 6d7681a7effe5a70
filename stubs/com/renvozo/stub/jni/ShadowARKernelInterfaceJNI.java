// Stand-in for the AR kernel JNI library (libARKernelInterface), which can't be had here. Under
// Robolectric it takes the place of the kernel's native methods that the app's code reads back
// (robolectric.properties registers it); the others are instrumented and do nothing. The kernel
// draws nothing and loads no parts: it hands out instance handles and reports no loaded parts.
package com.renvozo.stub.jni;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ARKernelInterfaceJNI.class)
public class ShadowARKernelInterfaceJNI {
    private static long nextHandle = 1;

    @Implementation
    protected long nativeCreateInstance() {
        synchronized (ShadowARKernelInterfaceJNI.class) {
            return nextHandle++;
        }
    }

    @Implementation
    protected long[] nativeGetLoadedPartControl(long obj) {
        return new long[0];
    }
}
