// Stand-in for the native security library (libmtcrypt), which can't be had here. Under
// Robolectric it takes the place of the native method of MtSecret that the jobs reach
// (robolectric.properties registers it; com.renvozo.secret is instrumented, so the library's loads
// do nothing): desVsEncode hands the value back as it is given, hiding and revealing nothing.
package com.renvozo.stub.jni;

import com.renvozo.secret.MtSecret;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MtSecret.class)
public class ShadowMtSecret {
    @Implementation
    protected static String desVsEncode(String val, boolean enDecryp) {
        return val;
    }
}
