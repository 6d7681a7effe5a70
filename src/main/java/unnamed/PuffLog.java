/*
 * Static logger that drops messages below logLevel (INFO by default). It prefixes each message
 * with the calling class and method taken from the stack trace, fills in arguments with
 * String.format or MessageFormat, and sends the text under the tag puff to the installed
 * LogPrinter, or to Android's Log when none is set.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.text.MessageFormat;

/**
 * Puff专用日志工具类
 */
public class PuffLog {
    public static volatile int logLevel = android.util.Log.INFO;
    /**
     * While this is null, output goes to Log.println.
     */
    public static LogPrinter logger;

    public static void setLogger(LogPrinter parent) {
        logger = parent;
    }

    public static void setLogLevel(int mode) {
        logLevel = mode;
    }

    public static void info(Object message) {
        log(android.util.Log.INFO, String.valueOf(message));
    }

    public static void warn(Object message) {
        log(android.util.Log.WARN, String.valueOf(message));
    }

    public static void error(Object message) {
        // A Throwable is logged with its full stack trace instead of its toString.
        log(android.util.Log.ERROR, message instanceof Throwable ? Log.getStackTraceString((Throwable) message) : String.valueOf(message));
    }

    public static void debug(Object message) {
        log(android.util.Log.DEBUG, String.valueOf(message));
    }

    public static void debugf(String format, Object... arguments) {
        log(android.util.Log.DEBUG, format, arguments);
    }

    public static void warnf(String format, Object... arguments) {
        log(android.util.Log.WARN, format, arguments);
    }

    public static void log(int level, String message, Object... arguments) {
        logWithThrowable(level, null, message, arguments);
    }

    public static void logWithThrowable(int level, Throwable throwable, String format, Object... arguments) {
        // Levels compare as Android Log priorities; for example, logLevel INFO (4) drops DEBUG (3)
        // and VERBOSE.
        if (level < logLevel) {
            return;
        }

        // The fixed depth assumes the call path helper, then log, then logWithThrowable. Calling
        // log or logWithThrowable directly names a frame further up the stack instead.
        StringBuilder sb = new StringBuilder("[" + getCallerTag(1) + "] ");
        // With no arguments the format is appended verbatim, so a stray % or {0} is kept as
        // written.
        if (arguments == null || arguments.length <= 0) {
            sb.append(format);
        } else if (!TextUtils.isEmpty(format) && format.contains("%")) {
            sb.append(String.format(format, arguments));
        } else {
            sb.append(MessageFormat.format(format, arguments));
        }
        if (throwable != null) {
            sb.append("\n");
            sb.append(Log.getStackTraceString(throwable));
        }
        // Read once into a local, so the null check and the call see the same printer.
        LogPrinter printer = logger;
        if (printer != null) {
            printer.print(level, "puff", sb.toString());
        } else {
            Log.println(level, "puff", sb.toString());
        }
    }

    public static String getCallerTag(int layer) {
        int index = 5 + layer;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // A stack too shallow for the index gives an empty tag.
        if (stackTrace == null || stackTrace.length <= index) {
            return "";
        }

        StackTraceElement caller = stackTrace[index];
        return getSimpleClassName(caller) + "#" + caller.getMethodName();
    }

    public static String getSimpleClassName(StackTraceElement caller) {
        String clsName;
        int shortClassMinRequireLength = 3;
        // Strips the package, so com.x.Uploader becomes Uploader, because PuffLog's 7-character
        // simple name meets the 3-character minimum.
        if (PuffLog.class.getSimpleName().length() >= shortClassMinRequireLength) {
            String className = caller.getClassName();
            int index = className.lastIndexOf('.') + 1;
            clsName = className.substring(index);
        } else {
            clsName = caller.getClassName();
        }
        return clsName;
    }
}
