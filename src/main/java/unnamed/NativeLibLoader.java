/*
 * Loads a fixed set of native libraries once per process, through ReLinker when an application
 * context is stored and through System.loadLibrary otherwise. A static flag is checked both before
 * and inside a lock, so concurrent callers get one successful run. The constructor and
 * setAppContext both trigger the load, using whatever context is stored at that moment.
 */
package unnamed;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

public class NativeLibLoader {
    public static final Object LOCK = new Object();
    public static Context appContext;
    public static boolean librariesLoaded;

    public NativeLibLoader() {
        initNativeLibraries();
    }

    /**
     * The first four libraries are optional: a failure is printed and loading goes on. The last
     * one has no guard, so its failure propagates, librariesLoaded stays false, and a later call
     * runs the whole sequence again.
     */
    public static void loadNativeLibraries(Context appContext) {
        if (!librariesLoaded) {
            synchronized(LOCK) {
                if (!librariesLoaded) {
                    // With a context, ReLinker is used; without one, System.loadLibrary.
                    if (appContext != null) {
                        try {
                            ReLinker.loadLibrary(appContext, "gnustl_shared");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        try {
                            ReLinker.loadLibrary(appContext, "c++_shared");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        try {
                            ReLinker.loadLibrary(appContext, "ffmpeg");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        try {
                            ReLinker.loadLibrary(appContext, "aicodec");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        ReLinker.loadLibrary(appContext, "ARKernelInterface");
                    } else {
                        try {
                            System.loadLibrary("gnustl_shared");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        try {
                            System.loadLibrary("c++_shared");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        try {
                            System.loadLibrary("ffmpeg");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        try {
                            System.loadLibrary("aicodec");
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        System.loadLibrary("ARKernelInterface");
                    }

                    librariesLoaded = true;
                }
            }
        }

    }

    /**
     * Storing a context after a successful load changes nothing, since the flag returns early. It
     * only matters when set before the first load or after a failed one.
     */
    public static void setAppContext(Context appContext) {
        NativeLibLoader.appContext = appContext;
        initNativeLibraries();
    }

    public static void initNativeLibraries() {
        loadNativeLibraries(appContext);
    }
}
