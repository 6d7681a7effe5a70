/*
 * Puts itself in front of the platform's uncaught-exception pre-handler by reflecting on hidden
 * Thread methods. For each uncaught throwable it records a crash fingerprint, then passes the
 * thread and throwable to whatever pre-handler was installed before. Nothing takes effect until
 * replacePreHandler is called. That method returns false if any reflective step throws. Each call
 * wraps the current pre-handler, so a second call nests a second instance.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public final class CrashPreHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashPreHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    public static boolean replacePreHandler() {
        try {
            Method getPreHandler;
            Method setPreHandler;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                getPreHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                setPreHandler = Thread.class.getDeclaredMethod("setUncaughtExceptionPreHandler", Thread.UncaughtExceptionHandler.class);
            } else {
                // Android P 及以上通过反射调用 Class#getDeclaredMethod 间接获取方法
                Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
                // A null argument list means the looked-up method takes no parameters; both hidden
                // methods are static.
                getPreHandler = (Method) getDeclaredMethod.invoke(Thread.class, "getUncaughtExceptionPreHandler", null);
                setPreHandler = (Method) getDeclaredMethod.invoke(Thread.class, "setUncaughtExceptionPreHandler", new Class[]{Thread.UncaughtExceptionHandler.class});
            }
            // The current pre-handler, which may be null, is kept so that crashes still reach it
            // after the swap.
            Thread.UncaughtExceptionHandler preHandler = (Thread.UncaughtExceptionHandler) getPreHandler.invoke(null);
            CrashPreHandler myPreHandler = new CrashPreHandler(preHandler);
            setPreHandler.invoke(null, myPreHandler);
            if (CrashFingerprintConfig.debug) {
                // In debug mode, reading the pre-handler back confirms that the swap took effect.
                if (getPreHandler.invoke(null) == myPreHandler) {
                    Log.d("CrashFingerprint", "replacePreHandler: succeed.");
                } else {
                    Log.d("CrashFingerprint", "replacePreHandler: failed.");
                }
            }

            return true;
        } catch (Exception e) {
            if (CrashFingerprintConfig.debug) {
                Log.d("CrashFingerprint", "replacePreHandler", e);
            }

            return false;
        }
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        if (CrashFingerprintConfig.debug) {
            Log.d("CrashFingerprint", "PreHandler thread: " + t.getName(), e);
        }

        // The fingerprint is taken before delegating, so it runs ahead of any work done by the
        // previous handler.
        CrashFingerprint.fingerprint(e);

        // With no earlier pre-handler, the exception goes no further from here.
        if (this.previousHandler != null) {
            this.previousHandler.uncaughtException(t, e);
        }
    }
}
