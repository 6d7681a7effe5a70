package cn.jiguang.wakesdk.api;

import android.content.Context;

/**
 * Stand-in for the JPush wake SDK, which is not served: there is nothing to start.
 */
public class JWakeIntenface {
    public static void init(Context context) {
    }
}
