/*
 * Loads a native library by name, through ReLinker when an application context has been set and
 * through System.loadLibrary otherwise.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

/**
 * 原生库加载器
 */
public class NativeLibLoader2 {
    public static final String TAG = "th0";
    public static Context appContext;
    public static boolean loggerEnabled = false;

    public static void load(final String libName) {
        // Both static fields are read at call time, so they must be set before load to take
        // effect. With logging on, ReLinker's messages go to Log.d under TAG.
        if (appContext != null) {
            if (loggerEnabled) {
                ReLinker.log(new ReLinker.Logger() {
                    @Override
                    public void log(String log) {
                        Log.d(getTag(), log);
                    }
                }).loadLibrary(appContext, libName);
            } else {
                ReLinker.loadLibrary(appContext, libName);
            }
        } else {
            System.loadLibrary(libName);
        }

    }

    public static String getTag() {
        return TAG;
    }
}
