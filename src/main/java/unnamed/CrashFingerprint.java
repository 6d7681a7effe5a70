/*
 * Marks crash stack traces with a configured fingerprint by appending one synthetic frame to a
 * throwable and to each of its causes. init reads the fingerprint from a string resource. When it
 * is non-empty, init builds the shared frame and installs a pre-handler for uncaught exceptions.
 * fingerprint and fingerprintUncaught then append that frame through fingerprintStackTrace, and
 * nothing is appended until init has set it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.renvozo.crash.fingerprint.R$string;

import java.util.Arrays;

/**
 * 崩溃指纹:
 * 1。配置 strings.xml中的crash_fingerprint_value
 * 2。在崩溃平台多了个 com.android.internal.crash 的类，崩溃的时候注意看下
 *
 */
public final class CrashFingerprint {

    /**
     * Set only by init and volatile so crash-reporting threads see it; stays null when the
     * resource is empty, which turns both fingerprint methods into no-ops.
     */
    public static volatile StackTraceElement fingerprintElement;

    /**
     * 初始化
     *
     * @param context context
     */
    public static void init(Context context) {
        String fingerprint = context.getString(R$string.crash_fingerprint_value);
        if (!fingerprint.isEmpty()) {
            // The fingerprint becomes the file name, so a value abc shows in the trace as
            // com.android.internal.crash.fingerprint(abc.java:1).
            fingerprintElement = new StackTraceElement("com.android.internal.crash",
                "fingerprint", fingerprint + ".java", 1);
            // On API level 26 and above replacePreHandler is tried first; the wrapper around the
            // previous default handler is installed only below 26 or when that attempt returns
            // false.
            if (Build.VERSION.SDK_INT < 26 || !CrashPreHandler.replacePreHandler()) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashPreHandler(Thread.getDefaultUncaughtExceptionHandler()));
            }
        }
    }

    /**
     * 为异常栈添加指纹
     *
     * @param t throwable
     * @param current Thread.UncaughtExceptionHandler
     *
     * @return throwable
     */
    public static Throwable fingerprintUncaught(Thread.UncaughtExceptionHandler current, Throwable t) {
        // Only marks the throwable when the handler passing it is still the installed default
        // handler.
        if (fingerprintElement != null && t != null && Thread.getDefaultUncaughtExceptionHandler() == current) {
            fingerprintStackTrace(t, fingerprintElement);
        }

        return t;
    }

    /**
     * 为异常栈添加指纹
     *
     * @param t throwable
     *
     * @return throwable
     */
    public static Throwable fingerprint(Throwable t) {
        if (fingerprintElement != null && t != null) {
            fingerprintStackTrace(t, fingerprintElement);
        }

        return t;
    }

    /**
     * 为异常堆栈添加指纹
     *
     * @param t 被添加指纹的异常
     * @param element 指纹
     */
    public static void fingerprintStackTrace(Throwable t, StackTraceElement element) {
        if (t == null) {
            return;
        }

        try {
            StackTraceElement[] stackTraces = t.getStackTrace();
            if (stackTraces != null) {
                int length = stackTraces.length;
                // 已带有指纹则不再处理
                if (stackTraces.length != 0 && stackTraces[length - 1] == element) {
                    // Returning here also skips the cause chain; the check is by identity, so an
                    // equal but separate element would be appended again.
                    return;
                }
                // Copies into an array one slot larger with the fingerprint last, e.g. a 3-frame
                // trace becomes 4 frames with the fingerprint at index 3.
                stackTraces = Arrays.copyOf(stackTraces, length + 1);
                stackTraces[length] = element;
                t.setStackTrace(stackTraces);
            } else {
                // A null trace is replaced by a trace holding only the fingerprint frame.
                t.setStackTrace(new StackTraceElement[]{element});
            }

            Throwable cause = t.getCause();
            if (cause != null) {
                fingerprintStackTrace(cause, element);
            }

            if (CrashFingerprintConfig.debug) {
                Log.d("CrashFingerprint", "fingerprintStackTrace succeed.");
            }
        } catch (Exception e) {
            // Any exception while rewriting the trace is swallowed, so marking cannot disturb
            // crash handling; it is logged only in debug mode.
            if (CrashFingerprintConfig.debug) {
                Log.d("CrashFingerprint", "fingerprintStackTrace failed.", e);
            }
        }
    }

}
