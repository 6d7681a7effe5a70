// Stand-in for the AR kernel JNI library's plist data (see ShadowARKernelInterfaceJNI): a parsed
// plist has no parts.
package com.renvozo.stub.jni;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ARKernelPlistDataInterfaceJNI.class)
public class ShadowARKernelPlistDataInterfaceJNI {
    @Implementation
    protected long[] nativeGetPartControl(long obj) {
        return new long[0];
    }
}
